/*
 * Renders a GroupListHolder as a nested grid of NavEntry cells drawn by NavItemBinder. Each holder
 * builds its own MultiTypeAdapter and inner RecyclerView wiring once, in its constructor. On each
 * bind, the grid layout manager is replaced with one sized to the group count, the adapter's items
 * are swapped for the groups, and the whole inner list is redrawn. When the row is attached inside
 * a BaseActivity, that activity reapplies the current skin to it.
 */
package com.symetor.asia.home.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.brief.data.GroupListHolder
import app.brief.data.NavEntry
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.home.R
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class NavBinder : ItemViewBinder<GroupListHolder, NavBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.home_nav_layout, group, false)
        return ViewHolder(view)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        if (holder.itemView.context is BaseActivity) {
            (holder.itemView.context as BaseActivity).onTargetViewSkinChanged(holder.itemView)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GroupListHolder) {
        val adapter = holder.adapter
        val groups = item.groups
        // For example, 5 entries give 3 columns (rows of 3 and 2), 8 give 4, and 2 give 2, one
        // column per entry.
        val size = groups.size
        // Up to four columns; three when four would leave a single entry on the last row
        holder.recyclerView.layoutManager =
            GridLayoutManager(holder.itemView.context, if (size >= 4) if (size % 4 == 1) 3 else 4 else size)
        adapter.items = groups
        // The item list is replaced wholesale, so a full refresh is used rather than per-item
        // notifications.
        adapter.notifyDataSetChanged()
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val recyclerView: RecyclerView = v.findViewById(R.id.rcv_nav_entrance)
        val adapter: MultiTypeAdapter = MultiTypeAdapter()

        init {
            // Keeps the inner grid from taking part in nested scrolling with the outer list.
            recyclerView.isNestedScrollingEnabled = false
            adapter.register(NavEntry::class.java, NavItemBinder())
            recyclerView.adapter = adapter
        }
    }
}
