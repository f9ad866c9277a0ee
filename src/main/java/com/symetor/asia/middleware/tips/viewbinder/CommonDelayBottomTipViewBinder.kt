/*
 * Renders one RecyclerView row of a MultiType list. onCreateViewHolder inflates the delayed bottom
 * tip layout, and onBindViewHolder fills its single TextView from a TextStyle item.
 * onViewAttachedToWindow passes the row to the host activity each time the row appears.
 */
package com.symetor.asia.middleware.tips.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config2.TextStyle
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.R
import me.drakeet.multitype.ItemViewBinder

class CommonDelayBottomTipViewBinder : ItemViewBinder<Any, RecyclerView.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tipText = view.findViewById<TextView>(R.id.tv_delay_bottom_tip)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val root = inflater.inflate(R.layout.resource_item_delay_bottom_tip, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // Both casts throw ClassCastException if this binder is mapped to another holder or item
        // type, so it must be registered for TextStyle items only.
        val viewHolder = holder as ViewHolder
        val itemData = item as TextStyle
        val tipText = viewHolder.tipText
        tipText.text = holder.itemView.context.getString(itemData.textResId)
        // Only the start padding changes, taken from the item's maxLines; top, end and bottom keep
        // the values from the layout.
        tipText.setPadding(itemData.maxLines,
                tipText.paddingTop, tipText.paddingEnd, tipText.paddingBottom)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val parent = holder.itemView.context
        val activity = parent as? BaseActivity
        activity?.onTargetViewSkinChanged(holder.itemView)
    }

}
