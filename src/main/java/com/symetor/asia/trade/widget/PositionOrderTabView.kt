/*
 * Builds a two-page tab view that pairs a stock-position page with a today-order page. Both pages
 * are created before the layout is inflated into this frame; then the pager gets a TabPagerAdapter
 * over them and is bound to the tab strip. The lifecycleObservers property lets an owner register
 * whichever pages implement LifecycleObserver.
 */
package com.symetor.asia.trade.widget

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import com.symetor.asia.market.detail.warrants.WarrantsDispatchRunnable
import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.resource.widget.viewpager.HeightFitViewPager
import com.symetor.asia.trade.R
import com.google.android.material.tabs.TabLayout

/**
 * Tab容器
 */
class PositionOrderTabView(
    val activity: FragmentActivity,
    tradeAccountViewModel: SwitchAccountViewModel,
    val initialTabIndex: Int,
    val updateTabIndexAction: (switchIndex: Int) -> Unit
) : FrameLayout(activity) {

    val tabLayout: TabLayout
    val viewPager: HeightFitViewPager
    val tabContents: List<WidgetPage>
    val adapter: TabPagerAdapter
    val todayOrderView: TodayOrderView
    /**
     * Builds a new list on every read, keeping only the pages that are LifecycleObserver
     * instances, in tab order.
     */
    val lifecycleObservers: List<LifecycleObserver>
        get() {
            val data = arrayListOf<LifecycleObserver>()
            tabContents.forEach {
                if (it is LifecycleObserver) {
                    data.add(it)
                }
            }
            return data
        }

    init {
        // Created first and kept as a field because the same instance is reused as the second
        // entry of tabContents.
        todayOrderView = TodayOrderView(activity, tradeAccountViewModel)
        tabContents = listOf(
            PositionStockView(activity, tradeAccountViewModel),
            todayOrderView
        )
        val root = View.inflate(activity, R.layout.trade_position_and_order_layout, this)
        tabLayout = root.findViewById(R.id.tl_indicator)
        viewPager = root.findViewById(R.id.vp_holding_and_order)
        val titles = listOf(
            context.getString(R.string.resource_position_stock),
            context.getString(R.string.resource_today_order)
        )
        adapter = TabPagerAdapter(titles, tabContents)
        // A limit equal to the page count (2 here) keeps both pages attached while the other tab
        // is shown.
        viewPager.offscreenPageLimit = tabContents.size
        viewPager.adapter = adapter
        viewPager.setScrollable(false)
        // Passing true makes the tabs repopulate from the adapter's titles whenever the adapter's
        // data or the adapter itself changes.
        tabLayout.setupWithViewPager(viewPager, true)
        viewPager.post(WarrantsDispatchRunnable(this, 5))
        tabLayout.addOnTabSelectedListener(TabSelectionListener(this))
    }
}
