/*
 * Binds one SoltaDorItem2 to a list row. It fills name, code and subtitle text and two price and
 * rate pairs colored by their colorType, sets a market tag drawable and adds a click that opens
 * the stock page. The ViewHolder looks up its views and builds its TagLayoutManager once.
 * onBindViewHolder only fills them and overwrites every field, so a recycled row keeps nothing
 * from its previous item. Each time a row is attached, it is handed to the host activity's
 * onTargetViewSkinChanged.
 */
package com.symetor.asia.market.detail.ahstock

import app.soltador.SoltaDorItem2
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.order.RouteHelper
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.resource.widget.tag.TagLayout
import com.symetor.asia.resource.widget.tag.TagLayoutManager
import me.drakeet.multitype.ItemViewBinder
import stock.colors.StockColorUtil

class SoltaDorViewBinder : ItemViewBinder<SoltaDorItem2, SoltaDorViewBinder.ViewHolder>() {

    /**
     * aRank comes from detailList and hRank from quoteList. Either may be null, which leaves its
     * price and rate text empty and takes its color from colorType 2.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: SoltaDorItem2) {
        val context = holder.itemView.context
        val aRank = item.detailList
        val hRank = item.quoteList
        holder.nameView.text = MarketHelper.getBilingualName(item.displayName, item.tag)
        holder.codeView.text = item.name
        holder.premiumView.text = item.subtitle
        holder.hPriceView.text = hRank?.price as String?
        holder.hRateView.text = hRank?.rate as String?
        holder.aPriceView.text = aRank?.price as String?
        holder.aRateView.text = aRank?.rate as String?

        var changeColor = StockColorUtil.getChangeTextColor(aRank?.colorType ?: 2, context)
        holder.aPriceView.setTextColor(changeColor)
        holder.aRateView.setTextColor(changeColor)

        // changeColor is reused for the second pair; each pair's price and rate share one color.
        changeColor = StockColorUtil.getChangeTextColor(hRank?.colorType ?: 2, context)
        holder.hPriceView.setTextColor(changeColor)
        holder.hRateView.setTextColor(changeColor)

        // The tag is set on every bind, so a recycled row does not keep the previous item's tag.
        holder.tagLayoutManager.setTagResources(
            MarketHelper.getMarketTagDrawable(
                item.code
            ), -1
        )

        // The stock page of the row's share (item.code its market, item.name the code shown in
        // codeView) shows the A/H pair in its A/H block.
        holder.itemView.setOnClickListener {
            RouteHelper.openStockPage(holder.itemView.context, item.code, item.displayName, item.name, "")
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.market_ah_list_item, parent, false))
    }

    /**
     * The row's context must be a BaseActivity, or the cast throws.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        ((holder.itemView.context) as BaseActivity).onTargetViewSkinChanged(holder.itemView)
    }

    /**
     * Looks up the row's views once per holder, so each bind avoids findViewById.
     */
    class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = itemView.findViewById(R.id.stock_name)
        val codeView: TextView = itemView.findViewById(R.id.stock_code)
        private val delayView: View = itemView.findViewById(R.id.delay_icon)
        val aPriceView: TextView = itemView.findViewById(R.id.astock_price)
        val aRateView: TextView = itemView.findViewById(R.id.astock_rate)
        val hPriceView: TextView = itemView.findViewById(R.id.hstock_price)
        val hRateView: TextView = itemView.findViewById(R.id.hstock_rate)
        val premiumView: TextView = itemView.findViewById(R.id.premium)
        val tagLayoutManager: TagLayoutManager

        /**
         * Built once per holder over tl_tag; onBindViewHolder only sets its tag resources.
         */
        init {
            val context: Context = itemView.context
            val tagLayout: TagLayout = itemView.findViewById(R.id.tl_tag)
            tagLayoutManager =
                TagLayoutManager(
                    TagLayoutManager.Config(context, tagLayout)
                )
        }
    }
}
