/*
 * Handles failures of the money-info request and retry taps on the page's empty layout. Kind 1
 * only logs the error. Any other kind restores the content view and shows a network error. A retry
 * restarts polling on the page.
 */
package app.market.capital;

import cn.belnorex.logger.Logs;
import cn.belnorex.ui.core.FailedLoadingEmptyLayout;
import app.rx.functions.ResultConsumer;

public final class MoneyInfoErrorHandler implements ResultConsumer,
	FailedLoadingEmptyLayout.RetryListener {

	public final int kind;
	public final CapitalFlowPage presenter;

	public MoneyInfoErrorHandler(CapitalFlowPage presenter, int kind) {
		this.kind = kind;
		this.presenter = presenter;
	}

	@Override
	public void accept(Object o) {
		switch (kind) {
			case 1:
				// The argument is cast to Throwable, so this handler must only be given error
				// values.
				Throwable throwable = (Throwable) o;
				Logs.Companion.error("get money info failed, marketCode = %s, stockCode = %s, error = %s",
						presenter.marketCode, presenter.stockCode, throwable.getMessage());
				break;
			default:
				presenter.emptyLayout.showContent();
				app.util.CommonUtils.showNetworkError(presenter.getContext(), (Throwable) o);
				break;
		}
	}

	@Override
	public void onRetry() {
		presenter.startPolling();
	}

}
