/*
 * Exposes the holdings of each HGT rate detail as a colored bar series, which HgtRateChartData
 * returns as its bar series; the label comes from a string resource.
 */
package app.market.capital;

import android.content.Context;

import cn.belnorex.logger.Logs;

import com.symetor.asia.market.R;
import com.symetor.asia.market.widget.chart.MultiGraph;

public final class HgtHoldingsBar extends MultiGraph.ColorSeries {

	public final HgtRateChartData data;
	public final Context context;

	public HgtHoldingsBar(HgtRateChartData data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public String getDescription() {
		String description = context.getString(R.string.market_holding_amount);
		Logs.Companion.info("HgtHoldRateGraphData extra amount bar description = %s", description);
		return description;
	}

	@Override
	public double getValue(int index) {
		// Looked up in the shared rates list on every call, so it reflects whatever list the chart
		// data holds now.
		double holdings = data.rates.get(index).getHoldings();
		Logs.Companion.info("ShortSellingMultiGraphData extra amount bar index = %s, holdings = %s", index, holdings);
		return holdings;
	}

}
