/*
 * Binds one editable stock row: a selection checkbox, a market tag, name and code, remind and top
 * toggles, and a drag handle. Edits are written straight into the EditableStockItem, so the parent
 * binder sees them in its holder's list. A selection change calls item.onSelectChanged, and
 * pressing the handle calls item.onStartDrag with this row's holder.
 */
package com.symetor.asia.watchlist.edit.viewbinder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.watchlist.R
import com.symetor.asia.watchlist.edit.EditableStockItem
import me.drakeet.multitype.ItemViewBinder

class WatchlistStockBinder : ItemViewBinder<EditableStockItem, WatchlistStockBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.watchlist_edit_item, parent, false)
        return ViewHolder(view)
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: ViewHolder, item: EditableStockItem) {
        holder.checkBox.apply {
            // Detach the old listener so restoring the state does not fire it
            setOnCheckedChangeListener(null)
            isChecked = item.selected
            // Holders are recycled, so the old listener may belong to another item; the new one is
            // attached only after the checked state is restored.
            setOnCheckedChangeListener { _, isChecked ->
                item.selected = isChecked
                item.onSelectChanged()
            }
        }
        // MarketHelper chooses the tag drawable from the item's market.
        holder.marketLabel.setImageResource(
            MarketHelper.getMarketTagDrawable(
                item.market
            )
        )
        holder.stockNameText.text = item.stockName
        holder.stockCodeText.text = item.stockCode
        holder.remindIcon.run {
            isSelected = item.remind
            // A tap flips the item's remind flag and sets the icon's selected state from it, so
            // the two stay in step; only the in-memory item changes here.
            setOnClickListener {
                item.remind = !item.remind
                it.isSelected = item.remind
            }
        }
        // The top flag is stored on the item too, and the icon mirrors it on bind and on click.
        holder.topIcon.isSelected = item.top
        holder.topIcon.setOnClickListener {
            item.top = !item.top
            holder.topIcon.isSelected = item.top
        }
        // Only ACTION_DOWN starts a drag, so dragging begins as soon as the handle is touched,
        // with no long press; returning false leaves the event unconsumed for other handlers.
        holder.dragIcon.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                item.onStartDrag(holder)
            }
            false
        }
    }

    /**
     * Reapplies the skin on attach, as the outer binder does, only for a BaseActivity host.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val context = holder.itemView.context
        if (context is BaseActivity) {
            context.onTargetViewSkinChanged(holder.itemView)
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val checkBox: CheckBox = view.findViewById(R.id.cb_watchlist_select)
        val marketLabel: ImageView = view.findViewById(R.id.iv_market_label)
        val stockNameText: TextView = view.findViewById(R.id.tv_stock_name)
        val stockCodeText: TextView = view.findViewById(R.id.tv_stock_code)
        val remindIcon: ImageView = view.findViewById(R.id.iv_watchlist_remind)
        val topIcon: ImageView = view.findViewById(R.id.iv_watchlist_top)
        val dragIcon: ImageView = view.findViewById(R.id.iv_watchlist_drag)
    }
}
