/*
 * Acts both as a scroll-state listener and as a consumer whose behavior depends on the int passed
 * at construction. Scroll state TOP shows the activity's tips icon, and any other state hides it.
 * As a consumer, type 1 shows the loading state and logs the market and stock codes. Any other
 * type treats the value as a Throwable, logs it and hides loading; for a RequestFailedException it
 * then shows the empty state when the code is -1, and otherwise a network error followed by the
 * failed state.
 */
package app.finance;

import android.view.View;

import cn.belnorex.logger.Logs;

import com.symetor.asia.market.detail.finance.FinanceDetailActivity;
import com.symetor.asia.network.transformer.RequestFailedException;
import com.symetor.asia.resource.widget.horizontalscrollview.SyncHorizontalScrollView;

import app.rx.functions.ResultConsumer;

public final class TabScrollSyncListener implements SyncHorizontalScrollView.OnScrollChangeListener, ResultConsumer {
    public final int index;
    public final FinanceDetailActivity activity;

    public TabScrollSyncListener(FinanceDetailActivity activity, int type) {
        this.index = type;
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(SyncHorizontalScrollView.ScrollState state) {
        int[] tabTitles = FinanceDetailActivity.tabTitleResIds;
        FinanceDetailActivity activity = this.activity;
        if (state == SyncHorizontalScrollView.ScrollState.TOP) {
            activity.tipsIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the icon keeps its space in the layout.
            activity.tipsIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void accept(Object obj) {
        int type = index;
        FinanceDetailActivity activity = this.activity;
        switch (type) {
            case 1:
                activity.loadingLayout.showLoading();
                Object[] startArgs = {activity.marketCode, activity.stockCode};
                Logs.LogWriter.info("query finance detail information, marketCode = $s, stockCode = $s", startArgs);
                return;
            default:
                // Instances built with any type other than 1 must receive a Throwable, because the
                // value is cast here without a check.
                Object[] errorArgs = {(Throwable) obj};
                int[] tabTitles = FinanceDetailActivity.tabTitleResIds;
                Logs.LogWriter.error("query finance detail information failed, error = $s", errorArgs);
                activity.loadingLayout.hideLoading();
                if (((Throwable) obj) instanceof RequestFailedException) {
                    if (-1 == ((RequestFailedException) obj).getCode().intValue()) {
                        activity.loadingLayout.showEmpty();
                        return;
                    } else {
                        app.util.CommonUtils.showNetworkError(activity, (Throwable) obj);
                        activity.loadingLayout.showFailed();
                        return;
                    }
                } else {
                    // An error that is not a RequestFailedException ends with loading hidden and
                    // none of the empty, failed or network-error states shown.
                    return;
                }
        }
    }
}
