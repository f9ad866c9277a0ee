package com.symetor.asia.trade.confirmdialog.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.trade.R
import com.symetor.asia.trade.confirmdialog.bean.FeeItem
import me.drakeet.multitype.ItemViewBinder

class OrderConfirmFeeItemViewBinder : ItemViewBinder<FeeItem, OrderConfirmFeeItemViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.trade_layout_place_order_info_fee_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: FeeItem) {
        // A non-null label wins. labelRes is read only when label is null.
        if (item.label == null) holder.labelView.setText(item.labelRes) else holder.labelView.text = item.label
        holder.valueView.text = item.value
    }

    /**
     * This reads the activity from the row's context, so it does nothing when that context is not
     * a BaseActivity.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val labelView = itemView.findViewById<TextView>(R.id.tv_fee_label)
        val valueView = itemView.findViewById<TextView>(R.id.tv_fee_value)
    }
}
