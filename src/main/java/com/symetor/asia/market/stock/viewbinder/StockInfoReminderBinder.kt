/*
 * Binds a StockReminderModel to a row whose root view is a StockInfoLayout. Each bind passes the
 * model's data and message to setReminder, and the skin is reapplied whenever the row is attached.
 */
package com.symetor.asia.market.stock.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.viewmodel.StockReminderModel
import com.symetor.asia.market.widget.StockInfoLayout
import me.drakeet.multitype.ItemViewBinder

class StockInfoReminderBinder : ItemViewBinder<StockReminderModel, StockInfoReminderBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.market_stock_info_reminder_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: StockReminderModel) {
        holder.infoLayout.setReminder(item.data, item.message)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The layout root must be a StockInfoLayout; any other root makes this cast throw
         * ClassCastException at holder creation.
         */
        val infoLayout = itemView as StockInfoLayout
    }

    // Re-applies the current skin to the item view
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val context = holder.itemView.context
        // Without a BaseActivity context, the reminder row keeps its inflated look.
        val baseActivity = if (context is BaseActivity) context else null
        baseActivity?.onTargetViewSkinChanged(holder.itemView)
    }
}
