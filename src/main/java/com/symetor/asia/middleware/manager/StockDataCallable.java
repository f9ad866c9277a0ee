/*
 * Background task whose type picks the work: 0 and 1 load the price spread list with the arguments
 * 1 and 5, and any other type reads the persisted watchlist JSON from the secure store and parses
 * it. The raw Callable lets each branch return a different result type.
 */
package com.symetor.asia.middleware.manager;

import cn.belnorex.logger.Logs;

import com.symetor.asia.base.BaseApp;
import com.google.gson.JsonParseException;

import app.widget.JsonHelper;
import watchlist2.WatchlistResponse;

import java.util.concurrent.Callable;

public final class StockDataCallable implements Callable {
    public final int type;

    public StockDataCallable(int type) {
        this.type = type;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.type) {
            case 0:
                return StockPriceSpreadManager.INSTANCE.loadSpreadList("1");
            case 1:
                return StockPriceSpreadManager.INSTANCE.loadSpreadList("5");
            default:
                String stored = BaseApp.getSecureStore().getString("CCBA_WATCHLIST", "");
                WatchlistResponse watchlistResponse = null;
                String json = stored == null ? "" : stored;
                try {
                    watchlistResponse = JsonHelper.gson.fromJson(json, WatchlistResponse.class);
                } catch (JsonParseException e) {
                    Logs.facade.error("get watchlist persist JsonParseException ,text is ".concat(json));
                }
                // A missing value, an unparsable one or a null parse result all end in
                // WatchlistResponse(null, null), so this branch never returns null; only
                // JsonParseException is caught.
                if (watchlistResponse == null) {
                    watchlistResponse = new WatchlistResponse(null, null);
                }
                return watchlistResponse;
        }
    }
}
