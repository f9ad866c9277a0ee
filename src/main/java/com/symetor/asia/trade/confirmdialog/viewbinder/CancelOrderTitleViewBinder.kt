/*
 * Binds a TitleItem to the cancel-order dialog's header row in a MultiType list. The title always
 * shows labelRes, while the subtitle is shown with valueRes or hidden when it is null. On attach,
 * the referenced activity, if still alive and a BaseActivity, reapplies its skin to the row.
 */
package com.symetor.asia.trade.confirmdialog.viewbinder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.trade.R
import com.symetor.asia.trade.confirmdialog.bean.TitleItem
import me.drakeet.multitype.ItemViewBinder
import java.lang.ref.WeakReference

class CancelOrderTitleViewBinder(val activityRef: WeakReference<out Activity>) : ItemViewBinder<TitleItem, CancelOrderTitleViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.trade_layout_cancel_order_dialog_title, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: TitleItem) {
        val subtitleView = holder.subtitleView
        holder.titleView.setText(item.labelRes)
        // Visibility is set in both branches because a recycled holder may still carry the state
        // of a previous item.
        item.valueRes?.let {
            subtitleView.visibility = View.VISIBLE
            subtitleView.setText(it)
        }?: run {
            subtitleView.visibility = View.GONE
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView = itemView.findViewById<TextView>(R.id.tv_order_title)
        val subtitleView = itemView.findViewById<TextView>(R.id.tv_dialog_subtitle)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (activityRef.get() as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }
}
