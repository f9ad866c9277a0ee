/*
 * Renders a single news headline row from a TextAction<String, String>: the title view shows
 * item.text, and a tap goes to a ClickDispatcher built from the item. Attaching the row to a
 * window asks a BaseActivity host to apply its skin.
 */
package com.symetor.asia.home.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.brief.data.TextAction
import com.symetor.asia.app.ClickDispatcher
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.home.R
import me.drakeet.multitype.ItemViewBinder

class InstantNewsBinder : ItemViewBinder<TextAction<String, String>, InstantNewsBinder.ViewHolder>() {
    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the inflated view to the parent itself.
        val view = layoutInflater.inflate(R.layout.home_instant_news_layout, viewGroup, false)
        return InstantNewsBinder.ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleText = view.findViewById<TextView>(R.id.tv_title)
    }

    override fun onViewAttachedToWindow(viewHolder: ViewHolder) {
        // The type check keeps the cast below from failing when the host is not a BaseActivity.
        if (viewHolder.itemView.context is BaseActivity) {
            (viewHolder.itemView.context as BaseActivity).onTargetViewSkinChanged(viewHolder.itemView)
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: TextAction<String, String>) {
        viewHolder.titleText.text = item.text
        // The listener is replaced on every bind, so a recycled row dispatches its current item,
        // never an earlier one.
        viewHolder.itemView.setOnClickListener(ClickDispatcher(item, 26))
    }
}
