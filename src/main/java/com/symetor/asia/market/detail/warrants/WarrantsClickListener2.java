/*
 * Handles clicks in the warrants screen, with the constructor's mode choosing the action. Mode 0
 * acts as a back button. Any other mode resets the activity's issuer filter to defaults, redraws
 * the filter panel from it and requests warrants again.
 */
package com.symetor.asia.market.detail.warrants;

import android.view.View;

import cn.belnorex.logger.Logs;

import com.symetor.asia.network.model.market.WarrantsFilterModel;

import tracker.EventTracker;

public final class WarrantsClickListener2 implements View.OnClickListener {

    public final int mode;

    public final WarrantsActivity activity;

    public WarrantsClickListener2(WarrantsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Any mode other than 0 falls to the reset branch, not only 1.
        switch (mode) {
            case 0:
                activity.onBackPressed();
                break;
            default:
                Logs.facade.info("on click reset button in warrants filter panel");
                EventTracker.track();
                WarrantsFilterModel filterModel = activity.issuerFilterModel;
                // The model is reset in place, so the activity's own issuerFilterModel changes and
                // the panel update and request below both see the default values.
                filterModel.setToDefault();
                activity.updateFilterPanel(filterModel);
                // The code 4 is the same one the filter panel's checked listeners pass after
                // changing a single filter.
                WarrantsActivity.requestWarrants(activity, filterModel, 4);
                break;
        }
    }
}
