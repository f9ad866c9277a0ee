/*
 * Binds one hot-rank row from a HotRankItem2. onCreateViewHolder inflates the row layout, and the
 * ViewHolder looks up its three text views once. onBindViewHolder fills the stock name, change
 * ratio and lead stock text, sets the click target and colours the change ratio from changeState.
 * When the row is attached to a window, the host BaseActivity, if it is one, reapplies its skin to
 * the row.
 */
package com.symetor.asia.market.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.app.ClickDispatcher
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import app.widget.AppLanguage
import marketmodel.HotRankItem2
import me.drakeet.multitype.ItemViewBinder
import stock.colors.StockColorUtil
import theme.ThemeColors

class HotRankViewBinder : ItemViewBinder<Any, RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.market_layout_hot_rank_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        holder as ViewHolder
        val rankItem = item as HotRankItem2
        val level = rankItem.changeState
        val data = rankItem.leadStock
        holder.stockName.text = rankItem.stockName
        holder.changeRatio.text = rankItem.changeRatio
        // The lead stock shows secondValue under the secondary app language and firstValue
        // otherwise. A null leadStock or a null value gives empty text, so a recycled row never
        // keeps the previous item's text.
        holder.leadStock.text = if (AppLanguage.isSecondary()) data?.secondValue.orEmpty() else data?.firstValue.orEmpty()

        // The listener is replaced on every bind, so a recycled row dispatches its current item
        // and not an earlier one.
        holder.itemView.setOnClickListener(ClickDispatcher(rankItem, 21))

        // A changeState of 2 takes the theme's flat colour. Every other state gets its colour from
        // StockColorUtil.
        if (level == 2) {
            //平盘态颜色不同
            holder.changeRatio.setTextColor(ContextCompat.getColor(holder.itemView.context, ThemeColors.flatColorRes()))
        } else {
            holder.changeRatio.setTextColor(StockColorUtil.getChangeTextColor(level, holder.itemView.context))
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        holder as ViewHolder
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val stockName = view.findViewById<TextView>(R.id.tv_stock_name)
        val changeRatio = view.findViewById<TextView>(R.id.tv_change_ratio)
        val leadStock = view.findViewById<TextView>(R.id.tv_lead_stock)
    }
}
