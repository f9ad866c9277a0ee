/*
 * Builds a panel of three ShortcutPage instances shown in a pager that the CheckTabLayout
 * indicator drives, and routes account and stock events to a shared view model. The pages are
 * created once in init and handed to the adapter by index, so tab position, page, title and icon
 * all share the same order. Selecting a tab resumes its page and pauses the previous one, while
 * unchecking the indicator refreshes every page and restores the account switch row. The account
 * observer is attached last, after the pages and indicator are wired.
 */
package com.symetor.asia.trade.shortcut

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.middleware.model.StockTradeShortcutModel
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.resource.widget.ClickableConstraintLayout
import com.symetor.asia.resource.widget.viewpager.HeightFitViewPager
import com.symetor.asia.trade.R
import com.symetor.asia.trade.shortcut.order.OrderShortCutView
import com.symetor.asia.trade.shortcut.placeorder.PlaceOrderView
import com.symetor.asia.trade.shortcut.portfolio.PortfolioView
import com.symetor.asia.trade.widget.checktab.CheckTabAdapter
import com.symetor.asia.trade.widget.checktab.CheckTabLayout
import app.model.ShortcutListener
import app.dispatch.ClickDispatcher
import com.symetor.asia.home.viewmodel.ViewModelObserver

class TradeShortcutContainer(
    val activity: BaseActivity,
    tradeAccountViewModel: SwitchAccountViewModel
) : ShortcutListener {

    /**
     * Created on first access, which is the last step of init; the Factory builds it with the
     * activity-scoped SwitchAccountViewModel, so repeated lookups in the same activity get the
     * same instance.
     */
    val viewModel by lazy {
        ViewModelProviders.of(activity, TradeShortcutContainerViewModel.Factory(activity))[
                TradeShortcutContainerViewModel::class.java
        ]
    }

    /**
     * Inflated with no parent, so the XML layout params are dropped; they are set here to full
     * width and content height.
     */
    override val rootView: View = LayoutInflater.from(activity).inflate(R.layout.trade_view_shortcut, null)
        .apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    val indicator = rootView.findViewById<CheckTabLayout>(R.id.ctl_indicator)
    val viewPager = rootView.findViewById<HeightFitViewPager>(R.id.vp_content)
        .apply {
            // Swiping is turned off, leaving the indicator to switch pages.
            scrollable = false
        }
    val switchAccountLayout = rootView.findViewById<ConstraintLayout>(R.id.cl_switch_account).apply {
        setOnClickListener(::onSwitchAccountClick)
    }
    val currentLabelCheckBox = rootView.findViewById<CheckBox>(R.id.cb_current_label)
    val shortcutLayout = rootView.findViewById<ClickableConstraintLayout>(R.id.cl_trade_shortcut)

    /**
     * Titles, icons and pages are read by the same position, and the tab count comes from titles,
     * so the three lists must keep equal length and order.
     */
    val titles = listOf(
        activity.getString(R.string.trade_speediness),
        activity.getString(R.string.trade_portfolio),
        activity.getString(R.string.resource_today_order)
    )

    // Lets the pages control whether the outer layout intercepts touch events
    val listener = object : LoadingListener {
        override fun onLoadingChanged(scroll: Boolean) {
            shortcutLayout.setIntercept(scroll)
        }
    }

    val icons = listOf(
        R.drawable.resource_trade_shortcut_tab_selector,
        R.drawable.resource_position_shortcut_tab_selector,
        R.drawable.resource_order_shortcut_tab_selector
    )

    val pages: List<ShortcutPage>

    init {
        pages = listOf(
            PlaceOrderView(activity, tradeAccountViewModel, listener),
            PortfolioView(activity, tradeAccountViewModel, listener),
            OrderShortCutView(activity, tradeAccountViewModel, listener)
        )
        // The factory returns the existing page for a position rather than building a new one, so
        // pages must be assigned before the adapter can ask for one.
        viewPager.adapter = TradeShortcutPagerAdapter(icons, titles) {
            pages[it]
        }
        // With the limit equal to the page count, every page stays within the offscreen range, so
        // each page's view is instantiated once and kept.
        viewPager.offscreenPageLimit = titles.size
        indicator.onTabCheckedListener = object : CheckTabLayout.OnTabCheckedListener {
            override fun onSelectedChanged(position: Int, selected: Boolean) {
                // The page that becomes current resumes; the one that stops being current pauses.
                val page = pages[position]
                if (selected) {
                    page.resume()
                } else {
                    page.pause()
                }
            }

            override fun onCheckedChanged(position: Int, checked: Boolean) {
                // Closing the panel shows the switch row again and refreshes every page, starting
                // with the tab being unchecked. Opening it hides the row.
                if (!checked) {
                    switchAccountLayout.visibility = View.VISIBLE
                    // For example, unchecking tab 1 refreshes page 1, then page 0, then page 2.
                    pages[position].refresh()
                    pages.forEachIndexed { index, page ->
                        if (index != position) {
                            page.refresh()
                        }
                    }
                } else {
                    switchAccountLayout.visibility = View.GONE
                }
            }
        }
        indicator.setupViewPager(viewPager)

        // Registered after the pages and indicator are wired, so a delivered account already finds
        // them in place.
        viewModel.observerCurrentTradeAccount(activity, observer = Observer(::onTradeAccountChanged))
    }

    fun onTradeAccountChanged(tradeAccount: TradeAccountBean?) {
        ViewModelObserver(this, 10).onChanged(tradeAccount)
    }

    fun onSwitchAccountClick(v: View) {
        ClickDispatcher(this, 22).onClick(v)
    }

    fun switchTradeAccount(id: String) {
        viewModel.switchTradeAccount(id)
    }

    override fun clearShortcuts() {
        // Releases every page but leaves the pages in the list and in the pager.
        pages.forEach(ShortcutPage::release)
    }

    override fun onShortcutSelected(stockModel: StockTradeShortcutModel) {
        // Publishes the model through the view model's LiveData to anything registered via
        // observerStockModel.
        viewModel.updateStockModel(stockModel)
    }

    fun getView(): View {
        return rootView
    }

    /**
     * Told by a page when its loading starts or ends, so the outer layout intercepts touches
     * meanwhile.
     */
    interface LoadingListener {
        fun onLoadingChanged(loading: Boolean)
    }

    class TradeShortcutPagerAdapter(
        val icons: List<Int>,
        val titles: List<CharSequence>,
        val pageFactory: (Int) -> ShortcutPage
    ) : CheckTabAdapter() {
        override fun getCount(): Int {
            return titles.size
        }

        override fun getTabIconRes(position: Int): Int {
            return icons[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return pageFactory(position).apply {
                container.addView(getView())
            }
        }
    }
}
