/*
 * Click listener that passes its stored position, text view, layout, indicator listener and item
 * names to SuperGraphLayout's companion onTabClick. The clicked view itself is not used.
 */
package market.graph.widget;

import android.view.View;
import android.widget.TextView;

import com.symetor.asia.market.graph.layout.SuperGraphLayout;

public final class TypeClickListener implements View.OnClickListener {

    public final int position;
    public final TextView textView;
    public final SuperGraphLayout layout;
    public final String[] items;
    public final GraphIndicatorListener listener;

    public TypeClickListener(int position, TextView textView, SuperGraphLayout layout, GraphIndicatorListener listener, String[] items) {
        this.layout = layout;
        this.items = items;
        this.position = position;
        this.textView = textView;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        SuperGraphLayout.Companion.onTabClick(position, textView, layout, listener, items);
    }

}
