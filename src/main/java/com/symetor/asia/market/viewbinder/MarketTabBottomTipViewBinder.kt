/*
 * Shows the tip line at the bottom of a market tab from a DelayTipItem. Each bind resolves the
 * item's textRes string resource through the row's context and sets it on the single text view.
 * When attached, the row gets the host BaseActivity's skin, and no skin is applied when the
 * context is some other type.
 */
package com.symetor.asia.market.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import marketmodel.DelayTipItem
import me.drakeet.multitype.ItemViewBinder

/**
 * 行情：Tab，内容底部tip的ViewBinder
 */
class MarketTabBottomTipViewBinder : ItemViewBinder<Any, RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.market_item_delay_bottom_tip, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        holder as ViewHolder
        item as DelayTipItem
        // textRes must be a valid string resource id. getString throws for an id it cannot
        // resolve.
        holder.tipText.text = holder.itemView.context.getString(item.textRes)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        holder as ViewHolder
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tipText: AppCompatTextView = view.findViewById(R.id.actv_delay_bottom_tip)
    }
}
