/*
 * Exposes the change ratio of each short-selling detail as a chart line series, which
 * ShortSellingChartData returns as its change series; the label and values are logged.
 */
package app.market.capital;

import android.content.Context;

import cn.belnorex.logger.Logs;

import com.symetor.asia.market.R;
import com.symetor.asia.market.widget.chart.MultiGraph;

public final class ShortSellingChangeRatioLine extends MultiGraph.BaseSeries {

	public final ShortSellingChartData data;
	public final Context context;

	public ShortSellingChangeRatioLine(ShortSellingChartData data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public String getDescription() {
		String description = context.getString(R.string.market_simplify_change_ratio);
		Logs.Companion.info("ShortSellingMultiGraphData change ratio line description = %s", description);
		return description;
	}

	@Override
	public double getValue(int index) {
		// The index must be below getCount() of the same chart data, because both read the one
		// rates list.
		double changeRatio = data.rates.get(index).getChangeRatio();
		Logs.Companion.info("ShortSellingMultiGraphData change ratio line index = %s, changeRatio = %s", index, changeRatio);
		return changeRatio;
	}

}
