/*
 * Drives data loading for the landscape chart. As an IntegerCallback it requests K-lines when the
 * graph reports that it has no cache. As an indicator click listener it reloads detail data and,
 * for chart types 0 to 7, K-lines as well. K-lines are fetched only while the graph layout has no
 * start date. The results are filtered through OrderCallbackHandler(10) and consumed by a
 * RequestLogger built from the presenter, graph type and candle right, and each subscription is
 * registered as a disposable on the activity. The presenter's loading flag chooses between
 * loadDetailMaybe and loadDetail.
 */
package com.symetor.asia.market.stock;

import android.text.TextUtils;
import android.view.View;

import cn.belnorex.logger.Logs;

import com.symetor.asia.middleware.component.BaseTranslucentActivity;
import com.symetor.asia.trade.orderstatus.viewmodel.OrderCallbackHandler;

import market.graph.widget.IntegerCallback;

import io.reactivex.internal.functions.Functions;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.internal.operators.flowable.FlowableInternalHelper;
import io.reactivex.internal.operators.flowable.FlowableFilter;


import renvonex.StockDetailLoader;

import klinerequest.RequestLogger;

import stockdetail.StockDetailListener;

import indicator.OnIndicatorClickListener;

/** 为{@link LandscapeTechniqueActivity}的图表加载详情和K线数据 */
public final class TechniqueChartController implements IntegerCallback<Integer>, OnIndicatorClickListener {
    public final LandscapeTechniqueActivity activity;

    public TechniqueChartController(LandscapeTechniqueActivity activity) {
        this.activity = activity;
    }

    /** 没有缓存时，开始日期为空才请求K线数据 */
    @Override
    public void onValueSelected(Integer startIndex) {
        // The incoming value is only logged. The request itself uses the candle right read from
        // the graph layout.
        Logs.debug("no cache so request data for right = " + startIndex);
        LandscapeTechniqueActivity activity = this.activity;
        if (TextUtils.isEmpty(activity.graphLayout.getStartDate())) {
            int candleRight = activity.graphLayout.getCandleRight();
            int graphType = activity.graphLayout.getCurrentGraphType();
            // This path issues a single fetch with the last argument set to true, unlike the click
            // path, which chains a true fetch and a false fetch.
            activity.addDisposable(activity.stockPresenter.fetchKLines(
                    graphType,
                    candleRight,
                    null,
                    true).filter(new OrderCallbackHandler(10))
                    .subscribe(new RequestLogger(activity.stockPresenter, graphType, candleRight), Functions.ON_ERROR_MISSING));
        }
    }

    @Override
    public void onIndicatorClick(int observerIndex, View view) {
        StockDetailLoader stockPresenter = activity.stockPresenter;
        int type = activity.graphLayout.getCurrentGraphType();
        String startDate = activity.graphLayout.getStartDate();
        // The candle right is what gets passed as the startIndex argument to fetchKLines and
        // RequestLogger.
        int startIndex = activity.graphLayout.getCandleRight();

        // Types 0 to 7 reload both detail and K-lines, types -1 and -2 reload only detail, and any
        // other type does nothing.
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            {
                // The first click sets loading and calls loadDetailMaybe. Later clicks call
                // loadDetail(type, true) instead, because nothing in this class resets the flag.
                if (!stockPresenter.loading) {
                    stockPresenter.loading = true;
                    stockPresenter.loadDetailMaybe(type);
                } else {
                    stockPresenter.loadDetail(type, true);
                }
                if (TextUtils.isEmpty(startDate)) {
                    // The subscription is registered on the presenter's host activity, which must
                    // implement StockDetailListener for the cast to succeed.
                    BaseTranslucentActivity hostActivity = stockPresenter.activity;
                    // Single.concat subscribes to the second fetch only after the first one
                    // succeeds. Both emissions pass through the same filter. RequestMax asks
                    // upstream for unbounded demand.
                    Flowable kLineFlowable = Single.concat(
                            stockPresenter.fetchKLines(type, startIndex, null, true),
                            stockPresenter.fetchKLines(type, startIndex, null, false));
                    OrderCallbackHandler handler = new OrderCallbackHandler(10);
                    ((StockDetailListener) hostActivity).addDisposable(
                            new FlowableFilter<>(kLineFlowable, handler)
                                    .subscribe(new RequestLogger(stockPresenter, type, startIndex), Functions.ON_ERROR_MISSING,
                                            Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE));
                }
                break;
            }
            case -1:
            case -2:
            {
                if (!stockPresenter.loading) {
                    stockPresenter.loading = true;
                    stockPresenter.loadDetailMaybe(type);
                } else {
                    stockPresenter.loadDetail(type, true);
                }
                break;
            }
            default:
                break;
        }
    }
}
