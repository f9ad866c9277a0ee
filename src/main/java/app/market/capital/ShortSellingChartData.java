/*
 * Adapts a list of short-selling details to the MultiGraph data interface. It takes the count and
 * dates from the list and returns five series that the caller assigns. Unlike HgtRateChartData, it
 * turns value coloring off and fixes the two index hooks at 2 and 1.
 */
package app.market.capital;

import com.symetor.asia.market.widget.chart.MultiGraph;
import com.symetor.asia.network.model.market.MoneyInfoResp;

import java.util.List;

public final class ShortSellingChartData implements MultiGraph.GraphData{

	/**
	 * Must be set before getCount or getDate is called; a null list throws NullPointerException
	 * there.
	 */
	public List<MoneyInfoResp.ShortSellingRate.ShortSellingDetail> rates;

	/**
	 * The series getters return these fields unchanged, so each must be assigned before the graph
	 * reads it.
	 */
	public ShortSellingChangeRatioLine shortSellingChangeRatioLine;
	public ShortSellingSharesBar sharesBar;
	public ShortSellingClosePriceLine shortSellingClosePriceLine;
	public ShortSellingRatioLine shortSellingRatioLine;
	public ShortSellingTradedSharesBar tradedSharesBar;

	@Override
	public int getCount() {
		return rates.size();
	}

	@Override
	public String getDate(int sequence) {
		return rates.get(sequence).getDate();
	}

	@Override
	public MultiGraph.BaseSeries getChangeSeries() {
		return shortSellingChangeRatioLine;
	}

	@Override
	public MultiGraph.ColorSeries getBarSeries() {
		return tradedSharesBar;
	}

	@Override
	public MultiGraph.BaseSeries getVolumeSeries() {
		return shortSellingClosePriceLine;
	}

	@Override
	public MultiGraph.BaseSeries getPriceSeries() {
		return shortSellingRatioLine;
	}

	@Override
	public MultiGraph.ColorSeries getRateSeries() {
		return sharesBar;
	}

	@Override
	public boolean shouldColorValue() {
		return false;
	}

	@Override
	public int getFirstIndex() {
		return 2;
	}

	@Override
	public int getSecondIndex(){
		return 1;
	}

}
