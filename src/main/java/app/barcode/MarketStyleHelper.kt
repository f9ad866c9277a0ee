/*
 * Maps market trend flags, signal levels and rating scores to Android color and string resource
 * ids for display. Each up or down color choice reads StockColorUtil.greenUpRedDown at call time,
 * so a change to that flag affects later calls with no reset needed here. buildRatingLabel
 * combines a score band, a color and a one-decimal score into a single label.
 */
package app.barcode

import android.content.Context
import android.util.Pair

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

import com.symetor.asia.market.R

import java.text.DecimalFormat

import stock.colors.StockColorUtil
import theme.ThemeColors

/**
 * Trend and rating colors swap with StockColorUtil.greenUpRedDown.
 */
object MarketStyleHelper {

    @ColorRes
    @JvmStatic
    fun getTrendColor(trend: Int): Int = when (trend) {
        // 1 means up and -1 means down; with greenUpRedDown, up is the 21ce99 chart color and down
        // is red, otherwise the two swap; any other value gets the theme default.
        1 ->
            if (StockColorUtil.greenUpRedDown) R.color.resource_color_chart_ma250_21ce99
            else R.color.resource_color_middle_red_ff5a50
        -1 ->
            if (StockColorUtil.greenUpRedDown) R.color.resource_color_middle_red_ff5a50
            else R.color.resource_color_chart_ma250_21ce99
        else -> ThemeColors.getDefaultColor()
    }

    @ColorRes
    @JvmStatic
    fun getTrendAltColor(trend: Int): Int = when (trend) {
        1 ->
            if (StockColorUtil.greenUpRedDown) R.color.resource_color_chart_ma250_21ce99
            else R.color.resource_color_middle_red_ff5a50
        -1 ->
            if (StockColorUtil.greenUpRedDown) R.color.resource_color_middle_red_ff5a50
            else R.color.resource_color_21ce99
        // Unlike getTrendColor, down without greenUpRedDown uses resource_color_21ce99, and 2 maps
        // to the gold color.
        0 -> ThemeColors.getDefaultColor()
        2 -> R.color.resource_color_utility_gold_ffd032
        else -> ThemeColors.getDefaultColor()
    }

    @StringRes
    @JvmStatic
    fun getSignalTextRes(signalSuggest: Int): Int {
        // Levels 5 to 1 run from buy to sale; any other value gets the default placeholder text.
        return when (signalSuggest) {
            5 -> R.string.market_buy
            4 -> R.string.market_increase_holding
            3 -> R.string.market_neutral
            2 -> R.string.market_reduce_holding
            1 -> R.string.market_sale
            else -> R.string.resource_default_value
        }
    }

    /**
     * A single shared formatter; buildRatingLabel applies its pattern again on each call before
     * formatting.
     */
    @JvmField
    val decimalFormat: DecimalFormat = DecimalFormat()

    // 根据分数和文字描述构建得分评级标签
    @Suppress("MemberVisibilityCanBePrivate", "MemberVisibilityCanPrivate")
    @JvmStatic
    fun buildRatingLabel(context: Context, ratingScore: Float): Pair<String, Int> {
        val ratingType: Int
        val ratingColor: Int
        // Bands use strict greater-than, so both 4.0 and 3.5 fall in the increase-holding band,
        // and zero or negative scores get the default text and color; neutral is gold whatever the
        // color setting.
        when {
            ratingScore > 4f -> {
                ratingType = R.string.market_buy
                ratingColor = if (StockColorUtil.greenUpRedDown)
                    R.color.resource_color_dark_green_02996b
                else
                    R.color.resource_color_middle_red_ff5a50
            }
            ratingScore > 3f -> {
                ratingType = R.string.market_increase_holding
                ratingColor = if (StockColorUtil.greenUpRedDown)
                    R.color.resource_color_chart_ma250_21ce99
                else
                    R.color.resource_color_chart_ma5_ffa650
            }
            ratingScore > 2f -> {
                ratingType = R.string.market_neutral
                ratingColor = R.color.resource_color_utility_gold_ffd032
            }
            ratingScore > 1f -> {
                ratingType = R.string.market_reduce_holding
                ratingColor = if (StockColorUtil.greenUpRedDown)
                    R.color.resource_color_chart_ma5_ffa650
                else
                    R.color.resource_color_chart_ma250_21ce99
            }
            ratingScore > 0f -> {
                ratingType = R.string.market_sale
                ratingColor = if (StockColorUtil.greenUpRedDown)
                    R.color.resource_color_middle_red_ff5a50
                else
                    R.color.resource_color_dark_green_02996b
            }
            else -> {
                ratingType = R.string.resource_default_value
                ratingColor = ThemeColors.getDefaultColor()
            }
        }
        val score = decimalFormat.run {
            this.applyPattern("0.0")
            // A score of 3.456 formats as "3.5"; a non-positive score gives an empty string, so
            // the label ends with the rating text and a trailing space.
            if (ratingScore > 0) {
                format(ratingScore)
            } else {
                ""
            }
        }
        // The rating text and score are substituted into the market_rating_score format string and
        // returned with the color as an android.util.Pair.
        return Pair(
            context.getString(R.string.market_rating_score)
                .format(context.getString(ratingType) + " $score"), ratingColor
        )
    }
}
