/*
 * Binds a StockInfoRow as a title and value pair in a popup list. The title color is resolved from
 * a theme color resource on every bind. The value color comes straight from the item as a color
 * int.
 */
package com.symetor.asia.market.stock.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.viewmodel.StockInfoRow
import me.drakeet.multitype.ItemViewBinder
import theme.ThemeColors

class PopupBinder : ItemViewBinder<StockInfoRow, PopupBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.market_item_popup_view, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: StockInfoRow) {
        val titleView = holder.titleView
        titleView.apply {
            text = item.title
            // ContextCompat.getColor needs a color resource id, so ThemeColors.titleTextColor()
            // supplies an id that is resolved against this row's context.
            setTextColor(ContextCompat.getColor(holder.itemView.context, ThemeColors.titleTextColor()))
        }

        val valueView = holder.valueView
        valueView.apply {
            text = item.value
            // item.textColor is applied directly, so it must already be a resolved color int, not
            // a resource id.
            setTextColor(item.textColor)
        }
    }

    class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val titleView: TextView = root.findViewById(R.id.tv_title)
        val valueView: AppCompatTextView = root.findViewById(R.id.actv_value)
    }
}
