package brief;

import app.rx.functions.ResultConsumer;
import cn.belnorex.logger.Logs;


import io.reactivex.disposables.Disposable;

import report.DatedValue;

/**
 * Kind 0 is the subscribe hook and shows loading. Any other kind is the error handler and receives
 * a Throwable.
 */
public final class MainBusinessCallback implements ResultConsumer {
    public final int kind;
    public final MainBusinessView host;

    public MainBusinessCallback(MainBusinessView mainBusinessView, int kind) {
        this.kind = kind;
        this.host = mainBusinessView;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                Disposable disposable = (Disposable) obj;
                Object[] objArr = new Object[4];
                MainBusinessView mainBusinessView2 = this.host;
                mainBusinessView2.loadingLayout.showLoading();
                objArr[0] = mainBusinessView2.marketCode;
                objArr[1] = mainBusinessView2.stockCode;
                // params must be non-null here. Its date and value are logged as the request's
                // date and type.
                DatedValue params = mainBusinessView2.params;
                objArr[2] = params.date;
                objArr[3] = Integer.valueOf(params.value);
                Logs.Companion.info("start to request mainBusiness info, marketCode = %s, stockCode = %s, date = %s, type = %s", objArr);
                return;
            default:
                Logs.error(com.symetor.asia.account.controller.ResultConsumer.appendError("get mainBusiness info error", (Throwable) obj));
                MainBusinessView mainBusinessView3 = this.host;
                // The error state replaces the layout only when nothing has been shown yet. With
                // earlier data on screen, the failure is only logged.
                if (!mainBusinessView3.hasData) {
                    mainBusinessView3.loadingLayout.showFailed();
                    return;
                }
                return;
        }
    }
}
