/*
 * Shows an analyst rating history: a line chart of monthly average ratings, a text line for the
 * selected month's report count and rating label, and a horizontal bar chart of that month's five
 * category counts. setHistoryRatingData copies the list, sends the averages to the line chart,
 * computes one maximum count across all months and then selects the last month. Tapping a month
 * calls setRatingBarData with its index, which builds the styled text and hands the month's counts
 * to setHorizontalChartData for the bar chart. A null or empty list hides both charts and shows
 * the empty text instead.
 */
package com.symetor.asia.market.detail.analysis

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.util.component1
import androidx.core.util.component2
import cn.belnorex.logger.Logs
import com.symetor.asia.market.R
import com.symetor.asia.market.widget.chart.HorizontalBarChart
import com.symetor.asia.market.widget.chart.RatingLineChart
import com.symetor.asia.network.model.market.AnalysisInfoResp
import app.barcode.MarketStyleHelper
import app.hex.ParseUtils
import theme.ThemeColors
import java.util.Collections
import java.util.Locale

class HistoryRatingLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {

    private val lineChart: RatingLineChart
    private val barChart: HorizontalBarChart
    private val emptyText: TextView
    private val ratingInfo: TextView

    /**
     * Copy of the last non-empty list; the indices the line chart reports index into it, so it
     * must stay in the same order as the models given to the chart.
     */
    private var ratingItems: List<AnalysisInfoResp.RatingItem> = ArrayList()
    /**
     * Reused buffer for the selected month's counts: either empty or exactly five entries, in the
     * order sale, reduce holding, neutral, increase holding, buy.
     */
    private val ratingTabCounts: MutableList<Int> = ArrayList()
    private val dataComparator: Comparator<Int> = Comparator { first, second -> first.compareTo(second) }
    /**
     * Largest single category count across every month, used as the bar chart's maxValue so that
     * all months share one scale; 0 when no month has rating tab data.
     */
    private var maxCount = 0

    init {
        orientation = VERTICAL
        inflate(context, R.layout.market_layout_history_rating, this)
        lineChart = findViewById(R.id.rating_line_chart)
        barChart = findViewById(R.id.rating_horizontal_bar)
        emptyText = findViewById(R.id.empty_text)
        ratingInfo = findViewById(R.id.rating_info)

        // The line chart reports the index of the tapped month, which refreshes the text and bars
        // for that month.
        lineChart.setOnCheckListener(object : RatingLineChart.OnCheckListener {
            override fun onChecked(index: Int) {
                setRatingBarData(index)
            }
        })

        // 设置ThemeView
        lineChart.setRangeTextColor(ContextCompat.getColor(context, ThemeColors.secondaryColorRes()))
        lineChart.setMonthTextColor(ContextCompat.getColor(context, ThemeColors.primaryColorRes()))
        lineChart.setMonthUnselectedColor(ContextCompat.getColor(context, ThemeColors.dividerColorRes()))

        lineChart.setRatingTextColor(ContextCompat.getColor(context, ThemeColors.primaryColorRes()))
        lineChart.setBorderColor(ContextCompat.getColor(context, ThemeColors.primaryColorRes()))
        lineChart.setDividerColor(ContextCompat.getColor(context, ThemeColors.dividerColorRes()))
        lineChart.setEmptyColor(ContextCompat.getColor(context, ThemeColors.emptyColorRes()))
        lineChart.invalidate()

        barChart.setLabelTextColor(ContextCompat.getColor(context, ThemeColors.primaryColorRes()))
        barChart.setScoreTextColor(ContextCompat.getColor(context, ThemeColors.primaryColorRes()))
        barChart.setDividerColor(ContextCompat.getColor(context, ThemeColors.emptyColorRes()))
        barChart.invalidate()

        lineChart.setMonthWidth(context.resources.getDimension(R.dimen.resource_different_language_dp_40_or_65))
    }

    fun setHistoryRatingData(ratingItemList: List<AnalysisInfoResp.RatingItem>?) {
        if (ratingItemList.isNullOrEmpty()) {
            ratingInfo.visibility = GONE
            lineChart.visibility = GONE
            barChart.visibility = GONE
            emptyText.visibility = VISIBLE
            Logs.facade.info(
                "HistoryRatingLayout RatingItem list is empty, show empty view"
            )
            return
        }
        Logs.facade.info(
            "HistoryRatingLayout RatingItem list is not empty, set history rating data"
        )
        ratingInfo.visibility = VISIBLE
        lineChart.visibility = VISIBLE
        barChart.visibility = VISIBLE
        emptyText.visibility = GONE

        // toList copies the list, so later changes to the caller's list cannot shift the indices
        // the chart reports.
        this.ratingItems = ratingItemList.toList()

        val ratingDataList = ArrayList<RatingLineChart.RatingDataModel>()
        val horizontalBarDataList = ArrayList<Int>()
        ratingItems.forEach {
            // NaN is passed as the fallback value; every month still gets a point, so chart
            // indices stay aligned with ratingItems.
            val rating = ParseUtils.parseDoubleOr(it.average, Double.NaN)
            ratingDataList.add(RatingLineChart.RatingDataModel().apply {
                this.value = rating
                label = it.month
            })
            // A month without rating tab adds no counts here but still has its point on the line
            // chart.
            it.ratingTab?.run {
                horizontalBarDataList.add(sale)
                horizontalBarDataList.add(reduceHolding)
                horizontalBarDataList.add(neutral)
                horizontalBarDataList.add(increaseHolding)
                horizontalBarDataList.add(buy)
            }
        }
        // Example: months with counts (3,1,0,2,10) and (1,0,4,0,4) give maxCount 10, so the second
        // month's bars are also scaled against 10.
        maxCount = if (horizontalBarDataList.isEmpty()) 0 else Collections.max(horizontalBarDataList, dataComparator)
        // The models are set before the last month is selected; that index, size - 1, is at least
        // 0 because the list is non-empty here.
        lineChart.setDataModels(ratingDataList)
        /*
         * 默认显示选中最后一个月份评级分布柱状图
         */
        setRatingBarData(ratingItems.size - 1)
    }

    // 设置折线图的评级分布, index 是 chart中的selectedIndex
    private fun setRatingBarData(index: Int) {
        val size = ratingItems.size
        // Rejects an index at or past the end; with three months, index 3 returns without changing
        // the text or the bars.
        if (index + 1 > size) return
        Logs.facade.info("HistoryRatingLayout index = $index" + ", is index valid")

        val ratingItem = ratingItems[index]

        // 解析评分
        val ratingScore = ratingItem.average
        val ratingCount = ratingItem.count
        // -1 is the fallback passed for an average that cannot be parsed; MarketStyleHelper turns
        // the value into the label text and its color resource.
        val rating = ParseUtils.parseFloatOr(ratingScore, -1f)

        // 格式化评分
        val (ratingText, ratingColor) = MarketStyleHelper.buildRatingLabel(
            context,
            rating
        )

        // 格式化文本
        val countStr = "${context.getString(R.string.market_report_amount)}"
        // The trailing space is part of ratingCountStr, so it falls inside the enlarged, colored
        // count span.
        val ratingCountStr = "%d ".format(Locale.getDefault(), ratingCount)
        val ratingStr = context.getString(R.string.market_comprehensive_rating)
        val ratingInfoText = String.format(
            context.getString(R.string.market_analysis_dynamic_title),
            countStr, ratingCountStr, ratingStr, ratingText
        )

        // 构造 SpannableString
        val prefixColor = ContextCompat.getColor(context, ThemeColors.primaryColorRes())
        val suffixColor =
            ContextCompat.getColor(context, ratingColor)

        // The count span starts one character after countStr. Example: a 6-character countStr and
        // count "12 " give the range 7 to 10.
        val prefixEnd = countStr.length + 1
        // The rating span is the last ratingText.length characters; for 30 characters of text and
        // a 2-character label, that is 28 to 30.
        val suffixStart = ratingInfoText.length - ratingText.length
        val suffixEnd = ratingInfoText.length

        val spannableString = SpannableString(ratingInfoText)
        spannableString.setSpan(AbsoluteSizeSpan(14, true), prefixEnd, prefixEnd + ratingCountStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(prefixColor), prefixEnd, prefixEnd + ratingCountStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableString.setSpan(AbsoluteSizeSpan(14, true), suffixStart, suffixEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 后缀颜色
        spannableString.setSpan(
            ForegroundColorSpan(suffixColor),
            suffixStart,
            suffixEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        ratingInfo.text = spannableString
        Logs.facade.info("HistoryRatingLayout set rating info text = $spannableString")
        val ratingTab = ratingItem.ratingTab
        // 绘制横向图
        ratingTabCounts.apply {
            // Cleared first, so a month without rating tab leaves the list empty.
            // setHorizontalChartData then ignores it, and the bars keep the previous selection.
            clear() // 清除旧数据
            if (ratingTab != null) {
                add(0, ratingTab.sale)
                add(1, ratingTab.reduceHolding)
                add(2, ratingTab.neutral)
                add(3, ratingTab.increaseHolding)
                add(4, ratingTab.buy)
            }
        }
        Logs.facade.info("HistoryRatingLayout handle rating tab data, rating bar chart set data, tab list size = ${ratingTabCounts.size}")
        val maxCount = maxCount
        setHorizontalChartData(ratingTabCounts, maxCount)
    }

    private fun setHorizontalChartData(
        ratingTabCounts: MutableList<Int>,
        maxValue: Int,
    ) {
        val chart = barChart
        val mValues = chart.values
        // setRatingBarData only ever supplies zero or five entries, so the writes to keys 0 to 4
        // below always have data.
        if (ratingTabCounts.isEmpty() || ratingTabCounts.size > 5) {
            return
        }
        chart.maxValue = maxValue
        mValues.clear()
        mValues.put(0, ratingTabCounts[0])
        mValues.put(1, ratingTabCounts[1])
        mValues.put(2, ratingTabCounts[2])
        mValues.put(3, ratingTabCounts[3])
        mValues.put(4, ratingTabCounts[4])
        chart.invalidate()
    }

    companion object {
        const val zeroValue = 0
    }
}
