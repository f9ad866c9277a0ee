package com.symetor.asia.market.detail.warrants

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.symetor.asia.market.R
import com.symetor.asia.network.model.market.DelayModel
import com.symetor.asia.resource.widget.recycler.RecyclerViewHolder

/**
 * The row after the last warrant (the trailing DelayModel of WarrantsFrame.filterList): the
 * delayed-quote tip when the list is delayed, otherwise an empty row of the same height.
 */
class WarrantsTailHolder(parent: ViewGroup) : RecyclerViewHolder<DelayModel>(
    LayoutInflater.from(parent.context).inflate(R.layout.market_item_delay_bottom_tip, parent, false)) {

    private val tipView: TextView = itemView.findViewById(R.id.actv_delay_bottom_tip)

    override fun bind(pos: Int, data: DelayModel) {
        tipView.setText(R.string.resource_delay_tips)
        tipView.visibility = if (data.isDelay) View.VISIBLE else View.INVISIBLE
    }
}
