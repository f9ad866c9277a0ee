/*
 * Serves the detail screen in two roles. As a RetryListener, onRetry reloads through the
 * activity's loadData. As a ResultConsumer, accept depends on type: type 1 puts the state layout
 * back into loading, and every other type treats the argument as a Throwable, shows its localized
 * message in a toast and logs it.
 */
package com.symetor.asia.market.detail.news;

import cn.belnorex.logger.Logs;
import cn.belnorex.ui.core.FailedLoadingEmptyLayout;
import com.symetor.asia.resource.widget.ToastPresenter;

import app.rx.functions.ResultConsumer;

public final class InfoLoadHandler implements FailedLoadingEmptyLayout.RetryListener, ResultConsumer {
    public final int type;
    public final InfoListDetailActivity activity;

    public InfoLoadHandler(InfoListDetailActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void accept(Object o) {
        switch (type) {
            case 1:
                activity.stateLayout.showLoadingState();
                break;
            default: {
                // Callers that use a type other than 1 must pass a Throwable, because the cast is
                // unconditional.
                Throwable throwable = (Throwable) o;
                int flag = InfoListDetailActivity.DEFAULT_FLAG;
                ToastPresenter.ToastUtils
                        .showToast(activity, throwable.getLocalizedMessage());
                Logs.Companion.e("Notice html file download failed", throwable);
                break;
            }
        }
    }

    @Override
    public void onRetry() {
        int flag = InfoListDetailActivity.DEFAULT_FLAG;
        activity.loadData(); // 重新加载资源
    }
}
