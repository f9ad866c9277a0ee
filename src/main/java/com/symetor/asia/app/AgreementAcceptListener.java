/*
 * Click handler for the agreement screen. It starts a BackgroundLoadTask on the background
 * scheduler and delivers its outcome to ActionCallbacks and RenvoNex on the main thread. It then
 * logs the current agreement version and closes the activity with RESULT_OK. The subscription is
 * kept in the activity's subscriber field.
 */
package com.symetor.asia.app;

import android.app.Activity;
import android.view.View;

import cn.belnorex.logger.Logs;

import com.symetor.asia.middleware.manager.ServerConfig;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.observers.ConsumerSingleObserver;

import app.mapper.ActionCallbacks;
import app.mapper.RenvoNex;

import app.rx.schedulers.SchedulerProvider;

/**
 * 协议接受回调
 */
public final class AgreementAcceptListener implements View.OnClickListener {

    public final AppProtocolActivity activity;

    public AgreementAcceptListener(AppProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // 执行账户初始化任务
        activity.subscriber = (ConsumerSingleObserver) Single.fromCallable(new BackgroundLoadTask(0))
                .subscribeOn(SchedulerProvider.background)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActionCallbacks(17), new RenvoNex(12));
        Logs.Companion.debug("agreementVersion = %s", new Object[]{ServerConfig.getCurrent().getAgreementVersion()});
        // setResult has to come before finish for the calling screen to receive RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
