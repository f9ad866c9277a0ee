/*
 * Trade tab page for a user who has an account: a toolbar with title, refresh and optional back
 * buttons above a ViewPager2 of three BaseTradeFragment pages linked to a TabLayout. currentTab
 * follows the selected page, and each selection moves the single refreshObserver onto that page's
 * view model, so only the visible page's status reaches it. Visibility changes are passed to the
 * current page through userVisibleHint. onVisible and the page callback use the lateinit
 * tabAdapter and refreshObserver, so onViewCreated must assign them before either runs.
 */
package com.symetor.asia.trade.base

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.adapter.ViewPager2FragmentAdapter
import androidx.viewpager2.widget.ViewPager2
import app.event.StickyEventBus
import com.google.android.material.tabs.TabLayoutMediator
import com.symetor.asia.base.skin.model.createSkinView
import app.market.callback.ActionDispatcher
import app.widget.JsonHelper
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.component.BaseFragment
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.home.viewmodel.ViewModelObserver
import com.symetor.asia.information.daily.SwitchingObserver
import com.symetor.asia.middleware.component.MainTabFragment
import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.middleware.model.TradeTabSwitchNotify
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.RotateButtonMenuItem
import com.symetor.asia.resource.widget.RotateImageButton
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import com.symetor.asia.trade.R
import com.symetor.asia.trade.orderstatus.OrderTabFragment
import com.symetor.asia.trade.placeorder.PlaceOrderFragment
import com.symetor.asia.trade.portfolio.PortfolioFragment
import com.google.android.material.tabs.TabLayout
import io.reactivex.internal.functions.Functions

class TradeHasAccountFragment : MainTabFragment() {
    val viewCache = mutableMapOf<Int, View>()

    lateinit var refreshButton: RotateImageButton
    lateinit var accountViewModel: SwitchAccountViewModel
    /**
     * Set on the first onVisible and never reset in this class, so the posted observer refresh
     * happens once per instance.
     */
    var initialized: Boolean = false
    /**
     * Defaults to 1 and is written to the saved state under TAB_INDEX so a recreated view reopens
     * the same page.
     */
    var currentTab: Int = 1
    lateinit var refreshObserver: SwitchingObserver
    lateinit var tabAdapter: TradeTabFragmentAdapter

    override fun clearTabCache() {
        viewCache.clear()
    }

    override fun onVisible() {
        super.onVisible()

        // Marks only the page currently shown as visible; other pages keep their previous hint.
        val vpTrade = findView(R.id.vp_trade) as ViewPager2
        (tabAdapter.getFragment(vpTrade.currentItem) as? BaseFragment)?.let {
            it.userVisibleHint = true
        }

        if (initialized) {
            return
        }
        initialized = true
        // Posted to the pager's queue, so the refresh runs after this call returns rather than
        // inside it.
        vpTrade.post { refreshPageObservers() }
    }

    override fun onInvisible() {
        super.onInvisible()

        (tabAdapter.getFragment((findView(R.id.vp_trade) as ViewPager2).currentItem) as? BaseFragment)?.let {
            it.userVisibleHint = false
        }
    }

    fun findView(id: Int): View? {
        return viewCache[id] ?: view?.findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }


    /**
     * Detaches refreshObserver from every page except currentTab, then attaches it to the current
     * page's view model with that page as lifecycle owner. Example: with three pages and
     * currentTab 2, pages 0 and 1 lose the observer and page 2 gains it. A page that getFragment
     * cannot return as a BaseTradeFragment is skipped.
     */
    fun refreshPageObservers() {
        for (i in 0 until tabAdapter.fragments.size) {
            if (i != currentTab) {
                val fragment = tabAdapter.getFragment(i) as? BaseTradeFragment
                fragment?.getPageViewModel()?.removeObserverPageStatus(refreshObserver)
            }
        }

        val fragment = tabAdapter.getFragment(currentTab) as? BaseTradeFragment
        fragment?.getPageViewModel()?.observePageStatus(fragment, refreshObserver)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.trade_has_account_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        clearTabCache()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("TAB_INDEX", currentTab)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        accountViewModel = ViewModelProviders.of(requireActivity())
            .get(SwitchAccountViewModel::class.java)

        val llSwitchAccount = findView(R.id.ll_switch_account) as LinearLayout
        llSwitchAccount.setOnClickListener(
            TradeTabClickListener(
                this,
                1
            )
        )

        val vpTrade = findView(R.id.vp_trade) as ViewPager2
        vpTrade.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(position: Int) {
                // currentTab is updated before the refresh because refreshPageObservers reads it.
                currentTab = position
                refreshPageObservers()
            }
        })

        destroyDisposables.addAll(StickyEventBus.getInstance().subject.ofType(TradeTabSwitchNotify::class.java).subscribe(
            ActionDispatcher(this, 20)
        , Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION))

        // Saved state wins over the TAB_INDEX argument, which wins over 1. Bundle.getInt returns 0
        // for a missing key, so a saved state without TAB_INDEX yields tab 0, not 1.
        val type = savedInstanceState?.getInt("TAB_INDEX") ?: arguments?.getInt("TAB_INDEX", 1)
        ?: 1
        // Without a PARAMS string the switch runnable receives an empty map.
        val params = arguments?.getString("PARAMS")?.let { JsonHelper.parse(it) } ?: emptyMap()
        // False unless the caller sets BACK; TradeActivity sets it to true.
        val isBack = arguments?.getBoolean("BACK", false) ?: false

        val ctb = findView(R.id.ctb_trade) as CustomToolbar
        val titleItem = SimpleTitleMenuItem(requireContext()).apply {
            text = getString(R.string.resource_text_tab_trade)
        }
        val titleView = ctb.addItem(titleItem)
        val titleBinding =
            titleView.createSkinView(SkinAttrType.COLOR, "resource_skin_color_text30_333544")
        (activity as? BaseActivity)?.let { SkinManager.registerSkinView(it, titleBinding) }

        val refreshItem = RotateButtonMenuItem(requireContext())
        // refreshButton is lateinit and assigned only here; the cast assumes the toolbar returns a
        // RotateImageButton for this item.
        refreshButton = ctb.addItem(refreshItem) as RotateImageButton
        val refreshBinding =
            refreshButton.createSkinView(SkinAttrType.SRC, "resource_skin_ic_refresh")
        (activity as? BaseActivity)?.let { SkinManager.registerSkinView(it, refreshBinding) }
        refreshButton.setOnClickListener(
            TradeTabClickListener(this, 0)
        )

        // The back button finishes the whole host activity, not just this fragment.
        if (isBack) {
            val backItem = IconMenuItem(requireContext(), 0)
            val backbView = ctb.addItem(backItem) as ImageButton
            backbView.setOnClickListener {
                requireActivity().finish()
            }
            val backbBinding =
                backbView.createSkinView(SkinAttrType.SRC, "resource_skin_ic_back")
            (activity as? BaseActivity)?.let { SkinManager.registerSkinView(it, backbBinding) }
        }

        accountViewModel.observerCurrentTradeAccount(this, ViewModelObserver(this, 3))

        // Titles are matched to pages by position, so this list and fragments must keep the same
        // order and length.
        val tabs = arrayListOf<String>(
            getString(R.string.trade_portfolio),
            getString(R.string.trade_transaction),
            getString(R.string.trade_order_situation)
        )

        val fragments = listOf<BaseTradeFragment>(
            PortfolioFragment(), PlaceOrderFragment(), OrderTabFragment()
        )

        tabAdapter = TradeTabFragmentAdapter(this, fragments)
        // With the limit equal to the page count, 3, the pager keeps every page around once it has
        // been created.
        vpTrade.offscreenPageLimit = fragments.size
        vpTrade.adapter = tabAdapter
        TabLayoutMediator(findView(R.id.tl_indicator) as TabLayout, vpTrade, { tab: TabLayout.Tab, position: Int ->
            tab.text = tabs[position]
        }).attach()

        // Assigned before any posted refresh runs; refreshPageObservers reads this lateinit field.
        refreshObserver = SwitchingObserver(this, 2)
        // Posted so the tab switch runs after this setup finishes, with the initial tab and parsed
        // params; through the pager, so it runs once the pager has laid out (and created) its pages.
        vpTrade.post(TradeTabSwitchRunnable(type, params, this))

        // currentTab is set directly too, so it holds the initial page even if no page-selected
        // callback arrives; the jump is made without animation.
        currentTab = type
        vpTrade.setCurrentItem(currentTab, false)
    }

    /**
     * The page list is copied in init, and createFragment returns the same instance for a position
     * on every call, so the pages are fixed when the adapter is built.
     */
    class TradeTabFragmentAdapter(
        parentFragment: TradeHasAccountFragment, items: List<BaseTradeFragment>
    ) : ViewPager2FragmentAdapter(parentFragment) {
        val fragments = ArrayList<BaseTradeFragment>()

        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        init {
            fragments.addAll(items)
        }
    }
}
