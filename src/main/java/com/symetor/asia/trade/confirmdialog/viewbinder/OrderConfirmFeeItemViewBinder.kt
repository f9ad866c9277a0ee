/*
 * Binds one FeeItem to a label/value text row. The label prefers the literal label string and
 * falls back to the labelRes string only when label is null. The value is set directly, so a null
 * value clears the text. Attaching reapplies the activity's skin if it is still a live
 * BaseActivity.
 */
package com.symetor.asia.trade.confirmdialog.viewbinder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.trade.R
import com.symetor.asia.trade.confirmdialog.bean.FeeItem
import me.drakeet.multitype.ItemViewBinder
import java.lang.ref.WeakReference

class OrderConfirmFeeItemViewBinder(private val activityRef: WeakReference<out Activity>) : ItemViewBinder<FeeItem, OrderConfirmFeeItemViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.trade_layout_place_order_info_fee_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: FeeItem) {
        // An empty but non-null label still wins over labelRes and shows blank.
        if (item.label == null) holder.labelView.setText(item.labelRes) else holder.labelView.text = item.label
        holder.valueView.text = item.value
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (activityRef.get() as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val labelView = itemView.findViewById<TextView>(R.id.tv_fee_label)
        val valueView = itemView.findViewById<TextView>(R.id.tv_fee_value)
    }
}
