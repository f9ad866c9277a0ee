/*
 * Shows a target-price indicator with highest, lowest, average and current prices, and keeps its
 * colors in line with the theme. applyIndicatorColors reads the colors from ThemeColors on every
 * call; it runs once at construction and again on each skin change when the context is a
 * BaseActivity. setPrice parses the four price strings, turns any that cannot be parsed into null,
 * and passes them to MultiIndicator in one IndicatorData.
 */
package com.symetor.asia.market.detail.analysis

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import cn.belnorex.logger.Logs
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.market.R
import com.symetor.asia.market.widget.chart.MultiIndicator
import com.symetor.asia.network.model.market.AnalysisInfoResp
import app.hex.ParseUtils
import theme.ThemeColors

class TargetPricePredictionLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {

    private val multiIndicator: MultiIndicator

    init {
        orientation = VERTICAL
        inflate(context, R.layout.market_layout_target_price_prediction, this)
        multiIndicator = findViewById(R.id.prediction_indicator)
        applyIndicatorColors()

        // 换肤时重新设置指示器颜色
        (context as? BaseActivity)?.let { activity ->
            SkinManager.registerSkinView(activity, object : SkinAttrBinding(this) {
                override fun onSkinChanged() {
                    applyIndicatorColors()
                }
            })
        }
    }

    /**
     * The colors are resolved on every call rather than stored, so each call picks up the current
     * theme's values. Titles, base line, upper indicator and empty state use the secondary color;
     * prices use the primary color.
     */
    fun applyIndicatorColors() {
        val secondaryColor = ContextCompat.getColor(context, ThemeColors.secondaryColorRes())
        multiIndicator.apply {
            averageTitleColor = secondaryColor
            averagePriceColor = ContextCompat.getColor(context, ThemeColors.primaryColorRes())
            extremeTitleColor = secondaryColor
            extremePriceColor = ContextCompat.getColor(context, ThemeColors.primaryColorRes())

            baseLineColor = secondaryColor
            upperIndicatorColor = secondaryColor
            emptyColor = secondaryColor
            invalidate()
        }
    }

    fun setPrice(price: AnalysisInfoResp.Price?) {
        // A null price returns without touching the indicator, which keeps its previous data.
        if (price == null) return

        // Each field is parsed on its own, so one bad string gives null for that value only.
        val max = parseTargetPrice(price.max)
        val min = parseTargetPrice(price.min)
        val average = parseTargetPrice(price.average)
        val current = parseTargetPrice(price.current)

        val indicatorData = MultiIndicator.IndicatorData().apply {
            this.highest = max
            this.lowest = min
            this.current = current
            this.average = average
        }

        Logs.facade.info(
            "TargetPricePredictionLayout price = $price" + ", multi indicator set data"
        )
        multiIndicator.setData(indicatorData)
    }

    companion object {

        const val zeroValue = 0

        @JvmStatic
        fun parseTargetPrice(value: String): Double? {
            // NaN is passed as the fallback and then mapped to null, so the indicator gets no
            // value instead of a NaN number.
            val price = ParseUtils.parseDoubleOr(value, Double.NaN)
            if (price.isNaN())
                return null
            return price
        }
    }
}
