/*
 * Binds the DialogTitle header row of a dialog list, showing the title text and reapplying the
 * current skin on attach when the row's context is a BaseActivity.
 */
package com.symetor.asia.resource.widget.bottomselectdialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.DialogTitle
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.resource.R
import me.drakeet.multitype.ItemViewBinder

internal class DialogTitleViewBinder : ItemViewBinder<DialogTitle, DialogTitleViewBinder.ViewHolder>() {

    class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(R.id.tv_title)!!
    }

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val rootView = layoutInflater.inflate(R.layout.resource_layout_dialog_title_item, parent, false)
        // No click listener is set, so title rows do not react to taps through this binder.
        return ViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: DialogTitle) {
        holder.titleView.text = item.text
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        // The check is a plain type test, so a context that only wraps a BaseActivity skips the
        // skin step.
        val context = holder.itemView.context
        if (context is BaseActivity) {
            context.onTargetViewSkinChanged(holder.itemView)
        }
    }
}
