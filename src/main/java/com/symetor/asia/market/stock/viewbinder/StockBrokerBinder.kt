/*
 * Binds a SwitchListState to a row that holds a check box and a two-column grid of broker entries.
 * Each holder owns its own nested MultiTypeAdapter. On bind, item.checked decides whether the grid
 * gets every item or only the first twenty. The check box is then re-armed with a
 * StockBrokerCheckListener that receives the item, this binder, the holder and the shortened list,
 * which lets a toggle switch the grid between the two lists.
 */
package com.symetor.asia.market.stock.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.viewmodel.StockBrokerItem
import com.symetor.asia.market.stock.viewmodel.SwitchListState
import me.drakeet.multitype.MultiTypeAdapter
import me.drakeet.multitype.ItemViewBinder
import market.listener.StockBrokerCheckListener

class StockBrokerBinder : ItemViewBinder<SwitchListState, StockBrokerBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.market_stock_broker_item, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: SwitchListState) {
        val rowCheckBox = holder.rowCheckBox
        val isChildChecked = item.checked

        // Collapsed state shows only the first entries
        val childCount = 20
        val childListData = item.items
        // With 12 items the original list is used unchanged; with 35 items, take(20) yields the
        // first 20.
        val childItems = if (childListData.size <= childCount) {
            childListData
        } else {
            childListData.take(childCount)
        }

        // A checked item shows the full list: 35 items show all 35 when checked and 20 when
        // unchecked.
        val displayItems = if (isChildChecked) childListData else childItems

        holder.brokerAdapter.run {
            // The adapter's whole list is replaced, and the nested grid is reused across recycled
            // rows, so a full refresh is needed to drop the previous row's entries.
            items = displayItems
            notifyDataSetChanged()
        }

        // The old listener is cleared before isChecked is set, so restoring the bound state does
        // not fire a listener from an earlier bind. A new listener tied to this item is attached
        // afterwards.
        rowCheckBox.setOnCheckedChangeListener(null)
        rowCheckBox.isChecked = isChildChecked
        rowCheckBox.setOnCheckedChangeListener(
            StockBrokerCheckListener(
                item,
                this,
                holder,
                childItems
            )
        )
        // The overlay view is hidden on every bind, whatever the list size.
        holder.hazyView.visibility = View.GONE
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val context = holder.itemView.context
        if (context is BaseActivity) {
            context.onTargetViewSkinChanged(holder.itemView)
        }
    }

    class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val rowCheckBox: CheckBox = root.findViewById(R.id.cb_row_view)
        val hazyView: View = root.findViewById(R.id.v_hazy)
        val brokerAdapter: MultiTypeAdapter

        init {
            val brokerList = root.findViewById<RecyclerView>(R.id.rv_broker)
            brokerAdapter = MultiTypeAdapter().apply {
                register(StockBrokerItem::class.java, StockBrokerItemBinder())
            }
            brokerList.run {
                // The grid has two columns, so the 20 collapsed entries fill ten rows.
                layoutManager = GridLayoutManager(itemView.context, 2)
                adapter = brokerAdapter
            }
        }
    }
}
