/*
 * Adapts a list of HGT rate details to the MultiGraph data interface: it takes the count and dates
 * from the list and returns five series objects that the caller assigns to its public fields.
 */
package app.market.capital;

import com.symetor.asia.market.widget.chart.MultiGraph;
import com.symetor.asia.network.model.market.MoneyInfoResp;

import java.util.List;

public final class HgtRateChartData implements MultiGraph.GraphData {
	public List<MoneyInfoResp.HgtRate.HgtRateDetail> rates;

	/**
	 * Each series getter below returns its field unchanged, so any field not yet assigned is
	 * handed to the graph as null.
	 */
	public HgtChangeRatioLine changeRatioLine;
	public HgtNetPurchaseBar netPurchaseBar;
	public HgtClosePriceLine closePriceLine;
	public HgtHoldingRatioLine holdingRatioLine;
	public HgtHoldingsBar holdingsBar;

	@Override
	public int getCount() {
		// rates must be assigned before this is called, because a null list throws
		// NullPointerException here.
		return rates.size();
	}

	@Override
	public String getDate(int sequence) {
		return rates.get(sequence).getDate();
	}

	@Override
	public MultiGraph.BaseSeries getChangeSeries() {
		return changeRatioLine;
	}

	@Override
	public MultiGraph.ColorSeries getBarSeries() {
		return holdingsBar;
	}

	@Override
	public MultiGraph.BaseSeries getVolumeSeries() {
		return closePriceLine;
	}

	@Override
	public MultiGraph.BaseSeries getPriceSeries() {
		return holdingRatioLine;
	}

	@Override
	public MultiGraph.ColorSeries getRateSeries() {
		return netPurchaseBar;
	}

}
