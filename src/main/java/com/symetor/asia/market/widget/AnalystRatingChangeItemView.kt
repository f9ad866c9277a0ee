/*
 * Inflates a rating-change row and binds one AgencyRatingItem into it. The row shows the
 * organisation and date, the previous and current rating and price, a signed price change in
 * brackets coloured by trend, and a rating-change line in the alternate trend colour. Views are
 * looked up once in init, so setData can rebind the same row many times.
 */
package com.symetor.asia.market.widget

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.barcode.MarketStyleHelper
import app.hex.ParseUtils
import com.symetor.asia.market.R
import com.symetor.asia.network.model.market.AgencyRatingItem

class AnalystRatingChangeItemView(context: Context) : ConstraintLayout(context) {

    val researchTitle: TextView
    val time: TextView
    val lastRating: TextView
    val currentRating: TextView
    val lastPrice: TextView
    val currentPrice: TextView
    val priceDifference: TextView
    val ratingResult: TextView

    init {
        inflate(context, R.layout.market_layout_analyst_rating_change_item, this)
        researchTitle = findViewById(R.id.actv_research_title)
        time = findViewById(R.id.tv_time)
        lastRating = findViewById(R.id.tv_last_rating)
        currentRating = findViewById(R.id.tv_current_rating)
        lastPrice = findViewById(R.id.tv_last_price)
        currentPrice = findViewById(R.id.tv_current_price)
        priceDifference = findViewById(R.id.price_difference)
        ratingResult = findViewById(R.id.rating_result)
    }

    fun setData(data: AgencyRatingItem?) {
        // A null item leaves every view with the text it already had.
        if (data == null) return
        researchTitle.text = data.organizationName
        time.text = data.date
        val last = data.last
        val current = data.current
        if (last != null) {
            lastRating.setText(MarketStyleHelper.getSignalTextRes(last.rating))
            lastPrice.text = last.price
        } else {
            // A missing side puts the default placeholder in both its rating and price views, so
            // no stale value from an earlier bind stays there.
            lastRating.setText(R.string.resource_default_value)
            lastPrice.setText(R.string.resource_default_value)
        }
        if (current != null) {
            currentRating.setText(MarketStyleHelper.getSignalTextRes(current.rating))
            currentPrice.text = current.price
        } else {
            currentRating.setText(R.string.resource_default_value)
            currentPrice.setText(R.string.resource_default_value)
        }
        val colorType = data.colorType
        val trendColor = MarketStyleHelper.getTrendColor(colorType)
        // A change that parses above zero gets a leading plus. Zero, negatives and unparseable
        // text, which falls back to 0.0, are shown as given. For example "1.5" becomes "(+1.5)"
        // and "-2" becomes "(-2)".
        val priceText = String.format(
            "(%s)",
            *arrayOf<Any?>(
                if ((ParseUtils.parseDoubleOr(
                        data.priceChange,
                        0.0
                    ) > 0)
                ) ("+" + data.priceChange) else data.priceChange
            )
        )
        val priceTextSpan = SpannableString(priceText)
        // The span runs from index 1 to length - 1, so only the inner value is coloured. In
        // "(+1.5)", which has length 6, characters 1 to 5 cover "+1.5" and the brackets keep the
        // default colour.
        priceTextSpan.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, trendColor)),
            1, priceText.length - 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // With colorType 2 the price difference view is not written, so it keeps its previous
        // text.
        if (colorType != 2) {
            priceDifference.text = priceTextSpan
        }
        val trendAltColor = MarketStyleHelper.getTrendAltColor(colorType)
        val ratingChangeTemplate = resources.getString(R.string.market_rating_change)
        val ratingChangeText = String.format(ratingChangeTemplate, data.ratingChange)
        ratingResult.text = ratingChangeText
        ratingResult.setTextColor(resources.getColor(trendAltColor))
    }
}
