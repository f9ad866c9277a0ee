/*
 * Handles the money-info request on the capital flow page, and kind picks the role. Kind 0 only
 * logs the start of the request. Any other kind casts the argument to the response and fills the
 * page's layouts from it.
 */
package app.market.capital;

import android.view.View;

import cn.belnorex.logger.Logs;
import cn.belnorex.ui.core.FailedLoadingEmptyLayout;
import com.symetor.asia.market.detail.capital.HKStockHoldRatioLayout;
import com.symetor.asia.market.detail.capital.ShortSellLayout;
import com.symetor.asia.network.model.market.MoneyInfoResp;
import app.rx.functions.ResultConsumer;

import java.util.List;

public final class MoneyInfoConsumer implements ResultConsumer {

	public final int kind;
	public final CapitalFlowPage presenter;

	public MoneyInfoConsumer(CapitalFlowPage presenter, int kind) {
		this.kind = kind;
		this.presenter = presenter;
	}

	@Override
	public void accept(Object o) {
		switch (kind) {
			case 0:
				// 开始请求数据
				Logs.Companion.info("start to get money info, marketCode = %s, stockCode = %s",
						presenter.marketCode, presenter.stockCode);
				break;
			default:
				// 请求结束
				MoneyInfoResp data = (MoneyInfoResp) o;
				FailedLoadingEmptyLayout emptyLayout = presenter.emptyLayout;
				// Content is shown first, so the loading state is cleared in both branches; the
				// null branch below then replaces it with the empty state.
				emptyLayout.showContent();
				if (data != null) {
					// A non-null response fills the today-flow, trend and multi-day layouts
					// unconditionally, then decides the two optional sections separately.
					MoneyInfoResp.MoneyFlow moneyFlow = data.getMoneyFlow();
					presenter.todayCapitalFlowLayout.setData(moneyFlow);
					List<MoneyInfoResp.FlowMinute> flowMinutes = data.getMoneyMinutes();
					presenter.capitalFlowTrendLayout.setData(flowMinutes);
					MoneyInfoResp.MultiDayMoney multiDayMoney = data.getMultiDayMoney();
					presenter.multiBigOrderFlowLayout.setData(multiDayMoney);
					MoneyInfoResp.HgtRate hgtRate = data.getHgtRate();
					HKStockHoldRatioLayout rateLayout = presenter.hkStockHoldRatioLayout;
					// Both the rate object and its data must be present; otherwise the hold-ratio
					// section is set to GONE and takes no space.
					if (hgtRate != null && hgtRate.getData() != null) {
						rateLayout.setVisibility(View.VISIBLE);
						rateLayout.setData(hgtRate);
					} else {
						rateLayout.setVisibility(View.GONE);
					}
					ShortSellLayout shortSellLayout = presenter.shortSellLayout;
					int isSupport = data.getSupportShortSelling();
					// Only the exact value 1 counts as support; 0 or any other value hides the
					// short-selling section.
					if (isSupport == 1) {
						shortSellLayout.setVisibility(View.VISIBLE);
						shortSellLayout.setData(data);
					} else {
						shortSellLayout.setVisibility(View.GONE);
					}
				} else {
					emptyLayout.showEmpty();
				}
				break;
		}
	}

}
