/*
 * Shows either the last-thirty-days analyst rating and target price, or an empty message when the
 * stats carry neither. setData decides visibility from the two nullable parts, then forwards each
 * present part to its child layout.
 */
package com.symetor.asia.market.detail.analysis

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.belnorex.logger.Logs
import com.symetor.asia.market.R
import com.symetor.asia.network.model.market.AnalysisInfoResp
import theme.ThemeColors

class LastThirtyDaysLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {

    private val analystRatingLayout: AnalystRatingLayout
    private val targetPricePredictionLayout: TargetPricePredictionLayout
    private val emptyText: TextView

    init {
        orientation = VERTICAL
        inflate(context, R.layout.market_layout_last_thirty_days, this)
        analystRatingLayout = findViewById(R.id.analyst_rating_layout)
        targetPricePredictionLayout = findViewById(R.id.target_price_prediction_layout)
        emptyText = findViewById(R.id.empty_text)
    }

    fun setData(ratingStats: AnalysisInfoResp.RatingStats?) {
        // A null stats object returns early, leaving the visibility and child data from any
        // earlier call.
        if (ratingStats == null) return

        val rating = ratingStats.rating
        val price = ratingStats.price

        // 判断评级和 price 是否均为 null
        if (rating == null && price == null) {
            analystRatingLayout.visibility = GONE
            targetPricePredictionLayout.visibility = GONE
            emptyText.visibility = VISIBLE
            emptyText.setTextColor(ContextCompat.getColor(context, ThemeColors.emptyTextColorRes()))
            Logs.facade.info(
                "LastThirtyDaysLayout rating states is null or price is null, show empty view"
            )
            return
        }
        // Both children become visible when either part is present, even if the other part is
        // null.
        analystRatingLayout.visibility = VISIBLE
        targetPricePredictionLayout.visibility = VISIBLE
        emptyText.visibility = GONE

        // A null rating leaves the analyst rating layout with whatever data it had before.
        rating?.run {
            Logs.facade.info(
                "LastThirtyDaysLayout rating item is nonnull, set rating data"
            )
            analystRatingLayout.setData(this)
        }

        Logs.facade.info(
            "LastThirtyDaysLayout set target price data"
        )
        // price may be null here; setPrice returns on null, so the indicator keeps its previous
        // data.
        targetPricePredictionLayout.setPrice(price)
    }
}
