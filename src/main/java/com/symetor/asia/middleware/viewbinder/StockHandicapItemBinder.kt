/*
 * Binds one StockHandicapItemModel to a grid cell in the handicap row, showing its name, its price
 * in its own color, and its amount. The cell root is a DoubleTapVibratorLinearLayout. Its
 * vibration flag, tap listener and background are all reset from the item on every bind.
 */
package com.symetor.asia.middleware.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.model.handicap.StockHandicapItemModel
import com.symetor.asia.resource.widget.DoubleTapVibratorLinearLayout
import me.drakeet.multitype.ItemViewBinder
import app.barcode.DelegatingAdapter

class StockHandicapItemBinder : ItemViewBinder<StockHandicapItemModel, StockHandicapItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.middleware_stock_handicap_child_item, parent, false))
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: StockHandicapItemModel) {
        // Vibration is on only when at least one tap action is non-null. Setting it on every bind
        // also clears a value left by a previous item in a recycled cell.
        holder.itemContainer.enableVibrate = item.doubleTapAction != null || item.singleTapAction != null
        holder.itemContainer.onTapListener = DelegatingAdapter(item)
        holder.itemContainer.background = item.bgDrawable

        holder.nameView.text = item.name
        holder.priceView.run {
            text = item.price
            setTextColor(item.priceColor)
        }
        holder.amountView.text = item.amount
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The layout root must be a DoubleTapVibratorLinearLayout; any other root type makes this
         * cast throw when the holder is created.
         */
        val itemContainer = itemView as DoubleTapVibratorLinearLayout
        val nameView: TextView = itemView.findViewById(R.id.tv_transaction_name)
        val priceView: TextView = itemView.findViewById(R.id.tv_transaction_price)
        val amountView: TextView = itemView.findViewById(R.id.tv_transaction_amount)
    }
}
