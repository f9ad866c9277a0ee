/*
 * Exposes the holding ratio of each HGT rate detail as a chart line series, which HgtRateChartData
 * returns as its price series; unlike its sibling series it also sets a default color.
 */
package app.market.capital;

import android.content.Context;

import androidx.core.content.ContextCompat;

import cn.belnorex.logger.Logs;

import com.symetor.asia.market.R;
import com.symetor.asia.market.widget.chart.MultiGraph;

import theme.ThemeColors;

public final class HgtHoldingRatioLine extends MultiGraph.BaseSeries {

	public final HgtRateChartData data;
	public final Context context;

	public HgtHoldingRatioLine(HgtRateChartData data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public String getDescription() {
		String description = context.getString(R.string.market_holding_ratio);
		Logs.Companion.info("HgtHoldRateGraphData ratio line description = %s", description);
		return description;
	}

	@Override
	public double getValue(int index) {
		// The value comes from getHoldingRadio on the detail at this index of the shared rates
		// list.
		double holdingRatio = data.rates.get(index).getHoldingRadio();
		Logs.Companion.info("ShortSellingMultiGraphData ratio line index = %s, holdingRadio = %s", index, holdingRatio);
		return holdingRatio;
	}

	@Override
	public int getDefaultColor(Context context) {
		return ContextCompat.getColor(context, ThemeColors.chartLineColorRes());
	}

}
