/*
 * Exposes the net purchase amount of each HGT rate detail as a colored bar series, which
 * HgtRateChartData returns as its rate series.
 */
package app.market.capital;

import android.content.Context;

import cn.belnorex.logger.Logs;

import com.symetor.asia.market.R;
import com.symetor.asia.market.widget.chart.MultiGraph;

public final class HgtNetPurchaseBar extends MultiGraph.ColorSeries {

	public final HgtRateChartData data;
	public final Context context;

	public HgtNetPurchaseBar(HgtRateChartData data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public String getDescription() {
		// The label is read from resources on every call, so it follows the current configuration
		// of the stored context.
		String description = context.getString(R.string.market_net_buy_number);
		Logs.Companion.info("HgtHoldRateGraphData main amount bar description = %s", description);
		return description;
	}

	@Override
	public double getValue(int index) {
		double netPurchaseAmount = data.rates.get(index).getNetPurchaseAmount();
		Logs.Companion.info("ShortSellingMultiGraphData main amount bar index = %s, netPurchaseAmount = %s", index, netPurchaseAmount);
		return netPurchaseAmount;
	}

}
