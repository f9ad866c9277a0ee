/*
 * Exposes the short-selling ratio of each detail as a chart line series, returned as the price
 * series of ShortSellingChartData, and pins its default color to one fixed resource.
 */
package app.market.capital;

import android.content.Context;

import androidx.core.content.ContextCompat;

import cn.belnorex.logger.Logs;

import com.symetor.asia.market.R;
import com.symetor.asia.market.widget.chart.MultiGraph;

public final class ShortSellingRatioLine extends MultiGraph.BaseSeries {

	public final ShortSellingChartData data;
	public final Context context;

	public ShortSellingRatioLine(ShortSellingChartData data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public String getDescription() {
		String description = context.getString(R.string.market_short_selling_ratio);
		Logs.Companion.info("ShortSellingMultiGraphData ratio line description = %s", description);
		return description;
	}

	@Override
	public double getValue(int index) {
		// Read from the chart data's current rates list on each call, with the index bounded by
		// getCount().
		double shortSellingRatio = data.rates.get(index).getShortSellingRatio();
		Logs.Companion.info("ShortSellingMultiGraphData ratio line index = %s, shortSellingRatio = %s", index, shortSellingRatio);
		return shortSellingRatio;
	}

	@Override
	public int getDefaultColor(Context context) {
		int resColorId = R.color.resource_color_chart_ma60_50d5e3;
		return ContextCompat.getColor(context, resColorId);
	}

}
