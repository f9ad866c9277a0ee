/*
 * Watches the warrants layout's height and records in the activity's spareCount whether it grew or
 * shrank. It then posts a follow-up runnable to the view. The pre-draw listener later clears
 * spareCount once the bottom bar's visibility matches the change.
 */
package com.symetor.asia.market.detail.warrants;

import android.view.View;

import com.symetor.asia.app.manager.ActionRunnable;

public final class WarrantsLayoutChangeListener implements View.OnLayoutChangeListener {

    public final WarrantsActivity activity;

    public WarrantsLayoutChangeListener(WarrantsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // 布局变高记为1，变矮记为2
        if (oldBottom != 0) {
            // A previous bottom of 0 skips both branches, so the first layout posts nothing. An
            // unchanged bottom also posts nothing and leaves spareCount as it was.
            if (bottom > oldBottom) {
                activity.spareCount = 1;
                // spareCount is set before the post, so any draw before the runnable runs already
                // sees the new state.
                view.post(new ActionRunnable(activity, 1));
            } else if (bottom < oldBottom) {
                activity.spareCount = 2;
                view.post(new WarrantsDispatchRunnable(activity, 0));
            }
        }
    }
}
