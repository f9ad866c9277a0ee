/*
 * Binds a watchlist edit group into a row that holds an inner list of editable stocks, a delete
 * button, a select-all button and an empty-state view. Each bind rebuilds the holder's item list
 * from the group and carries over the codes that were selected. It also swaps in a fresh
 * ItemTouchHelper so rows in the inner RecyclerView can be dragged. Each rebuilt item gets two
 * callbacks: one refreshes the footer when its selection changes, and one starts a drag from its
 * handle. The companion functions read selection straight from holder.items, so the footer follows
 * whatever the inner rows toggle.
 */
package com.symetor.asia.watchlist.edit.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.ClickDispatcher
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.watchlist.R
import com.symetor.asia.watchlist.edit.helper.DragItemTouchHelper
import com.symetor.asia.watchlist.edit.EditableStockItem
import com.symetor.asia.watchlist.edit.WatchlistEditGroup
import java.util.Collections
import me.drakeet.multitype.MultiTypeAdapter
import me.drakeet.multitype.ItemViewBinder

/**
 * Outer row binder; its ViewHolder owns the inner adapter and the list that adapter shows, so a
 * recycled holder still carries the previous group's rows when it is bound again.
 */
class WatchlistEditBinder : ItemViewBinder<WatchlistEditGroup, WatchlistEditBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.watchlist_edit_view, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: WatchlistEditGroup) {
        // The drag helper swaps rows in holder.items (the rows on screen) and moves the stock in
        // the edited list of the group's screen.
        val dragCallback = DragItemTouchHelper().apply {
            this.holder = holder
            this.group = item
        }
        val itemTouchHelper = ItemTouchHelper(dragCallback)

        // getSelectedCodes runs inside the listener, so delete receives the codes selected at
        // click time, not at bind time.
        holder.deleteButton.setOnClickListener {
            item.onDelete(getSelectedCodes(holder))
        }
        holder.selectButton.setOnClickListener(ClickDispatcher(holder, this))

        // The previous helper is detached before the new one is attached; without this a rebound
        // holder would have two helpers handling touches on the same inner list.
        holder.touchHelper?.attachToRecyclerView(null)
        holder.touchHelper = itemTouchHelper
        itemTouchHelper.attachToRecyclerView(holder.itemList)

        // Keep the selection of codes that are still present after rebinding
        val selectedCodes = getSelectedCodes(holder)
        // The selection must be read before clear(), because it comes from the current
        // holder.items; e.g. with A and C selected and a new group of A and B, only A comes back
        // selected.
        holder.items.clear()
        holder.items.addAll(item.items.map {
            // Both lambdas capture this holder and this bind's itemTouchHelper, so drags always
            // start on the helper attached just above.
            EditableStockItem(
                it.code,
                it.market,
                it.stockCode,
                it.stockName,
                it.remind,
                it.top,
                selectedCodes.contains(it.code),
                { updateFooter(holder) },
                { viewHolder: RecyclerView.ViewHolder -> itemTouchHelper.startDrag(viewHolder) }
            )
        })
        // Refreshes the footer once after the rebuild, so the delete label and the select-all
        // state match the restored selection without waiting for a row to change.
        updateFooter(holder)
        // The adapter wraps this same ArrayList, so the in-place clear and addAll are what it
        // shows; a full refresh is used because the whole list was replaced.
        holder.adapter.notifyDataSetChanged()
        // The group's title is used as the empty-state text.
        holder.noDataText.text = item.title
    }

    /**
     * The skin is reapplied each time the row is attached, and only when the host is a
     * BaseActivity; otherwise nothing happens.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val context = holder.itemView.context
        if (context is BaseActivity) {
            context.onTargetViewSkinChanged(holder.itemView)
        }
    }

    companion object {
        @JvmStatic
        fun getSelectedCodes(holder: ViewHolder): Set<String> {
            // A linked set keeps list order and counts a repeated code only once.
            val result = linkedSetOf<String>()
            holder.items.forEach { item ->
                if (item.selected) {
                    result.add(item.code)
                }
            }
            return result
        }

        @JvmStatic
        fun updateFooter(holder: ViewHolder) {
            val codeMap = getSelectedCodes(holder)
            val items = holder.items
            val actionButton = holder.deleteButton
            // With nothing selected the button is disabled and shows the plain label; otherwise it
            // is enabled and the count fills the parameterised label, e.g. 2 selected gives
            // watchlist_delete_param with "2".
            if (codeMap.isEmpty()) {
                actionButton.isEnabled = false
                actionButton.text =
                    holder.itemView.context.getString(R.string.watchlist_delete)
            } else {
                actionButton.isEnabled = true
                actionButton.text = holder.itemView.context.getString(
                    R.string.watchlist_delete_param,
                    codeMap.size.toString()
                )
            }

            // Select-all is marked only when the count of selected codes equals the row count: 3
            // of 3 marks it, 2 of 3 does not, and an empty list never does.
            holder.selectButton.isSelected = items.isNotEmpty() && codeMap.size == items.size
            holder.noDataLayout.isVisible = items.isEmpty()
        }
    }

    /**
     * Each holder builds its own adapter over its own items list, registering WatchlistStockBinder
     * for EditableStockItem once in init.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val deleteButton: TextView = view.findViewById(R.id.tv_delete)
        val selectButton: TextView = view.findViewById(R.id.tv_select)
        val noDataText: TextView = view.findViewById(R.id.tv_watchlist_no_data)
        val noDataLayout: View = view.findViewById(R.id.ll_watchlist_no_data)
        val itemList: RecyclerView = view.findViewById<RecyclerView>(R.id.arv_watchlist_edit)
        val items: ArrayList<EditableStockItem> = ArrayList()
        var touchHelper: ItemTouchHelper? = null
        val adapter = MultiTypeAdapter(items)

        init {
            itemList.layoutManager = LinearLayoutManager(view.context)
            adapter.register(
                EditableStockItem::class.java,
                WatchlistStockBinder()
            )
            itemList.adapter = adapter
        }
    }
}
