/*
 * Binds a StockUiPlaceholder to a check box row. Each bind resets the row to blank: no button
 * drawable, no text, unchecked and with no listener. When the row is attached, the hosting
 * BaseActivity re-applies its skin to it.
 */
package com.symetor.asia.market.stock.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.viewmodel.StockUiPlaceholder
import me.drakeet.multitype.ItemViewBinder

class CheckBoxNormalBinder : ItemViewBinder<StockUiPlaceholder, CheckBoxNormalBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.market_check_box_normal_item, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: StockUiPlaceholder) {
        val scrollView = holder.checkBox
        scrollView.run {
            // Passing 0 as the resource removes the check box's button drawable.
            setButtonDrawable(0)
            text = null
            // The listener is removed before isChecked is set, so a listener left from a recycled
            // row cannot fire for this programmatic change.
            setOnCheckedChangeListener(null)
            isChecked = false
            setOnCheckedChangeListener(null)
        }
    }

    /**
     * Only a BaseActivity host restyles the row; under any other context the row keeps its
     * inflated look.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val context = holder.itemView.context
        if (context is BaseActivity) {
            context.onTargetViewSkinChanged(holder.itemView)
        }
    }

    class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val checkBox: CheckBox = root.findViewById(R.id.cb_stock_bottom)
    }
}
