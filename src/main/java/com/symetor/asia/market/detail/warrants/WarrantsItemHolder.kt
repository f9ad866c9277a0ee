/*
 * Shows one warrant as a table row: name, code and delay views from the inflated layout, plus 17
 * numeric TextView columns that init builds in code and appends to ll_item. Each column takes its
 * width from WarrantsSortHelper.ItemWidthHelper by index. bind fills the columns from a
 * WarrantsModel, mostly through bindValue. That helper turns a sentinel value into "--", can color
 * a value by its sign, and formats with a given precision.
 */
package com.symetor.asia.market.detail.warrants

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import stock.colors.StockColorUtil
import com.symetor.asia.market.R
import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.network.model.market.DelayModel
import com.symetor.asia.network.model.market.WarrantsModel
import com.symetor.asia.resource.widget.horizontalscrollview.LinkageHorizontalScrollView
import com.symetor.asia.resource.widget.recycler.RecyclerViewHolder
import app.helper.NumberFormats
import app.dispatch.ClickDispatcher as ItemClickListener
import app.hex.StringUtils
import theme.ThemeColors

class WarrantsItemHolder(parent: ViewGroup) : RecyclerViewHolder<DelayModel>(
    LayoutInflater.from(parent.context).inflate(R.layout.market_item_market_warrants, parent, false)) {
    companion object {
        /**
         * Compared against with Double.compareTo, which gives a negative, zero or positive result
         * for the color lookup.
         */
        const val ZERO = 0

        /**
         * Steps run in order. The sentinel check comes first, so a matching value shows "--" and
         * is neither colored nor formatted. Then comes the optional sign color, then the number.
         * Example: premium -100.0 with emptyNumber -100.0 shows "--", while premium 12.5 is
         * formatted with precision 6.
         */
        fun bindValue(
            holder: WarrantsItemHolder
            , view: TextView
            , value: Double
            , colorNeeded: Boolean = false
            , precision: Int = 3
            , emptyNumber: Double? = null
        ) {
            // Exact equality on Double, so only a value equal to the sentinel, such as -1.0,
            // counts as empty.
            if (emptyNumber != null && value == emptyNumber) {
                view.run {
                    text = "--"
                }
                return
            }
            if (colorNeeded) {
                // The sign of the value picks the color: for a change ratio of -0.5, compareTo
                // gives a negative number.
                val type = value.compareTo(ZERO)
                view.setTextColor(StockColorUtil.getChangeTextColor(type, holder.itemView.context))
            }
            view.text = NumberFormats.formatNumber(precision, value)
        }
    }

    @JvmField
    val stockNameView = itemView.findViewById<TextView>(R.id.tv_stock_name)
    @JvmField
    val stockCodeView = itemView.findViewById<TextView>(R.id.tv_stock_code)
    @JvmField
    val delayIconView  = itemView.findViewById<View>(R.id.v_delay_icon)
    @JvmField
    val scrollView = itemView.findViewById<LinkageHorizontalScrollView>(R.id.lhsv_item)

    @JvmField
    val currentPriceView: TextView
    @JvmField
    val changeRatioView: TextView
    @JvmField
    val indexAmountView: TextView
    @JvmField
    val changeValueView: TextView
    @JvmField
    val premiumView: TextView
    @JvmField
    val maturityDayView: TextView
    @JvmField
    val rightPriceView: TextView
    @JvmField
    val outstandingRatioView: TextView
    @JvmField
    val itmValueView: TextView
    @JvmField
    val impliedVolatilityView: TextView
    @JvmField
    val effectiveLeverView: TextView
    @JvmField
    val reclaimPriceView: TextView
    @JvmField
    val reclaimPriceDifferView: TextView
    @JvmField
    val leverageRatioView: TextView
    @JvmField
    val exchangeRatioView: TextView
    @JvmField
    val deltaView: TextView
    @JvmField
    val breakEvenPointView: TextView

    init {
        val layout = itemView.findViewById<LinearLayout>(R.id.ll_item)

        // Each column's width index matches its order of creation, 0 to 16, and addView appends,
        // so the order of these lines is the on-screen column order.
        currentPriceView = createColumn(layout, WarrantsSortHelper.ItemWidthHelper.getItemWidth(0))
        changeRatioView = createColumn(layout, WarrantsSortHelper.ItemWidthHelper.getItemWidth(1))
        indexAmountView = createColumn(layout, WarrantsSortHelper.ItemWidthHelper.getItemWidth(2))
        changeValueView = createColumn(layout, WarrantsSortHelper.ItemWidthHelper.getItemWidth(3))
        premiumView = createColumn(layout, WarrantsSortHelper.ItemWidthHelper.getItemWidth(4))
        maturityDayView = createColumn(layout, WarrantsSortHelper.ItemWidthHelper.getItemWidth(5))
        rightPriceView = createColumn(layout, WarrantsSortHelper.ItemWidthHelper.getItemWidth(6))
        outstandingRatioView = createColumn(layout, WarrantsSortHelper.ItemWidthHelper.getItemWidth(7))
        itmValueView = createColumn(layout, WarrantsSortHelper.ItemWidthHelper.getItemWidth(8))
        impliedVolatilityView = createColumn(layout, WarrantsSortHelper.ItemWidthHelper.getItemWidth(9))
        effectiveLeverView = createColumn(layout, WarrantsSortHelper.ItemWidthHelper.getItemWidth(10))
        reclaimPriceView = createColumn(layout, WarrantsSortHelper.ItemWidthHelper.getItemWidth(11))
        reclaimPriceDifferView = createColumn(layout, WarrantsSortHelper.ItemWidthHelper.getItemWidth(12))
        leverageRatioView = createColumn(layout, WarrantsSortHelper.ItemWidthHelper.getItemWidth(13))
        exchangeRatioView = createColumn(layout, WarrantsSortHelper.ItemWidthHelper.getItemWidth(14))
        deltaView = createColumn(layout, WarrantsSortHelper.ItemWidthHelper.getItemWidth(15))
        breakEvenPointView = createColumn(layout, WarrantsSortHelper.ItemWidthHelper.getItemWidth(16))

        itemView.setOnClickListener(ItemClickListener(this, 8))
    }

    @SuppressLint("SetTextI18n")
    override fun bind(position: Int, data: DelayModel) {
        // Non-warrant data returns before any view is touched, so the row keeps whatever it showed
        // last.
        val wr = (data as? WarrantsModel) ?: return

        val text = MarketHelper.getBilingualName(wr.stockName, wr.stockNameEnglish)
        stockNameView.text = text
        stockCodeView.text = StringUtils.substringFrom(2, wr.symbol, "")
        // Hidden on every bind, whatever the model holds.
        delayIconView.visibility = View.GONE
        indexAmountView.text = NumberFormats.formatLargeAmount(itemView.context, wr.indexAmount)
        maturityDayView.text = wr.maturityDay

        bindValue(this, currentPriceView, wr.currentPrice)
        // Only the change ratio passes colorNeeded, so it is the one column colored by sign; the
        // others keep the color that createColumn set.
        bindValue(this, changeRatioView, wr.changeRatio, true, 7)
        bindValue(this, changeValueView, wr.changeValue)
        // Sentinels differ by field: premium and effective lever treat -100.0 as empty, and the
        // other calls that pass emptyNumber use -1.0. Current price, change ratio and change value
        // have no sentinel, so they always show a number.
        bindValue(this, premiumView, wr.premium, precision = 6, emptyNumber = -100.0)
        bindValue(this, rightPriceView, wr.rightPrice, emptyNumber = -1.0)
        bindValue(this, impliedVolatilityView, wr.impliedVolatility, emptyNumber = -1.0)
        bindValue(this, deltaView, wr.delta, emptyNumber = -1.0)
        bindValue(this, effectiveLeverView, wr.effectiveLever, precision = 2, emptyNumber = -100.0)
        bindValue(this, leverageRatioView, wr.leverageRatio, precision = 2, emptyNumber = -1.0)
        bindValue(this, exchangeRatioView, wr.exchangeRatio, precision = 2, emptyNumber = -1.0)
        bindValue(this, outstandingRatioView, wr.outstandingRatio, precision = 6, emptyNumber = -1.0)
        bindValue(this, breakEvenPointView, wr.breakEvenPoint, emptyNumber = -1.0)
        bindValue(this, reclaimPriceView, wr.reclaimPrice, emptyNumber = -1.0)
        bindValue(this, reclaimPriceDifferView, wr.reclaimPriceDiffer, precision = 7, emptyNumber = -1.0)

        // Formatted with precision 6 and no sentinel check, so this column never shows "--". An
        // itmType of 1 or 2 appends a localized suffix; any other value leaves the number alone.
        var itmValueText = NumberFormats.formatNumber(6, wr.itmValue)
        when (wr.itmType) {
            1 -> {
                itmValueText += itemView.context.getString(R.string.market_itm_in)
            }
            2 -> {
                itmValueText += itemView.context.getString(R.string.market_itm_out)
            }
        }
        itmValueView.text = itmValueText
    }

    /**
     * Each call appends a new TextView to layout, right-aligned at 16sp with the theme text color
     * and the given fixed width; a call outside init would add an extra column.
     */
    fun createColumn(layout: LinearLayout, width: Int): TextView {
        val view = TextView(layout.context).apply {
            gravity = Gravity.END
            setTextColor(ContextCompat.getColor(itemView.context, ThemeColors.getTextColorRes()))
            textSize = 16.0f
        }
        layout.addView(view, LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))
        return view
    }
}
