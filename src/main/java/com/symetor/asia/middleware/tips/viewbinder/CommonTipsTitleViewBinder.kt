/*
 * Binds title rows of a MultiType list from ItemConfig items. Each bind fills two TextViews from
 * string resource ids and puts a SwitchClickListener on the whole row. The row view is passed to
 * the host BaseActivity's onTargetViewSkinChanged whenever it is attached; other contexts skip
 * that call.
 */
package com.symetor.asia.middleware.tips.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config2.ItemConfig
import app.listener.SwitchClickListener
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.R
import me.drakeet.multitype.ItemViewBinder

class CommonTipsTitleViewBinder : ItemViewBinder<Any, RecyclerView.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tipsView = view.findViewById<TextView>(R.id.tv_tips)
        val titleView = view.findViewById<TextView>(R.id.tv_title)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val root = inflater.inflate(R.layout.resource_common_tips_title_layout, parent, false)
        return ViewHolder(root)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        val viewHolder = holder as ViewHolder
        val itemData = item as ItemConfig
        // A new listener is set on every bind and replaces the previous one, so a recycled row
        // never keeps an earlier item's listener.
        viewHolder.itemView.setOnClickListener(SwitchClickListener(itemData, holder, 9))
        val tipsView = viewHolder.tipsView
        // setText with an Int treats count as a string resource id, not as a number to print; the
        // same holds for index below.
        tipsView.setText(itemData.count)
        val titleView = viewHolder.titleView
        titleView.setText(itemData.index)
    }
}
