/*
 * Renders a section with an icon, a title, an optional divider and a two-column grid of
 * PlateBeforeLaterItem cells. Each holder builds its nested RecyclerView, grid layout and
 * MultiTypeAdapter once, when it is created. Binding then only swaps the data, so a recycled
 * holder reuses the same inner adapter for the next section.
 */
package com.symetor.asia.middleware.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.model.PlateBeforeLaterItem
import com.symetor.asia.middleware.model.PlateBeforeLaterModel

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class PlateBeforeLaterViewBinder: ItemViewBinder<PlateBeforeLaterModel, PlateBeforeLaterViewBinder.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = itemView.findViewById(R.id.iv_icon)
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val dividerLine: View = itemView.findViewById(R.id.v_horizontal_divider_line)
        /**
         * The adapter belongs to the holder, so rebinding a recycled holder replaces its items
         * rather than creating a new grid.
         */
        val adapter: MultiTypeAdapter
        init {
            val recyclerView = itemView.findViewById<RecyclerView>(R.id.rv_plate_before_later)
            adapter = MultiTypeAdapter()
            // Two spans per row; for example, 5 items fill 3 rows, with the last row holding one
            // cell.
            recyclerView.layoutManager = GridLayoutManager(view.context, 2)
            adapter.register(PlateBeforeLaterItem::class.java, PlateBeforeLaterItemBinder())
            recyclerView.adapter = adapter
        }
    }
    override fun onBindViewHolder(holder: ViewHolder, item: PlateBeforeLaterModel) {
        val mAdapter = holder.adapter
        // GONE also removes the divider's space, unlike INVISIBLE.
        holder.dividerLine.visibility = if (item.showLine) View.VISIBLE else View.GONE
        holder.titleView.setText(item.resTitle)
        holder.icon.setImageResource(item.resIcon)
        // The inner grid is redrawn by the explicit notify that follows the item swap.
        mAdapter.setItems(item.itemList)
        mAdapter.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val viewItem = inflater.inflate(R.layout.resource_layout_plate_before_later, parent, false)
        return ViewHolder(viewItem)
    }

    //按当前皮肤刷新条目视图
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }
}
