/*
 * Binds the row of page entrances at the top of a market tab. Each bind sets a new
 * GridLayoutManager whose column count comes from the number of entries. It then hands the
 * MarketNavEntranceItem to the holder's MarketNavAdapter and refreshes it. The adapter and the
 * RecyclerView setup are made once per holder. When attached, the row gets the host BaseActivity's
 * skin.
 */
package com.symetor.asia.market.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.market.widget.adapter.MarketNavAdapter
import marketmodel.MarketNavEntranceItem
import me.drakeet.multitype.ItemViewBinder

/**
 * 行情：Tab，内容顶部页面入口的ViewBinder
 */
class MarketTabNavEntranceViewBinder : ItemViewBinder<Any, RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.market_item_nav_entrance, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        holder as ViewHolder
        item as MarketNavEntranceItem
        val itemSize = item.entries.size
        // Columns are chosen as follows: 5 or 9 entries (remainder 1 after dividing by 4) give 3
        // columns, 6 or 8 give 4, and fewer than 4 give one column per entry. An empty entries
        // list would give a span count of 0, which GridLayoutManager rejects.
        holder.navRecycler.layoutManager = GridLayoutManager(
            holder.itemView.context,
            if (itemSize >= 4) {
                if (itemSize % 4 == 1) 3 else 4
            } else {
                itemSize
            }
        )
        holder.navAdapter.apply {
            // The whole item goes to the adapter, which then redraws every cell.
            navData = item
            notifyDataSetChanged()
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        holder as ViewHolder
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val navRecycler: RecyclerView = view.findViewById<View>(R.id.rcv_nav_entrance) as RecyclerView
        val navAdapter: MarketNavAdapter = MarketNavAdapter()

        init {
            // Nested scrolling is disabled, so the inner grid does not scroll with or against the
            // outer list.
            navRecycler.isNestedScrollingEnabled = false
            navRecycler.setAdapter(navAdapter)
        }
    }

}
