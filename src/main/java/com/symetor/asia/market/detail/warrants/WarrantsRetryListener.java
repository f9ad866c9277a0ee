/*
 * Retries a failed warrants load by logging the retry and requesting warrants again through the
 * activity.
 */
package com.symetor.asia.market.detail.warrants;

import cn.belnorex.logger.Logs;
import cn.belnorex.ui.core.FailedLoadingEmptyLayout;

import com.symetor.asia.market.widget.SortOrderTextView;

public final class WarrantsRetryListener implements FailedLoadingEmptyLayout.RetryListener, SortOrderTextView.OnOrderChangeListener {

    public final WarrantsActivity activity;

    public WarrantsRetryListener(WarrantsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        Logs.facade.info("retry to refresh warrants optional list and quote");
        // This uses the activity's filterModel rather than the issuerFilterModel that the filter
        // panel listeners edit, and passes code 6 instead of their 4.
        WarrantsActivity.requestWarrants(activity, activity.filterModel, 6);
    }
}
