/*
 * Binds LabelPair items to a single text row showing the pair's value, and re-applies the current
 * skin each time a row is attached to the window. The click listener is built on every bind from
 * the holder and the item, so a recycled row dispatches for the item it now shows.
 */
package com.symetor.asia.information.comment.viewbinder

import android.view.LayoutInflater
import app.barcode.DispatchingClickListener
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.information.R
import me.drakeet.multitype.ItemViewBinder
import results.LabelPair

class ExpertLineupViewBinder : ItemViewBinder<LabelPair, ExpertLineupViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val expertText: TextView = itemView.findViewById(R.id.tv_expert)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, container: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.information_layout_expert_category, container, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LabelPair) {
        with(holder) {
            expertText.text = item.value
            // opens the expert's commentary (/information/CommentActivity, DispatchingClickListener kind 11)
            expertText.setOnClickListener(DispatchingClickListener(holder, item, 11))
        }
    }

    /**
     * Runs on every attach, so a row reused after a skin change is refreshed too; contexts that
     * are not a BaseActivity are skipped.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }
}
