/*
 * Kotlin no-argument callback that shows an alert dialog on the given activity, passing the stored
 * string as the dialog's second argument, and returns Unit.
 */
package app.market.action;

import com.symetor.asia.market.controller.AbsMarketBaseActivity;
import com.symetor.asia.middleware.manager.CommonDialogHelper;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class LoadMarketDataAction implements Function0<Unit> {
    public final AbsMarketBaseActivity activity;
    public final String tag;

    public LoadMarketDataAction(AbsMarketBaseActivity absMarketBaseActivity, String str) {
        activity = absMarketBaseActivity;
        tag = str;
    }

    @Override
    public final Unit invoke() {
        int defaultIndex = AbsMarketBaseActivity.DEFAULT_INDEX;
        CommonDialogHelper.createAlertDialog(activity, tag, null, null).show();
        return Unit.INSTANCE;
    }
}
