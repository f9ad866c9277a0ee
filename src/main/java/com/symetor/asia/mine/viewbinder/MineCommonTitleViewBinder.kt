/*
 * Shows section titles from TitleItem string resources in a multitype list, and reskins each title
 * row through the hosting BaseActivity whenever the row is attached to the window.
 */
package com.symetor.asia.mine.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.mine.R
import com.symetor.asia.mine.model.TitleItem
import me.drakeet.multitype.ItemViewBinder

/**
 * 通用模块标题
 */
class MineCommonTitleViewBinder : ItemViewBinder<Any, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.mine_layout_mine_common_title_item,
            parent, false)
        return CommonTitleViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        val viewHolder = holder as CommonTitleViewHolder
        val settingItem = item as TitleItem
        // titleRes is a string resource id that setText resolves, so it must name a valid string
        // or the lookup throws.
        viewHolder.titleView.setText(settingItem.titleRes)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // This is called on every attach, not only when the row is created, so recycled rows pick
        // up skin changes. Hosts that are not a BaseActivity skip it.
        val viewHolder = holder as CommonTitleViewHolder
        (viewHolder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(viewHolder.itemView)
    }

    inner class CommonTitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.tv_title)
    }
}
