/*
 * Forwards a click to GraphIndicatorListener with a fixed position and the stored TextView instead
 * of the clicked view. As a result, the tag that position 5 reads comes from that TextView.
 */
package market.graph.widget;

import android.view.View;
import android.widget.TextView;

public final class PositionClickListener implements View.OnClickListener {

    public final GraphIndicatorListener listener;
    public final int position;
    public final TextView textView;

    public PositionClickListener(GraphIndicatorListener listener, TextView textView, int position) {
        this.listener = listener;
        this.textView = textView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        listener.onIndicatorClick(position, textView);
    }

}
