/*
 * Binds the market tab header. The binder holds one prebuilt MarketHeaderView, and
 * onCreateViewHolder wraps it instead of inflating. onBindViewHolder stores the
 * MarketTabHeaderItem on the view, binds the index items, then calls updateViewData.
 * updateViewData matches the number of tabs to the number of index items and then plots the
 * selected index's time-share data. Tab titles, tab layout children, indicator labels, graph views
 * and the pager's page list are all kept in step by index.
 */
package com.symetor.asia.market.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.graph.entity.TimesEntity
import app.chart.SecurityKey
import com.symetor.asia.middleware.helper.MarketUtils
import app.market.ui.MarketHeaderView
import marketmodel.MarketTabHeaderItem
import marketmodel.PricePoint
import me.drakeet.multitype.ItemViewBinder
import app.hex.ParseUtils

class MarketTabHeaderViewBinder(val marketHeaderView: MarketHeaderView) : ItemViewBinder<Any, RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        // Every holder wraps the same injected view instance.
        return ViewHolder(marketHeaderView)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        holder as ViewHolder
        val headerItem = item as MarketTabHeaderItem
        holder.headerView.also {
            it.item = headerItem
            // Index views are bound before updateViewData, which first changes the tab count and
            // then plots.
            it.indexView.bind(headerItem.indexItems)
            headerItem.updateViewData(it);
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerView = itemView as MarketHeaderView
    }
}

private fun MarketTabHeaderItem.updateViewData(view: MarketHeaderView) {
    var indexItems = this.indexItems;
    var timeItems = this.timeItems;
    var pagerAdapter=view.pagerAdapter;
    var graphViews=view.graphViews;
    var mTabTitles=view.tabTitles;
    var mLayout=view.tabLayout;
    var mIndicatorLabelViews=view.indicatorLabelViews;
    val oldCount =mTabTitles.size;
    val newCount = indexItems.size;
    // Growing runs addTab once per missing tab, so moving from 2 to 3 index items calls it once.
    // The pager's pages are then rebuilt from graphViews.
    if (newCount > oldCount) {
        repeat(newCount - oldCount) {
            view.addTab(view.getContext())
        }
        pagerAdapter.pageViews.clear()
        pagerAdapter.pageViews.addAll(graphViews)
        pagerAdapter.notifyDataSetChanged()
    } else if (newCount < oldCount) {
        // Shrinking removes the last element from all four lists together, so they stay aligned by
        // index. For example, going from 4 to 2 drops two entries from each list.
        repeat(oldCount - newCount) {
            mLayout.removeViewAt(mLayout.childCount - 1)
            mTabTitles.removeAt(mTabTitles.size - 1)
            mIndicatorLabelViews.removeAt(mIndicatorLabelViews.size - 1)
            graphViews.removeAt(graphViews.size - 1)
        }
        pagerAdapter.pageViews.clear()
        pagerAdapter.pageViews.addAll(graphViews)
        pagerAdapter.notifyDataSetChanged()
    }

    //时分数据
    if (timeItems.isEmpty()) {
        // With no time data, only the tab count is updated and the graphs are left as they were.
        return
    }
    val graphCount = graphViews.size
    val indexCount = indexItems.size
    val selectedIndex = this.selectedIndex
    // selectedIndex must be a valid index into both graphViews and indexItems. Otherwise nothing
    // is plotted.
    if (selectedIndex < 0 || selectedIndex >= graphCount || selectedIndex >= indexCount) {
        return
    }
    val graphView = graphViews[selectedIndex]
    val marketIndexItem = indexItems[selectedIndex]
    val marketCode = marketIndexItem.marketCode
    val securityType = marketIndexItem.securityType

    // Set security info for super times graph.
    val timesGraph = graphView.timesGraph
    val securityInfo = SecurityKey.Builder().also {
        it.marketCode = marketCode
        it.securityType = securityType
    }.build()
    // The graph gets the selected index's market code and security type before any data or axis
    // values are set.
    timesGraph.setSecurityInfo(securityInfo)

    // Display data line in super times graph.
    // 横向时间轴坐标
    val scheduleItems = MarketUtils.getSessionSchedule(marketCode, securityType)
    graphView.setHorizontalTitles(scheduleItems)
    // 最多有多少个点： session minutes + 1;
    val sessionMinutes = MarketUtils.getSessionMinutes(marketCode, securityType)
    graphView.setMaxPointNumber(sessionMinutes + 1)
    // 颗粒信息对集合
    val entities = ArrayList<TimesEntity>()
    //是否显示成交额走势，其他情况显示成成交量
    val displayAmount = (MarketUtils.isHongKongMarket(marketCode)
            && MarketUtils.isTypeTwo(securityType))
    // 去昨收
    var preClose = -1f
    // 大陆配股的收益单位为 1手 =100股
    val isMainladRigths = MarketUtils.isMainlandMarket(marketCode)
    // timeItems 逆序遍历
    for (i in timeItems.size - 1 downTo 0) {
        // Null entries and entries without points add nothing to the graph.
        val item = timeItems[i] ?: continue
        if (item.points.isEmpty()) {
            continue
        }
        // preClose is taken once, from the first non-empty item visited, which is the last in the
        // list. It is not reset after that while it stays at zero or above.
        if (preClose < 0) {
            preClose = item.preClose
        }
        val point = StringBuilder()
        val points = item.points
        val pointSize = points.size
        // When preClose is not positive, the first positive price in this item's points takes its
        // place. If there is none, it stays unset and the same fallback is tried on the next item.
        if (preClose <= 0) {
            for (j in 0 until pointSize) {
                val timePoint = points[j]
                val valueStr = timePoint.price
                val valueStrFloat = ParseUtils.parseFloatOr(valueStr, 0f)
                if (valueStrFloat > 0) {
                    preClose = valueStrFloat
                    break;
                }
            }
        }
        //时分数据列表
        var lastTimePoint: PricePoint? = null
        for (j in 0 until pointSize) {
            val timePoint = points[j]
            val price = timePoint.price
            val amount = timePoint.amount
            var volume = timePoint.volume
            val priceF = ParseUtils.parseFloatOr(price, 0f)
            var change = 0f
            // With preClose 10 and price 10.5, change is 0.5. A preClose of 0 leaves change at 0.
            if (preClose != 0F) {
                change = priceF - preClose
            }

            var changeRatio = 0f
            if (lastTimePoint != null) {
                // Volume is treated as a running total and turned into a per-point amount. For
                // example, a previous total of 1500 and a current total of 1800 give 300. The
                // first point of each item is not reduced.
                volume -= lastTimePoint.volume
            }
            // 股
            if (isMainladRigths) {
                // This is Long division, so 350 becomes 3 and the remainder is dropped.
                volume /= 100L
            }
            // The change ratio is taken from the point as given. It is not derived from preClose.
            changeRatio = timePoint.changeRatio
            var yVal = volume.toDouble()
            // When amount is displayed, the bar value is the amount change from the previous
            // point, and the first point of an item uses its raw amount. Volume is not used in
            // that case.
            if (displayAmount) {
                if (lastTimePoint != null) {
                    yVal = amount - lastTimePoint.amount
                } else {
                    yVal = amount;
                }
            }
            // lastTimePoint is declared inside the item loop, so differences never cross from one
            // item into the next.
            lastTimePoint = timePoint

            // A colon goes before the last two characters, so "930" becomes "9:30" and "1130"
            // becomes "11:30". Values of two characters or fewer are left as they are.
            point.setLength(0)
            point.append(timePoint.time)
            if (point.length > 2) {
                point.insert(point.length - 2, ":")
            }
            val time = point.toString()

            point.setLength(0)
            point.append(item.date) // yyyyMMdd
            // Only an eight-character value gets dashes, so "12345678" becomes "1234-56-78". The
            // second insert is at 7 because the first dash has already shifted the text.
            if (point.length == 8) {
                point.insert(4, "-").insert(7, "-") // yyyy-MM-dd
            }
            val day = point.toString()

            // Entities are added item by item in reverse list order, and within each item the
            // points keep their own order.
            entities.add(
                TimesEntity(
                    day,
                    time,
                    priceF,
                    change,
                    changeRatio,
                    yVal
                )
            )
        }
    }
    // Add data to super times graph.
    graphView.setGraphDataList(entities)
}
