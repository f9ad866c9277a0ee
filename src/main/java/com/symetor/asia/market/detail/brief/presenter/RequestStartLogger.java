/*
 * Logs the market code, stock code and year type of a main business detail request when it is
 * subscribed. It is attached as the request's subscribe callback, so the entry appears before any
 * response; the received disposable is not used.
 */
package com.symetor.asia.market.detail.brief.presenter;

import cn.belnorex.logger.Logs;

import app.rx.functions.ResultConsumer;

public final class RequestStartLogger implements ResultConsumer
{
    public final String marketCode;
    public final String stockCode;
    public final int yearType;
    
    public RequestStartLogger(final String marketCode, final String stockCode, final int yearType) {
        super();
        this.marketCode = marketCode;
        this.stockCode = stockCode;
        this.yearType = yearType;
    }
    
    @Override
    public final void accept(final Object disposable) {
        Logs.logger.e("start to request main business detail, marketCode = %s, stockCode = %s, yearType = %s", new Object[] { this.marketCode, this.stockCode, this.yearType });
    }
}
