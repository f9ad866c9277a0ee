/*
 * Renders one stock entry of a daily card as a tappable "symbol.MARKET" label inside the card's
 * stock grid. When StringUtils.subStringSafe yields an empty symbol part or the market is empty,
 * the label is hidden and its click is cleared. Otherwise the market is upper-cased with the
 * default locale, so a symbol part "700" with market "hk" reads "700.HK".
 */
package com.symetor.asia.information.daily.viewbinder

import app.listener.SwitchClickListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.hex.StringUtils
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.information.R
import java.util.Locale
import me.drakeet.multitype.ItemViewBinder
import dailyinfo.StockBrief

class DailyStockViewBinder : ItemViewBinder<StockBrief, DailyStockViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.information_daily_stock_item, parent, false)
        return ViewHolder(view)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: StockBrief) {
        val stockView = holder.stockView
        val symbol = item.symbol
        if (StringUtils.subStringSafe(symbol, 2, symbol).isEmpty() || item.market.isEmpty()) {
            stockView.visibility = View.GONE
            // Cleared so a recycled holder does not keep the click action of an earlier stock.
            holder.itemView.setOnClickListener(null)
        } else {
            stockView.visibility = View.VISIBLE
            stockView.text = "${StringUtils.subStringSafe(symbol, 2, symbol)}.${item.market.uppercase(Locale.getDefault())}"
            // A new listener holding this holder and stock replaces the old one on each bind.
            holder.itemView.setOnClickListener(SwitchClickListener(holder, item, 18))
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val stockView: TextView = view.findViewById(R.id.tv_stock)

    }
}
