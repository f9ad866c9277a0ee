/*
 * Feeds a TimeProgressModel into the TimeProgressView of an inflated row. Each bind replaces the
 * view's points with the model's timeList, turns timeText into a millisecond timestamp, and
 * requests a redraw. Attaching the row reapplies the skin.
 */
package com.symetor.asia.market.stock.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.hex.DateUtils
import app.hex.StringUtils
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.viewmodel.TimeProgressModel
import com.symetor.asia.market.widget.TimeProgressView
import me.drakeet.multitype.ItemViewBinder

class StockIpoBinder : ItemViewBinder<TimeProgressModel, StockIpoBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.market_stock_ipo_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, model: TimeProgressModel) {
        val progressView = holder.ipoProgressView

        val currentTime = model.timeText
        val timeSlots = model.timeList

        with(progressView) {
            val points = points
            // The view's own points list is cleared and refilled in place. Without the clear, a
            // recycled row would keep the previous item's points alongside the new ones.
            points.clear()
            points.addAll(timeSlots)
            // timeText is turned into a string with toStringOrEmpty, then parsed with the pattern
            // yyyy-MM-dd, which holds only year, month and day. 0L is passed as the last argument.
            currentTimestamp = DateUtils.parseDateMillis(StringUtils.toStringOrEmpty(currentTime), "yyyy-MM-dd", 0L)
            // invalidate() schedules a redraw, so the new points and timestamp are drawn.
            invalidate()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ipoProgressView: TimeProgressView = itemView.findViewById(R.id.tpv_stock_ipo)
    }

    // Re-applies the current skin to the item view
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val context = holder.itemView.context
        val baseActivity = if (context is BaseActivity) context else null
        baseActivity?.onTargetViewSkinChanged(holder.itemView)
    }
}
