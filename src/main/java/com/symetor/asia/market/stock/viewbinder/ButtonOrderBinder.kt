/*
 * Binds an IconTipItem to a single order button. The button's text comes from the item, and a
 * click runs the item's action with the clicked view's context. When a row is attached, the
 * hosting BaseActivity, if there is one, re-applies its skin to the row.
 */
package com.symetor.asia.market.stock.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.viewmodel.IconTipItem
import me.drakeet.multitype.ItemViewBinder

class ButtonOrderBinder : ItemViewBinder<IconTipItem, ButtonOrderBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.market_button_order_item, parent, false)
        return ViewHolder(root)
    }

    /**
     * The as? cast yields null for any context that is not a BaseActivity, so the skin call is
     * skipped for such a context.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: IconTipItem) {
        holder.orderButton.run {
            text = item.title
            // A new listener replaces the old one on every bind, so a recycled button always
            // triggers the current item's action.
            setOnClickListener { view ->
                item.action(view.context)
            }
        }
    }

    class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val orderButton: TextView = root.findViewById(R.id.tv_order_button)
    }
}
