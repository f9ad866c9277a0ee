/*
 * Binds DialogOption rows in a dialog list. Each row shows the option text and keeps the bound
 * option in its view tag. It gets one click listener when its holder is created, and the current
 * skin is reapplied on attach when its context is a BaseActivity.
 */
package com.symetor.asia.resource.widget.bottomselectdialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.DialogOption
import app.listener.ClickListener
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.home.controller.CallbackDispatcher
import com.symetor.asia.resource.R
import me.drakeet.multitype.ItemViewBinder

internal class DialogOptionViewBinder<T> : ItemViewBinder<DialogOption<T>, DialogOptionViewBinder.ViewHolder>() {

    var controller: CallbackDispatcher? = null

    class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val optionView = itemView.findViewById<TextView>(R.id.tv_option)!!
    }

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val rootView = layoutInflater.inflate(R.layout.resource_layout_dialog_option_item, parent, false)
        val holder = ViewHolder(rootView)
        // Made once per holder with this binder and the code 14, so a recycled holder keeps the
        // same listener across binds.
        holder.itemView.setOnClickListener(ClickListener(holder,this, 14))
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, item: DialogOption<T>) {
        holder.optionView.text = item.text
        // Overwritten on every bind, so a recycled row's tag holds the option it currently shows.
        holder.itemView.tag = item
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val context = holder.itemView.context
        if (context is BaseActivity) {
            context.onTargetViewSkinChanged(holder.itemView)
        }
    }
}
