/*
 * Routes a search outcome into a place-order view model. Kind 0 treats the result as the matched
 * list, and any other kind treats it as the search error, each through a static handler of the
 * view model.
 */
package com.symetor.asia.trade.placeorder.viewmodel;

import app.rx.functions.ResultConsumer;

import java.util.List;

public final class PlaceOrderViewModelConsumer implements ResultConsumer {

    public final int kind;

    public final PlaceOrderViewModel viewModel;

    public PlaceOrderViewModelConsumer(PlaceOrderViewModel v, int k) {
        kind = k;
        viewModel = v;
    }

    @Override
    public final void accept(Object result) {
        switch (kind) {
        case 0: {
            PlaceOrderViewModel.onSearchMatched(viewModel, (List) result);
            return;
        }
        default: {
            PlaceOrderViewModel.onSearchError(viewModel, (Throwable) result);
        }
        }
    }

}
