/*
 * Handles a pick from a minute popup. It shows the picked item's name on the tab text view, tags
 * the view with the picked index plus 3, and calls the indicator listener, whose position 5 branch
 * reads that tag as the graph type.
 */
package market.graph.widget;

import android.widget.TextView;

import com.symetor.asia.market.graph.layout.SuperGraphLayout;

import app.market.ui.MinutePopupDialog;

import java.util.HashMap;

public final class TypeSelectListener implements MinutePopupDialog.ItemSelectListener {

    public final int position;
    public final TextView textView;
    public final SuperGraphLayout layout;
    public final String[] items;
    public final GraphIndicatorListener listener;

    public TypeSelectListener(int position, TextView textView, SuperGraphLayout layout, GraphIndicatorListener listener, String[] items) {
        this.layout = layout;
        this.items = items;
        this.textView = textView;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onItemSelected(int recognizedValue, String value) {
        // recognizedValue indexes items directly, so it must be in range; value is not used.
        final String text = items[recognizedValue];
        final HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("type", Integer.toString(recognizedValue));
        layout.getContext();
        paramsMap.put("uin", "");
        textView.setText(text);
        // indicator types picked here start after the three fixed candle types
        textView.setTag(recognizedValue + 3);
        // Example: picking index 2 tags the view with 5, so at position 5 GraphIndicatorListener
        // shows candle graph 5.
        listener.onIndicatorClick(position, textView);
    }

}
