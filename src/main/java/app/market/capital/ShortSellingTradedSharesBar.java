/*
 * Exposes traded shares per short-selling detail as a colored bar series, which
 * ShortSellingChartData returns as its bar series; it keeps the inherited colors and decimal
 * places.
 */
package app.market.capital;

import android.content.Context;

import cn.belnorex.logger.Logs;

import com.symetor.asia.market.R;
import com.symetor.asia.market.widget.chart.MultiGraph;

public final class ShortSellingTradedSharesBar extends MultiGraph.ColorSeries{

	public final ShortSellingChartData data;
	public final Context context;

	public ShortSellingTradedSharesBar(ShortSellingChartData data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public String getDescription() {
		String description = context.getString(R.string.market_traded_shares);
		Logs.Companion.info("ShortSellingMultiGraphData extra amount bar description = %s", description);
		return description;
	}

	@Override
	public double getValue(int index) {
		// Looked up in the chart data's current rates list on every call, so reassigning that list
		// changes the result.
		double tradedShares = data.rates.get(index).getTradedShares();
		Logs.Companion.info("ShortSellingMultiGraphData extra amount bar index = %s, tradedShares = %s", index, tradedShares);
		return tradedShares;
	}

}
