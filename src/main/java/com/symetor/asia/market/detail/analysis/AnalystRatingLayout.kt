/*
 * Card for the average analyst rating: a RainbowIndicator plus one summary text line. init
 * inflates the layout and applies the theme colours. It also registers a SkinRefreshTask with
 * SkinManager when the host is a BaseActivity. setData parses the average, points the indicator at
 * it and formats the report count and rating label into the summary line.
 */
package com.symetor.asia.market.detail.analysis

import android.content.Context
import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.information.daily.SkinRefreshTask
import com.symetor.asia.market.R
import com.symetor.asia.market.widget.chart.RainbowIndicator
import com.symetor.asia.network.model.market.AnalysisInfoResp
import androidx.core.util.component1
import androidx.core.util.component2
import app.barcode.MarketStyleHelper
import app.hex.ParseUtils
import java.util.Locale
import stock.colors.StockColorUtil
import theme.ThemeColors

/**
 * 分析师评级卡片
 */
class AnalystRatingLayout  constructor(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs, 0) {

    private val ratingInfoView: TextView
    private val rainbowIndicator: RainbowIndicator

    init {
        val ratingColors = SparseIntArray(5)
        orientation = VERTICAL
        View.inflate(context, R.layout.market_layout_analyst_rating, this)
        ratingInfoView = findViewById(R.id.rating_info)
        rainbowIndicator = findViewById(R.id.rating_indicator)

        val greeUpRedDown = StockColorUtil.greenUpRedDown
        ratingColors.put(
            0,
            ContextCompat.getColor(
                context, if (greeUpRedDown) R.color.resource_color_middle_red_ff5a50 else R.color.resource_color_dark_green_02996b
            )
        )
        ratingColors.put(
            1,
            ContextCompat.getColor(
                context, if (greeUpRedDown) R.color.resource_color_chart_ma5_ffa650 else R.color.resource_color_chart_ma500_015fff
            )
        )
        ratingColors.put(
            2,
            ContextCompat.getColor(context, R.color.resource_color_utility_gold_ffd032)
        )
        ratingColors.put(
            3,
            ContextCompat.getColor(
                context, if (greeUpRedDown) R.color.resource_color_chart_ma500_015fff else R.color.resource_color_chart_ma5_ffa650
            )
        )
        ratingColors.put(
            4,
            ContextCompat.getColor(
                context, if (greeUpRedDown) R.color.resource_color_dark_green_02996b else R.color.resource_color_middle_red_ff5a50
            )
        )
        // applyColors reads ThemeColors on every call, so calling it again picks up a changed
        // theme.
        applyColors()
        // Without a BaseActivity host, no skin refresh task is registered.
        if (getContext() is BaseActivity) {
            SkinManager.registerSkinView(
                getContext() as BaseActivity,
                SkinRefreshTask(this, emptyList())
            )
        }
    }

    fun applyColors() {
        val textColor: Int = ContextCompat.getColor(context, ThemeColors.textColor())
        rainbowIndicator.setLabelTextColor(textColor)
        rainbowIndicator.setSegmentTextColor(textColor)
        rainbowIndicator.setIndicatorColor(
            ContextCompat.getColor(
                context, ThemeColors.accentColor()
            )
        )
        // The empty state uses the same colour as the labels and segment text.
        rainbowIndicator.setEmptyColor(textColor)
    }

    /**
     * The last thirty days' rating: the pointer at the average (0..5; an unparseable average shows
     * the placeholder) and the line "reports: n, overall rating: label", built as the history
     * chart builds it for one month.
     */
    fun setData(rating: AnalysisInfoResp.RatingItem) {
        // The same float feeds both the indicator and the label so they agree; "3.5" gives 3.5f,
        // while "n/a" gives -1f for both.
        val score = ParseUtils.parseFloatOr(rating.average, -1f)
        rainbowIndicator.setData(score)
        // Only the text of the pair is used; the second component is ignored.
        val (ratingText, _) = MarketStyleHelper.buildRatingLabel(context, score)
        // The title format takes four values in order: the reports title, the count with a
        // trailing space (12 becomes "12 "), the overall rating title and the label. Digits follow
        // the default locale.
        ratingInfoView.text = String.format(
            context.getString(R.string.market_analysis_dynamic_title),
            context.getString(R.string.market_report_amount),
            "%d ".format(Locale.getDefault(), rating.count),
            context.getString(R.string.market_comprehensive_rating),
            ratingText
        )
    }
}
