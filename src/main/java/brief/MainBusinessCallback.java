/*
 * Supplies the subscription callback (kind 0) and error callback (any other kind) for
 * MainBusinessView's main-business request. On subscription it shows loading and logs the codes,
 * date and type from the view's params. On error it logs the throwable and shows the failed state
 * only if the view has never displayed data.
 */
package brief;

import app.rx.functions.ResultConsumer;
import cn.belnorex.logger.Logs;


import io.reactivex.disposables.Disposable;

import report.DatedValue;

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
                // Loading is shown before the log arguments are read, so params must already be
                // non-null when the request subscribes.
                this.host.loadingLayout.showLoading();
                objArr[0] = this.host.marketCode;
                objArr[1] = this.host.stockCode;
                DatedValue params = this.host.params;
                objArr[2] = params.date;
                objArr[3] = Integer.valueOf(params.value);
                Logs.Companion.info("start to request mainBusiness info, marketCode = %s, stockCode = %s, date = %s, type = %s", objArr);
                return;
            default:
                Logs.error(com.symetor.asia.account.controller.ResultConsumer.appendError("get mainBusiness info error", (Throwable) obj));
                // Once hasData is true the old content stays on screen after an error, and the
                // failed layout is not shown.
                if (!this.host.hasData) {
                    this.host.loadingLayout.showFailed();
                    return;
                }
                return;
        }
    }
}
