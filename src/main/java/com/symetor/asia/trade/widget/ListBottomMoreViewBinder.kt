/*
 * Binds the footer row of a trade list: a tappable row that runs the given action, with a divider
 * shown only when item.hasMore is true.
 */
package com.symetor.asia.trade.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.trade.R
import me.drakeet.multitype.ItemViewBinder

class ListBottomMoreViewBinder(
    val action: () -> Unit
) : ItemViewBinder<ListBottomMoreItem, ListBottomMoreViewBinder.ViewHolder>() {

    // Applies the current skin to the item view
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        // Runs on every attach, so a recycled row picks up the current skin each time it is shown
        // again.
        val context = holder.itemView.context
        (context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.trade_more_list_bottom_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ListBottomMoreItem) {
        // Each bind replaces the previous listener; the row carries no data, so the action takes
        // no arguments.
        holder.positionContainer.setOnClickListener {
            action.invoke()
        }

        // GONE rather than INVISIBLE, so the row gives up the divider's space when hasMore is
        // false.
        if (item.hasMore) {
            holder.dividerLine.visibility = View.VISIBLE
        } else {
            holder.dividerLine.visibility = View.GONE
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both ids must exist in trade_more_list_bottom_item; a missing one fails as soon as the
         * holder is created.
         */
        val positionContainer: ConstraintLayout = itemView.findViewById(R.id.cl_position_bottom_item)
        val dividerLine: View = itemView.findViewById(R.id.v_divider_line)
    }
}
