/*
 * Fills one label/value cell for a PlateBeforeLaterItem. The label comes from a string resource,
 * and the value is either trade-status text or the item's own text, depending on isBuy. Each time
 * the cell is attached it is refreshed for the current skin when its context is a BaseActivity.
 */
package com.symetor.asia.middleware.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.helper.TradeStatusHelper
import com.symetor.asia.middleware.model.PlateBeforeLaterItem

import me.drakeet.multitype.ItemViewBinder

class PlateBeforeLaterItemBinder : ItemViewBinder<PlateBeforeLaterItem, PlateBeforeLaterItemBinder.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val labelView: TextView = itemView.findViewById(R.id.tv_label)
        val valueView: TextView = itemView.findViewById(R.id.tv_value)
    }
    override fun onBindViewHolder(holder: ViewHolder, item: PlateBeforeLaterItem) {
        val valueView = holder.valueView
        holder.labelView.setText(item.titleRes)
        // When isBuy is true, the value text is derived from direction1 through TradeStatusHelper
        // and item.value is ignored; otherwise value is shown as is.
        if (item.isBuy) {
            valueView.text = TradeStatusHelper.getTradeStatusText(holder.itemView.context, item.direction1)
        } else {
            valueView.text = item.value
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val viewItem = inflater.inflate(R.layout.resource_layout_plate_before_later_item, parent, false)
        return ViewHolder(viewItem)
    }

    //按当前皮肤刷新条目视图
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }
}
