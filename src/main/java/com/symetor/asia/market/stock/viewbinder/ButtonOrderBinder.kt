package com.symetor.asia.market.stock.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.viewmodel.IconTipItem
import me.drakeet.multitype.a_2

class ButtonOrderBinder : a_2<IconTipItem, ButtonOrderBinder.ViewHolder>() {

    override fun c(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.market_button_order_item, parent, false)
        return ViewHolder(root)
    }

    override fun b(holder: ViewHolder, item: IconTipItem) {
        holder.orderButton.run {
            text = item.text
            // The item is read at click time; a null listener makes the click do nothing.
            setOnClickListener { view ->
                item.onItemClickListener?.onItemClick(view, item, holder)
            }
        }
    }

    class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val orderButton: TextView = root.findViewById(R.id.tv_order_button)
    }
}
