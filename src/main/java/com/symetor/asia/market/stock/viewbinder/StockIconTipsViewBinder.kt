/*
 * Binds an IconTipModel to a row with an icon, a title, an optional description and a help icon.
 * Views are looked up once per holder. Each bind sets content and visibility, then attaches fresh
 * click listeners built from the current item and context, so a recycled row never dispatches
 * clicks for its previous item.
 */
package com.symetor.asia.market.stock.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.barcode.DispatchingClickListener
import app.listener.SwitchClickListener
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.viewmodel.IconTipModel
import me.drakeet.multitype.ItemViewBinder

/**
 * To describe a stock icon with its tips, description and help button
 */
class StockIconTipsViewBinder : ItemViewBinder<IconTipModel, StockIconTipsViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.market_item_stock_icon_tips, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: IconTipModel) {
        val helpView = holder.helpView
        val context = holder.itemView.context

        holder.iconView.setImageResource(item.iconRes)
        holder.tipsView.text = item.title

        val descriptionView = holder.descriptionView
        val description = item.description
        descriptionView.text = description
        // An empty description hides the view completely instead of leaving a blank gap.
        descriptionView.isVisible = description.isNotEmpty()

        // The help icon gets its listener even when showHelp is false. A View that is not visible
        // receives no touches, so the listener only fires once showHelp makes the icon visible.
        helpView.isVisible = item.showHelp
        helpView.setOnClickListener(SwitchClickListener(item, context, 7))
        // The description gets its listener whether or not it is visible. Like the help listener,
        // it is rebuilt on every bind with the current item.
        descriptionView.setOnClickListener(DispatchingClickListener(item,
                context, 6))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tipsView: TextView = itemView.findViewById(R.id.tv_tips)
        val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
        val descriptionView: TextView = itemView.findViewById(R.id.tv_description)
        val helpView: ImageView = itemView.findViewById(R.id.iv_help)
    }

    // Re-applies the current skin to the item view
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val context = holder.itemView.context
        // Without a BaseActivity context the row stays as inflated, with no skin applied.
        val baseActivity = if (context is BaseActivity) context else null
        baseActivity?.onTargetViewSkinChanged(holder.itemView)
    }
}
