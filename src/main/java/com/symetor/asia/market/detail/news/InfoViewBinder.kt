/*
 * Binds each SecurityListInfoItem to a row showing its title, source and time, and passes row
 * clicks to the function supplied by the frame.
 */
package com.symetor.asia.market.detail.news

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.network.model.market.SecurityListInfoItem

import me.drakeet.multitype.ItemViewBinder

class InfoViewBinder(val clickListener: (SecurityListInfoItem) -> Unit) :
    ItemViewBinder<SecurityListInfoItem, InfoViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.resource_list_info_item,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: SecurityListInfoItem
    ) {
        holder.titleView.text = item.title
        holder.sourceView.text = item.source
        holder.timeView.text = item.time
        // The listener is set again on every bind, so a recycled row reports the item it currently
        // shows.
        holder.itemView.setOnClickListener {
            clickListener.invoke(item)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(R.id.tv_title)
        val sourceView = itemView.findViewById<TextView>(R.id.tv_source)
        val timeView = itemView.findViewById<TextView>(R.id.tv_time)

        /**
         * Runs once for each created holder. When the row's context is a BaseActivity, the new row
         * is passed to its onTargetViewSkinChanged; any other context skips this step.
         */
        init {
            val activity = itemView.context
            if (activity is BaseActivity) {
                activity.onTargetViewSkinChanged(itemView)
            }
        }
    }

}
