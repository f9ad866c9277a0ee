/*
 * Connects a pull-to-refresh gesture on the place-order screen to the fragment's refresh, which it
 * calls with false, and logs each pull.
 */
package com.symetor.asia.trade.placeorder;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.belnorex.logger.Logs;

public final class PlaceOrderRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final PlaceOrderFragment fragment;

    public PlaceOrderRefreshListener(PlaceOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.refresh(false);
        Logs.LogPrinter.info("on pull refresh place order", new Object[0]);
    }

}
