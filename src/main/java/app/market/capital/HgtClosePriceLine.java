/*
 * Exposes the close price of each HGT rate detail as a chart line series, labelled from a string
 * resource; HgtRateChartData returns it as its volume series.
 */
package app.market.capital;

import android.content.Context;

import cn.belnorex.logger.Logs;

import com.symetor.asia.market.R;
import com.symetor.asia.market.widget.chart.MultiGraph;

public final class HgtClosePriceLine extends MultiGraph.BaseSeries {

	public final HgtRateChartData data;
	public final Context context;

	public HgtClosePriceLine(HgtRateChartData data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public String getDescription() {
		String description = context.getString(R.string.market_close_price);
		Logs.Companion.info("HgtHoldRateGraphData close price line description = %s", description);
		return description;
	}

	@Override
	public double getValue(int index) {
		// An index outside the current rates list makes List.get throw IndexOutOfBoundsException
		// rather than return a default.
		double closePrice = data.rates.get(index).getClosePrice();
		Logs.Companion.info("ShortSellingMultiGraphData close price line index = %s, closePrice = %s", index, closePrice);
		return closePrice;
	}

}
