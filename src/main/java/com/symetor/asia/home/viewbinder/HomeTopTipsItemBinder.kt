/*
 * Binds one ClickableLink tip page in the tips carousel: the content view shows item.value, and
 * the whole page and its clear icon each get a click listener built from the item and holder. The
 * content view is selected only while the page is attached to a window, and attaching also asks a
 * BaseActivity host to reskin the page.
 */
package com.symetor.asia.home.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.barcode.DispatchingClickListener
import app.brief.data.ClickableLink
import app.listener.SwitchClickListener
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.home.R
import me.drakeet.multitype.ItemViewBinder

class HomeTopTipsItemBinder : ItemViewBinder<ClickableLink, HomeTopTipsItemBinder.ViewHolder>() {
    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): ViewHolder {
        val view = layoutInflater.inflate(R.layout.home_top_tips, viewGroup, false)
        return ViewHolder(view)
    }
    override fun onViewAttachedToWindow(viewHolder: ViewHolder) {
        // Set on attach and cleared on detach, so only pages currently in the window are in the
        // selected state.
        viewHolder.contentText.isSelected = true
        if (viewHolder.itemView.context is BaseActivity) {
            (viewHolder.itemView.context as BaseActivity).onTargetViewSkinChanged(viewHolder.itemView)
        }
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        holder.contentText.isSelected = false
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val contentText = view.findViewById<TextView>(R.id.tv_tips_content)
        val clearIcon = view.findViewById<ImageView>(R.id.iv_tips_clear)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: ClickableLink) {
        // Listeners are rebuilt on every bind, so a recycled page always refers to its current
        // item and holder.
        viewHolder.itemView.setOnClickListener(SwitchClickListener(item, viewHolder, 14))
        viewHolder.contentText.text = item.value
        viewHolder.clearIcon.setOnClickListener(DispatchingClickListener(item, viewHolder, 10))
    }
}
