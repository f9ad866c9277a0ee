/*
 * Opens the minute-period menu when a period label is tapped, passing on the position, label view,
 * callback, owner and labels captured at construction.
 */
package app.market.ui;

import android.view.View;
import android.widget.TextView;

import app.callback2.ActionCallback;

public final class PeriodClickListener implements View.OnClickListener {
    public final int position;
    public final TextView textView;
    public final ActionCallback callback;
    public final LandscapeGraphView owner;
    public final String[] labels;

    public PeriodClickListener(int position, TextView textView, ActionCallback callback,
            LandscapeGraphView owner, String[] labels) {
        this.owner = owner;
        this.labels = labels;
        this.position = position;
        this.textView = textView;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // The stored TextView is used, not the clicked view argument, so the menu anchors to the
        // label given at construction.
        TextView clickedView = textView;
        ActionCallback listener = callback;
        LandscapeGraphView container = owner;
        String[] items = labels;
        LandscapeGraphView.showMinuteMenu(position, clickedView, listener, container, items);
    }
}
