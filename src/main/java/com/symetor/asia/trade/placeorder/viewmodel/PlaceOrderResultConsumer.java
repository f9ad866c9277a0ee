/*
 * Routes a quote result, chosen by kind, to either a place-order or an amend-order view model, and
 * passes both flags through unchanged. Kind 0 needs model to be a PlaceOrderViewModel and calls
 * that class's static handler. Any other kind needs an AmendOrderViewModel, which is passed both
 * as the receiver and as an argument.
 */
package com.symetor.asia.trade.placeorder.viewmodel;

import androidx.lifecycle.AndroidViewModel;

import app.rx.functions.ResultConsumer;

import com.symetor.asia.trade.orderamend.viewmodel.AmendOrderViewModel;

import trade.model.QuoteDelay;

public final class PlaceOrderResultConsumer implements ResultConsumer {

    public final int kind;

    public final boolean flag;

    public final AndroidViewModel model;

    public final boolean notify;

    public PlaceOrderResultConsumer(boolean f, AndroidViewModel v, boolean n, int k) {
        kind = k;
        flag = f;
        model = v;
        notify = n;
    }

    @Override
    public final void accept(Object result) {
        switch (kind) {
        case 0: {
            // result must be a QuoteDelay in both branches.
            PlaceOrderViewModel.onTradeQuoteReceived(flag, (PlaceOrderViewModel) model, notify, (QuoteDelay) result);
            return;
        }
        default: {
            ((AmendOrderViewModel) model).handleQuoteResult(flag, (AmendOrderViewModel) model, notify, (QuoteDelay) result);
            return;
        }
        }
    }

}
