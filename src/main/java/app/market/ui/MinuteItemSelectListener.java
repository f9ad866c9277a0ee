/*
 * Handles a pick from the minute-period popup. It logs the choice, shows the chosen label on the
 * stored TextView and tags that view with a period code. It then reports the click to the callback
 * under the position fixed at construction.
 */
package app.market.ui;

import android.widget.TextView;

import tracker.EventTracker;
import app.callback2.ActionCallback;

public final class MinuteItemSelectListener implements MinutePopupDialog.ItemSelectListener {
    public final int position;
    public final TextView textView;
    public final ActionCallback callback;
    public final LandscapeGraphView owner;
    public final String[] labels;

    public MinuteItemSelectListener(int position, TextView textView, ActionCallback callback,
            LandscapeGraphView owner, String[] labels) {
        this.owner = owner;
        this.labels = labels;
        this.textView = textView;
        this.callback = callback;
        this.position = position;
    }

    @Override
    public final void onItemSelected(int index, String item) {
        String selectedLabel = labels[index];
        owner.getContext();
        String key = "type";
        String value = Integer.toString(index);
        String key2 = "Minutes";
        // Maps index 1 to "05", 2 to "15", 3 to "30" and 4 to "60"; any other index gives "01".
        String suffix = index != 1 ? index != 2 ? index != 3 ? index != 4 ? "01" : "60" : "30" : "15" : "05";
        EventTracker.track(key, value, key2, suffix);
        TextView target = textView;
        target.setText(selectedLabel);
        // The tag is the index plus three, so index 2 gives tag 5.
        Integer tag = index + 3;
        target.setTag(tag);
        int position = this.position;
        callback.onIndicatorClick(position, target);
    }
}
