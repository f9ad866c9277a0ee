/*
 * Turns a list of broker k-line items into the series that a MultiGraph reads. The constructor
 * keeps a reversed, read-only copy of the list. getCount and getDate read that copy directly, and
 * each private series object reads one numeric field of it by index. The series read originData
 * only when getValue is called, not when they are built, so they always see the stored copy.
 */
package com.symetor.asia.market.detail.broker

import android.content.Context
import androidx.core.content.ContextCompat
import cn.belnorex.logger.Logs
import com.symetor.asia.market.R
import com.symetor.asia.market.widget.chart.MultiGraph
import com.symetor.asia.network.model.market.BrokerHoldDetailResp
import java.util.Collections
import theme.ThemeColors

/**
 * Accepts a null list and then serves an empty graph.
 */
class BrokerHoldGraphData(context: Context, list: List<BrokerHoldDetailResp.BrokerKLineItem>?) :
    MultiGraph.GraphData {

    /**
     * Stays empty when the constructor gets null, so getCount returns 0 and no index is valid.
     */
    var originData: List<BrokerHoldDetailResp.BrokerKLineItem> = emptyList()

    init {
        list?.also {
            // asReversed gives a reversed view, and toList copies it, so later changes to the
            // caller's list do not reach the graph; for example, [c, b, a] is stored as [a, b, c].
            this.originData =
                Collections.unmodifiableList(it.asReversed().toList())
        }
    }

    override fun getCount() = originData.size

    /**
     * position must be within 0 until getCount(); anything else throws IndexOutOfBoundsException
     * from the list.
     */
    override fun getDate(position: Int): String {
        return originData[position].tradeDay
    }

    override fun getChangeSeries() = changeRatioLine

    override fun getRateSeries() = sharesBar

    /**
     * The volume slot returns the close-price line, and the price slot below returns the
     * holding-ratio line, so the graph draws those fields wherever it draws those slots.
     */
    override fun getVolumeSeries() = closePriceLine

    override fun getPriceSeries() = ratioLine

    override fun getBarSeries() = netSharesBar

    /**
     * Holding-ratio line; it is the only series here that overrides getDefaultColor, taking the
     * line colour from the current theme.
     */
    private val ratioLine: MultiGraph.BaseSeries =
        object : MultiGraph.BaseSeries() {
            override fun getValue(index: Int): Double {
                val shareHoldRatio = originData[index].shareHoldRatio
                // Logs at error level on every getValue call, so each redraw logs once per point.
                Logs.e(
                    "BrokerHoldDetailMultiGraphData ratio line index = %s, shareHoldRatio = %s",
                    index,
                    shareHoldRatio
                )
                return shareHoldRatio
            }

            // Uses the constructor's context, which the anonymous object captures.
            override fun getDescription(): String = context.getString(R.string.market_holding_ratio)

            override fun getDefaultColor(context: Context): Int {
                return ContextCompat.getColor(context, ThemeColors.getLineColor())
            }
        }

    private val closePriceLine: MultiGraph.BaseSeries =
        object : MultiGraph.BaseSeries() {
            override fun getValue(index: Int): Double {
                val closePrice = originData[index].closePrice
                Logs.e(
                    "BrokerHoldDetailMultiGraphData close price line index = %s, closePrice = %s",
                    index,
                    closePrice
                )
                return closePrice
            }

            override fun getDescription(): String = context.getString(R.string.market_close_price)
        }

    private val changeRatioLine: MultiGraph.BaseSeries =
        object : MultiGraph.BaseSeries() {
            override fun getValue(index: Int): Double {
                val changeRatio = originData[index].changeRatio
                Logs.e(
                    "BrokerHoldDetailMultiGraphData change ratio line index = %s, changeRatio = %s",
                    index,
                    changeRatio
                )
                return changeRatio
            }

            override fun getDescription(): String =
                context.getString(R.string.market_simplify_change_ratio)
        }

    /**
     * Bar series for net shares, returned from getBarSeries.
     */
    private val netSharesBar: MultiGraph.ColorSeries =
        object : MultiGraph.ColorSeries() {
            override fun getValue(index: Int): Double {
                val netSharesDouble = originData[index].netSharesDouble
                Logs.e(
                    "BrokerHoldDetailMultiGraphData main amount bar index = %s, netSharesDouble = %s",
                    index,
                    netSharesDouble
                )
                return netSharesDouble
            }

            override fun getDescription(): String = context.getString(R.string.market_net_buy_number)
        }

    /**
     * Bar series for shares held, returned from getRateSeries.
     */
    private val sharesBar: MultiGraph.ColorSeries =
        object : MultiGraph.ColorSeries() {
            override fun getValue(index: Int): Double {
                val sharesDouble = originData[index].sharesDouble
                Logs.e(
                    "BrokerHoldDetailMultiGraphData extra amount bar index = %s, sharesDouble = %s",
                    index,
                    sharesDouble
                )
                return sharesDouble
            }

            override fun getDescription(): String = context.getString(R.string.market_holding_amount)
        }
}
