/*
 * Draws an intraday time graph for a TitledItems whose title and subtitle name the security and
 * its market. Binding sets the security key, the session's time labels, the point capacity and the
 * TimesEntity data. Holders listen to MarketInfoManager only while attached. On each status change
 * they show the graph's circle point when the market is open and remove the graph's helper view
 * when it is closed.
 */
package com.symetor.asia.trade.placeorder.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chart.SecurityKey
import cn.belnorex.graph.SuperTimesGraph
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.MarketInfoManager
import com.symetor.asia.middleware.manager.MarketStatusObserver
import com.symetor.asia.trade.R
import me.drakeet.multitype.ItemViewBinder
import trade.model.TitledItems
import cn.belnorex.graph.entity.TimesEntity
import app.skin.graph.GraphSkinHelper

/**
 * 分时图
 */
class PlaceOrderTimeQuoteViewBinder : ItemViewBinder<TitledItems, PlaceOrderTimeQuoteViewBinder.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view), MarketStatusObserver {
        val timeQuoteGraph: SuperTimesGraph = view.findViewById(R.id.stg_time_quotes)

        init {
            timeQuoteGraph.timesGraph.longPressable = false

            GraphSkinHelper.applyTimesSkin(view.context, timeQuoteGraph)
        }

        override fun onMarketStatusChanged(active: Boolean, force: Boolean) {
            // A null tag or a tag that is not TitledItems returns early. The active and force
            // arguments are not used; whether the market is open is read again from
            // MarketInfoManager using the title.
            itemView.tag?.let { it as? TitledItems ?: return }?.also { titledItems ->
                val isMarketOpen = MarketInfoManager.isMarketOpen(titledItems.title)
                if (isMarketOpen) {
                    timeQuoteGraph.showCirclePoint()
                } else {
                    val marker: View? = timeQuoteGraph.helper
                    marker?.also { timeQuoteGraph.removeView(it) }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TitledItems) {
        holder.itemView.tag = item
        holder.timeQuoteGraph.run {
            timesGraph.setSecurityInfo(SecurityKey(item.title, item.subtitle))
            setHorizontalTitles(MarketUtils.getSessionSchedule(item.title, item.subtitle))
            // Capacity is one more than the session length in minutes: a 330-minute session gives
            // 331 points.
            setMaxPointNumber(MarketUtils.getSessionMinutes(item.title, item.subtitle) + 1)
            // Items that are not TimesEntity are dropped, so a mixed list still binds.
            setGraphDataList(item.items.filterIsInstance<TimesEntity>())
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(
            R.layout.trade_layout_place_order_stock_time_item,
            parent,
            false
        )
        return ViewHolder(itemView)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        // Adding on attach and removing on detach means only attached holders receive status
        // changes.
        MarketInfoManager.addObserver(holder)
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        MarketInfoManager.removeObserver(holder)
    }
}
