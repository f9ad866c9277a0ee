/*
 * Shows a tip row for a DelayBottomItem in a MultiType list, where binding sets nothing.
 * Visibility is controlled from outside through setTipVisibility, and on attach the row is
 * refreshed for the current skin when its context is a BaseActivity.
 */
package com.symetor.asia.middleware.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.model.DelayBottomItem

import me.drakeet.multitype.ItemViewBinder

class DelayBottomTipViewBinder: ItemViewBinder<DelayBottomItem, DelayBottomTipViewBinder.ViewHolder>() {
    /**
     * Only the most recently created holder is kept, so setTipVisibility affects that row alone
     * and does nothing before any row is created.
     */
    private var viewHolder: ViewHolder? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tipView: TextView = itemView.findViewById(R.id.tv_delay_bottom_tip)
    }
    override fun onBindViewHolder(holder: ViewHolder, item: DelayBottomItem) {
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val viewItem = inflater.inflate(R.layout.middleware_item_delay_bottom_tip, parent, false)
        viewHolder = ViewHolder(viewItem)
        return viewHolder!!
    }

    /**
     * @param visibility：可见性设置,如View.VISIBLE
     */
    fun setTipVisibility(visibility: Int) {
        viewHolder?.tipView?.visibility = visibility
    }

    //按当前皮肤刷新条目视图
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }
}
