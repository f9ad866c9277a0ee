/*
 * Binds BottomListItem rows of a bottom select list. Each row shows the item's text, shows a check
 * mark only when the item is selected, carries the bound item in its view tag and has the current
 * skin reapplied each time it is attached to a window.
 */
package com.symetor.asia.resource.widget.bottomselectdialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.barcode.DelegatingAdapter
import app.barcode.DispatchingClickListener
import app.dialog.BottomListItem
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.resource.R
import me.drakeet.multitype.ItemViewBinder

internal class BottomListViewBinder<T> (val callback: DelegatingAdapter) : ItemViewBinder<BottomListItem<T>, BottomListViewBinder.ViewHolder>() {

    class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(R.id.tv_title)!!
        val checkBox = itemView.findViewById<CheckBox>(R.id.cb_check)!!
    }

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val rootView = layoutInflater.inflate(R.layout.resource_bottom_list_item, parent, false)
        val holder = ViewHolder(rootView)
        // One click listener is made per holder, here rather than on each bind, and it gets the
        // holder, this binder and the code 18.
        holder.itemView.setOnClickListener(DispatchingClickListener(holder,this, 18))
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, item: BottomListItem<T>) {
        // Set again on every bind because holders are recycled between items.
        holder.itemView.tag = item
        holder.titleView.text = item.text
        if (item.selected) {
            holder.checkBox.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so unselected rows keep no space for the check mark.
            holder.checkBox.visibility = View.GONE
        }

    }

    /**
     * Only a BaseActivity context gets the skin reapplied, so a row under any other context keeps
     * its inflated look.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val context = holder.itemView.context
        if (context is BaseActivity) {
            context.onTargetViewSkinChanged(holder.itemView)
        }
    }
}
