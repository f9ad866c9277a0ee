/*
 * Reacts to login-flow events and errors, with kind choosing the role. Kind 0 receives LoginStatus
 * values. LOGIN_FINISH clears the stored login info, disposes the navigator's observer, runs the
 * caller's callback, resets the shared flag and schedules the login tips task. START_BS_ADD and
 * QUERY_TRADE_ACCOUNT show a loading dialog on the top activity that runs the next query step. Any
 * other kind forwards a Throwable to the trade account error handler, with target as the activity.
 */
package com.symetor.asia.middleware.router.agent;

import android.app.Activity;
import android.os.Handler;

import kotlin.jvm.functions.Function0;
import cn.belnorex.logger.Logs;

import com.symetor.asia.base.component.BaseActivity;
import com.symetor.asia.base.core.AppActivityManager;
import com.symetor.asia.middleware.core.IAccountProvider;
import com.symetor.asia.middleware.manager.AccountManager;
import com.symetor.asia.middleware.manager.CommonDialogHelper;

import app.rx.functions.ResultConsumer;

public final class LoginStatusConsumer implements ResultConsumer {
    // selects which callback this instance forwards to
    public final int kind;
    /**
     * A Function0 callback when kind is 0 (it may be null) and a BaseActivity for any other kind.
     */
    public final Object target;

    public LoginStatusConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0:
                Function0<?> callback = (Function0<?>) target;
                LoginStatus status = (LoginStatus) o;
                // A null status is ignored, which also keeps the switch on the enum from throwing.
                if (status == null) {
                    return;
                }
                switch (status) {
                    case LOGIN_FINISH:
                        IAccountProvider accountProvider = AccountManager.get().getAccountProvider();
                        accountProvider.clearLoginInfo();
                        // The observer is disposed before the callback runs, so no further status
                        // events reach this consumer after login finishes.
                        if (LoginNavigator.loginObserver != null) {
                            LoginNavigator.loginObserver.dispose();
                        }
                        if (callback != null) {
                            callback.invoke();
                        }
                        app.util.CommonUtils.flag = false;
                        // run login tips task with delay
                        new Handler().postDelayed(new LoginTipsTask(accountProvider), 300);
                        Logs.Companion.log("Login finish");
                        break;

                    case START_BS_ADD:
                        // The dialog appears only when the top activity is a BaseActivity;
                        // otherwise the event is dropped without a log.
                        Activity topActivity2 = AppActivityManager.Companion.getInstance().getTopActivity();
                        BaseActivity activity2 = null;
                        if (topActivity2 instanceof BaseActivity) {
                            activity2 = (BaseActivity) topActivity2;
                        }
                        if (activity2 != null) {
                            Logs.Companion.log("start get verification code");
                            CommonDialogHelper.createLoadingDialog(activity2, new BsAddQueryAction(activity2)).show();
                        }
                        break;

                    case QUERY_TRADE_ACCOUNT:
                        Activity topActivity3 = AppActivityManager.Companion.getInstance().getTopActivity();
                        BaseActivity activity3 = null;
                        if (topActivity3 instanceof BaseActivity) {
                            activity3 = (BaseActivity) topActivity3;
                        }
                        if (activity3 != null) {
                            Logs.Companion.log("start query ccba trade account info");
                            CommonDialogHelper.createLoadingDialog(activity3, new TradeAccountQueryAction(activity3)).show();
                        }
                        break;
                }
                return;
            default:
                // The error path casts target to BaseActivity, so instances with a kind other than
                // 0 must be built with an activity.
                TradeAccountQueryAction.onTradeAccountError((BaseActivity) target, (Throwable) o);
                return;
        }
    }
}
