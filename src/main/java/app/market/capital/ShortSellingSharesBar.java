/*
 * Exposes short-selling shares per detail as a bar series, returned as the rate series of
 * ShortSellingChartData, with two decimal places and one fixed color.
 */
package app.market.capital;

import android.content.Context;

import androidx.core.content.ContextCompat;

import cn.belnorex.logger.Logs;

import com.symetor.asia.market.R;
import com.symetor.asia.market.widget.chart.MultiGraph;

public final class ShortSellingSharesBar extends MultiGraph.ColorSeries {

	public final ShortSellingChartData data;
	public final Context context;

	public ShortSellingSharesBar(ShortSellingChartData data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public String getDescription() {
		String description = context.getString(R.string.market_short_selling_shares);
		Logs.Companion.info("ShortSellingMultiGraphData main amount bar description = %s", description);
		return description;
	}

	@Override
	public double getValue(int index) {
		// Looked up in the shared rates list on every call, so reassigning that list changes the
		// result at once.
		double shortSellingShares = data.rates.get(index).getShortSellingShares();
		Logs.Companion.info("ShortSellingMultiGraphData main amount bar index = %s, shortSellingShares = %s", index, shortSellingShares);
		return shortSellingShares;
	}

	@Override
	public int getDecimalPlaces() {
		return 2;
	}

	@Override
	public int getTrendColor(Context context, boolean foreground) {
		return ContextCompat.getColor(context, R.color.resource_color_chart_ma60_50d5e3);
	}

	@Override
	public int getReverseTrendColor(Context context, boolean foreground) {
		return ContextCompat.getColor(context, R.color.resource_color_chart_ma60_50d5e3);
	}

}
