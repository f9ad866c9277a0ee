/*
 * Renders a portfolio summary card in a multitype RecyclerView list from one PortfolioMarketState.
 * The holder looks up its five text views once, and each bind fills them, writing "HKD --" or "--"
 * when a value string is empty. The CNY market value view is always hidden, while the settled CNY
 * view shows only when cnyVisible is set. Binding also installs two click listeners, and attaching
 * to a window asks a BaseActivity host to apply its skin to the row.
 */
package com.symetor.asia.home.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.barcode.DispatchingClickListener
import app.brief.data.PortfolioMarketState
import app.hex.NumberFormatUtils as NumberFormatter
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.home.R
import com.symetor.asia.home.controller.HomeTabItemClickListener
import me.drakeet.multitype.ItemViewBinder

class HomePortfolioPreviewViewBinder : ItemViewBinder<PortfolioMarketState, HomePortfolioPreviewViewBinder.PortfolioPreviewHolder>() {

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): PortfolioPreviewHolder {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        val view = layoutInflater.inflate(R.layout.home_portfolio_layout_preview_item, viewGroup, false)
        return PortfolioPreviewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: PortfolioPreviewHolder, item: PortfolioMarketState) {
        val context = viewHolder.itemView.context
        // Set market value
        val hkMarketValue = item.marketValueHKD
        // If the formatter returns null, the raw marketValueHKD string is used, so an empty raw
        // value still reaches the placeholder check below.
        val formattedHkValue = NumberFormatter.formatPrice(2, hkMarketValue, hkMarketValue) ?: item.marketValueHKD
        viewHolder.hkValue.text = if (formattedHkValue.isEmpty()) {
            "HKD --"
        } else {
            "HKD $formattedHkValue"
        }

        // Hide CNY value
        viewHolder.cnyValue.visibility = View.GONE

        // Set HKD settle market value
        val hkValue = item.settleHkd
        viewHolder.settleHkdValue.text = if (hkValue.isEmpty()) "HKD --" else "HKD ${hkValue}"

        // An empty settleCny becomes "--", so the row reads "CNY --" rather than "CNY ".
        val cnyValue = item.settleCny.ifEmpty { "--" }
        // Visibility is set in both branches because holders are recycled: a holder that showed
        // CNY for one item must hide it again for an item with cnyVisible false.
        if (item.cnyVisible) {
            viewHolder.settleCnyValue.text = "CNY $cnyValue"
            viewHolder.settleCnyValue.visibility = View.VISIBLE
        } else {
            viewHolder.settleCnyValue.visibility = View.GONE
        }
        // Both listeners are replaced on every bind, so a recycled holder never keeps the previous
        // item's listener.
        viewHolder.totalText.setOnClickListener(DispatchingClickListener(context, item, 9))
        viewHolder.itemView.setOnClickListener(HomeTabItemClickListener(3))
    }

    override fun onViewAttachedToWindow(viewHolder: PortfolioPreviewHolder) {
        // The type check comes before the cast, so a host that is not a BaseActivity just skips
        // skinning.
        if (viewHolder.itemView.context is BaseActivity) {
            (viewHolder.itemView.context as BaseActivity).onTargetViewSkinChanged(viewHolder.itemView)
        }
    }

    /**
     * Holds the view lookups for one inflated card so binds do not repeat findViewById.
     */
    class PortfolioPreviewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val totalText = view.findViewById<android.widget.TextView>(R.id.tv_portfolio_preview_total_text)
        val hkValue = view.findViewById<android.widget.TextView>(R.id.tv_portfolio_preview_hk_value)
        val cnyValue = view.findViewById<android.widget.TextView>(R.id.tv_portfolio_preview_cny_value)
        val settleHkdValue = view.findViewById<android.widget.TextView>(R.id.tv_portfolio_preview_settle_hkd_value)
        val settleCnyValue = view.findViewById<android.widget.TextView>(R.id.tv_portfolio_preview_settle_cny_value)
    }
}
