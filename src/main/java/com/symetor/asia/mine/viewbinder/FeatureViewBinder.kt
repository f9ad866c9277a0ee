/*
 * Binds MenuItem2 entries to a row with a single title: the title text is copied from the item,
 * and tapping the row runs the item's clickAction with the row's Context.
 */
package com.symetor.asia.mine.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.mine.R
import com.symetor.asia.mine.viewmodel.MenuItem2
import me.drakeet.multitype.ItemViewBinder

class FeatureViewBinder : ItemViewBinder<Any, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = inflater.inflate(R.layout.resources_layout_mine_feature_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        val view = holder as ViewHolder
        val feature = item as MenuItem2

        val titleView = view.titleView

        titleView.text = feature.title

        // The listener is replaced on every bind, so a recycled row always runs the action of the
        // item it currently shows.
        view.itemView.setOnClickListener {
            feature.clickAction.invoke(view.itemView.context)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
    }
}
