/*
 * Error callback for a watchlist version update that logs the version captured at construction
 * together with the error's message; the result must be a Throwable.
 */
package com.symetor.asia.watchlist.helper;

import app.rx.functions.ResultConsumer;

import cn.belnorex.logger.Logs;

public final class WatchlistVersionErrorConsumer implements ResultConsumer {

    public final long version;

    public WatchlistVersionErrorConsumer(long version) {
        this.version = version;
    }

    @Override
    public final void accept(final Object result) {
        Throwable error = (Throwable) result;
        Logs.LogPrinter.error("update watchlist version fail, version is " + this.version + ", error is " + error.getMessage(), new Object[0]);
    }

}
