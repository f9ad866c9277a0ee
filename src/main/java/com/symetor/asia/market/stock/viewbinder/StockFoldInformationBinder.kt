/*
 * Binds a SwitchListModel to a foldable block of information entries laid out in a three-column
 * grid. Each holder owns a nested MultiTypeAdapter. When item.checked is false the grid shows at
 * most nine entries; otherwise it shows all of them. The fold check box gets a
 * StockFoldCheckListener with the item, this binder, the holder and the folded list. The whole row
 * gets a ClickDispatcher that carries the holder and a fixed code.
 */
package com.symetor.asia.market.stock.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.click.ClickDispatcher
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.viewmodel.StockFoldInformationItem
import com.symetor.asia.market.stock.viewmodel.SwitchListModel
import me.drakeet.multitype.MultiTypeAdapter
import me.drakeet.multitype.ItemViewBinder
import market.listener.StockFoldCheckListener

class StockFoldInformationBinder : ItemViewBinder<SwitchListModel, StockFoldInformationBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.market_stock_information_item, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: SwitchListModel) {
        val foldCheckBox = holder.foldCheckBox
        val isChildChecked = item.checked

        // Folded state shows only the first entries
        val childCount = 9
        val childListData = item.items
        // With 7 entries the list is used unchanged; with 15 entries, take(9) keeps the first 9,
        // which fill three grid rows.
        val childItems = if (childListData.size <= childCount) {
            childListData
        } else {
            childListData.take(childCount)
        }

        // checked selects the full list: 15 entries show all 15 when checked and 9 when unchecked.
        val displayItems = if (isChildChecked) childListData else childItems

        holder.informationAdapter.run {
            items = displayItems
            // The whole list is swapped, so a full refresh is needed; otherwise the nested grid,
            // which survives recycling, would keep the previous row's entries.
            notifyDataSetChanged()
        }

        // Clearing the listener first stops the restored checked state from triggering a listener
        // left by an earlier bind. The new listener is attached afterwards.
        foldCheckBox.setOnCheckedChangeListener(null)
        foldCheckBox.isChecked = isChildChecked
        foldCheckBox.setOnCheckedChangeListener(
            StockFoldCheckListener(
                item,
                this,
                holder,
                childItems
            )
        )
        // The row click listener is replaced on each bind, together with the check box listener.
        holder.itemView.setOnClickListener(ClickDispatcher(holder, 22))
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val context = holder.itemView.context
        if (context is BaseActivity) {
            context.onTargetViewSkinChanged(holder.itemView)
        }
    }

    /**
     * Declared inner, so each holder keeps a reference to the binder instance that created it.
     */
    inner class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val foldCheckBox: CheckBox
        val informationAdapter: MultiTypeAdapter

        init {
            val informationList = root.findViewById<RecyclerView>(R.id.rv_stock_information)
            foldCheckBox = root.findViewById(R.id.cb_fold)

            informationAdapter = MultiTypeAdapter().apply {
                register(StockFoldInformationItem::class.java, StockFoldInformationItemBinder())
            }
            informationList.run {
                // The grid has three columns, so nine folded entries make exactly three rows.
                layoutManager = GridLayoutManager(itemView.context, 3)
                adapter = informationAdapter
            }
        }
    }
}
