/*
 * Builds and drives the home tab: a toolbar, a top-searches plugin, a pull-to-refresh list fed by
 * a MultiTypeAdapter over HomeDataContainer's viewList, and a position/order container supplied by
 * the trade service. onViewCreated gets the activity-scoped section view models and the
 * fragment-scoped account view model, maps item classes to binders, and observes each LiveData. It
 * then adds the section view models to HomeViewModelManager and calls request() on it. Visibility
 * changes add or remove the fragment as a market-status observer and run a deferred portfolio
 * refresh. Portfolio failures go to errorAction, which shows alert dialogs. The lateinit
 * properties are assigned only in onViewCreated, so any method that reads them has to run after
 * it.
 */
package com.symetor.asia.home.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dialog.DialogAction
import app.event.StickyEventBus
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import cn.belnorex.ui.core.badgeView.BadgeImageView
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import cn.belnorex.utils.android.StatusBarUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.BaseApp
import com.symetor.asia.home.HomeDataContainer
import com.symetor.asia.home.R
import com.symetor.asia.home.viewbinder.HomeBannerBinder
import com.symetor.asia.home.viewbinder.HomeInformationBinder
import com.symetor.asia.home.viewbinder.HomePortfolioPreviewViewBinder
import com.symetor.asia.home.viewbinder.HomeTopTipsBinder
import com.symetor.asia.home.viewbinder.IndexQuoteBinder
import com.symetor.asia.home.viewbinder.InstantNewsBinder
import com.symetor.asia.home.viewbinder.NavBinder
import com.symetor.asia.home.viewbinder.NoTradeAccountViewBinder
import com.symetor.asia.home.viewbinder.PositionAndOrderSegmentViewBinder
import com.symetor.asia.home.viewmodel.HomeBannerViewModel
import com.symetor.asia.home.viewmodel.HomeBaseViewModel
import com.symetor.asia.home.viewmodel.HomeIndexQuoteViewModel
import com.symetor.asia.home.viewmodel.HomeInformationViewModel
import com.symetor.asia.home.viewmodel.HomeInstantNewsViewModel
import com.symetor.asia.home.viewmodel.HomeNavViewModel
import com.symetor.asia.home.viewmodel.HomePortfolioViewModel
import com.symetor.asia.home.viewmodel.HomeTopTipsViewModel
import com.symetor.asia.home.viewmodel.HomeViewModelManager
import com.symetor.asia.market.stock.StockDelegate
import com.symetor.asia.middleware.R as MiddlewareR
import com.symetor.asia.middleware.component.MainTabFragment
import com.symetor.asia.middleware.core.AccountStatus
import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.middleware.core.WatchlistStatus
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.manager.MarketStatusObserver
import com.symetor.asia.middleware.manager.MarketInfoManager
import com.symetor.asia.middleware.manager.PortfolioListServiceHolder
import com.symetor.asia.middleware.manager.TradeServiceHolder
import com.symetor.asia.middleware.tips.viewbinder.CommonDelayBottomTipViewBinder
import com.symetor.asia.middleware.tips.viewbinder.CommonTipsViewBinder
import com.symetor.asia.middleware.topsearches.TopSearchesPlugin
import com.symetor.asia.middleware.topsearches.TopSearchesViewModel
import com.symetor.asia.middleware.ui.QuoteTipView
import com.symetor.asia.network.transformer.RequestFailedException
import com.symetor.asia.network.transformer.RequestNotConnectionException
import com.symetor.asia.resource.R as ResourceR
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.BadgeIconMenuItem
import com.symetor.asia.resource.widget.ExtendedConstraintLayout
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import com.symetor.asia.resource.widget.recycler.LineDividerItemDecoration
import com.symetor.asia.trade.widget.PositionOrderTabView
import app.dispatch2.CallbackDispatcher as WatchlistStatusConsumer
import com.symetor.asia.resource.widget.SkinDialog as LayoutDialog
import app.model.TipsHolder
import app.host.ActionHost
import io.reactivex.internal.functions.Functions
import app.brief.data.ItemListHolder as BannerItem
import app.brief.data.ValueListHolder as IndexQuoteItem
import app.brief.data.MoreActionConfig as InformationItem
import app.brief.data.TextAction as InstantNewsItem
import app.brief.data.GroupListHolder as NavItem
import app.brief.data.NoOpenAccountModel as NoTradeAccountItem
import app.brief.data.PortfolioMarketState as PortfolioPreviewItem
import app.brief.data.PositionAndOrderModel as PositionAndOrderSegmentItem
import app.brief.data.EntryListHolder as TopTipsItem
import app.dispatch.LayoutMenu as LogoMenuItem
import me.drakeet.multitype.MultiTypeAdapter
import app.market.callback.ActionDispatcher as RefreshListener
import app.message.MessageBoxHelper as SignalManager
import app.config2.TextStyle as CommonDelayBottomTipItem
import app.config2.LinkConfig as CommonTipsItem

/**
 * Registers the fragment under this ARouter path, so it can be looked up by the path string
 * instead of by class.
 */
@Route(path = "/home/HomeTabFragment")
class HomeTabFragment : com.symetor.asia.middleware.component.MainTabFragment(), MarketStatusObserver {
    /**
     * Error handler passed to portfolioViewModel.refreshPortfolio. It does nothing while the tab
     * is hidden. Otherwise MarketUtils.handleSessionError gets the first chance, and a dialog is
     * built only when that returns false. Each branch creates an alert and hands it to the host's
     * action queue when the context is an ActionHost, or shows it at once otherwise.
     */
    val errorAction: (Throwable) -> Unit = { t ->
        if (isPageVisible) {
            // Read only after the visibility check; requireContext throws when the fragment is not
            // attached.
            val context = requireContext()
            // Errors handled by the common helper show nothing here
            if (!MarketUtils.handleSessionError(context, t)) {
                when (t) {
                    is RequestNotConnectionException -> {
                        val dialog = CommonDialogHelper.createAlertDialog(
                            context,
                            context.getString(MiddlewareR.string.resource_text_request_not_connection)
                        )

                        if (context is ActionHost) {
                            // Wrapping the dialog in a DialogAction lets the host's queue decide
                            // when it appears, instead of it popping up over whatever the host is
                            // already showing.
                            val action = DialogAction()
                            action.dialog = dialog
                            context.actionQueue().enqueue(action)
                        } else {
                            dialog.show()
                        }
                    }

                    is RequestFailedException -> {
                        val code = t.code
                        val data = t.data
                        // A failure without a code falls back to the generic time-out text.
                        if (code == null) {
                            val dialog = CommonDialogHelper.createAlertDialog(
                                context,
                                context.getString(MiddlewareR.string.resource_text_request_time_out)
                            )

                            if (context is ActionHost) {
                                val action = DialogAction()
                                action.dialog = dialog
                                context.actionQueue().enqueue(action)
                            } else {
                                dialog.show()
                            }
                        } else {
                            // With a code, the server's data text wins when present; otherwise the
                            // code is appended to the time-out text, e.g. code 500 and null data
                            // give "<time-out text>(500)".
                            val dialog = CommonDialogHelper.createAlertDialog(
                                context,
                                data ?: "${context.getString(MiddlewareR.string.resource_text_request_time_out)}($code)"
                            )

                            if (context is ActionHost) {
                                val action = DialogAction()
                                action.dialog = dialog
                                context.actionQueue().enqueue(action)
                            } else {
                                dialog.show()
                            }
                        }
                    }

                    else -> {
                        // Any other throwable gets the same time-out text as a failure without a
                        // code.
                        val dialog = CommonDialogHelper.createAlertDialog(
                            context,
                            context.getString(MiddlewareR.string.resource_text_request_time_out)
                        )

                        if (context is ActionHost) {
                            val action = DialogAction()
                            action.dialog = dialog
                            context.actionQueue().enqueue(action)
                        } else {
                            dialog.show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps dataContainer.viewList; updateHomeView must notify it after that list is rebuilt.
     */
    lateinit var adapter: MultiTypeAdapter
    /**
     * The message item's view returned by the toolbar, kept so the red-dot state can be drawn on
     * it later.
     */
    lateinit var badgeImageView: BadgeImageView
    /**
     * Holds the section and account models that the adapter's list is built from; it is created
     * per view, in onViewCreated.
     */
    lateinit var dataContainer: HomeDataContainer
    /**
     * Scoped to this fragment, unlike the section view models, which are scoped to the activity
     * and so survive a recreated fragment in the same activity.
     */
    lateinit var tradeAccountViewModel: SwitchAccountViewModel
    lateinit var portfolioViewModel: HomePortfolioViewModel
    lateinit var homeInformationViewModel: HomeInformationViewModel
    lateinit var homeTopTipsViewModel: HomeTopTipsViewModel
    lateinit var homeIndexQuoteViewModel: HomeIndexQuoteViewModel
    lateinit var homeInstantNewsViewModel: HomeInstantNewsViewModel
    lateinit var homeNavViewModel: HomeNavViewModel
    lateinit var homeBannerViewModel: HomeBannerViewModel
    /**
     * Activity-scoped; receives the six section view models at the end of onViewCreated and is
     * cleared in onDestroy.
     */
    lateinit var viewModelManager: HomeViewModelManager
    var hasLoaded = false
    /**
     * Starting tab of the position/order container. The container's callback keeps it current, it
     * is saved in onSaveInstanceState and restored in onViewCreated; 0 when there is no saved
     * state.
     */
    var positionOrderTabIndex = 0
    /**
     * Same object as positionAndOrderContainerView; the View-typed copy is what the segment binder
     * receives.
     */
    lateinit var positionAndOrderContainer: PositionOrderTabView
    lateinit var positionAndOrderContainerView: View
    /**
     * True between onVisible and onInvisible.
     */
    var resumed = false
    /**
     * Consumed by onVisible: it is cleared only once a refresh has started for an existing
     * account, so with no account it stays set for the next time the tab shows.
     */
    var pendingPortfolioRefresh = false
    /**
     * Id-to-view cache filled by findCachedView. Insertion order is kept by LinkedHashMap.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * True while a pull-to-refresh load runs: the loading status then shows only the swipe
     * spinner (HomeTabStatusObserver), not the full-page loading view.
     */
    var refreshFromPull = false

    /**
     * Whether the account switch bar was hidden by the user; it is shown again with an account
     * only when it was not.
     */
    var accountSwitchHidden = false
    var accountSwitchShown = false

    /**
     * The tab is on screen (BaseFragment's visibility).
     */
    val isPageVisible: Boolean
        get() = visible

    /**
     * Registers for market-status changes and, if a portfolio refresh was deferred, starts it now
     * with errorAction.
     */
    override fun onVisible() {
        super.onVisible()
        resumed = true
        MarketInfoManager.addObserver(this)

        if (pendingPortfolioRefresh) {
            val account = tradeAccountViewModel.currentTradeAccount
            if (account != null) {
                // Every subscription made here goes into destroyDisposables, like the others in
                // this class.
                destroyDisposables.addAll(
                    portfolioViewModel.refreshPortfolio(
                        account,
                        errorAction
                    )
                )
                pendingPortfolioRefresh = false
            }
        }
    }

    /**
     * Unregistering stops market-status changes from triggering portfolio requests while the tab
     * is hidden.
     */
    override fun onInvisible() {
        super.onInvisible()
        resumed = false
        MarketInfoManager.removeObserver(this)
    }

    /**
     * Skips only the closed-to-closed case. The other three cases send a silent request: (true,
     * false) when the market opens, (false, true) when it closes, and (true, true) while it stays
     * open.
     */
    override fun onMarketStatusChanged(currentIsOpen: Boolean, beforeIsOpen: Boolean) {
        if (!currentIsOpen && !beforeIsOpen) {
            return
        }

        requestPortfolio(true, false)
    }

    /**
     * Called from onDestroyView, so no view from a destroyed hierarchy is handed out after the
     * view is recreated.
     */
    override fun clearTabCache() {
        viewCache.clear()
    }

    /**
     * Checks the cache first and falls back to findViewById on the current root. Only hits are
     * cached, so an id that is not found is searched again on every call. The result is null when
     * the fragment has no view yet.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        // A null entry means a miss, because null results are never stored.
        if (view == null) {
            view = this.view?.findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }

        return view
    }

    fun refreshPositionTab() {
        viewModelManager.request()
    }

    /**
     * Does nothing without a current trade account.
     */
    fun requestPortfolio(silent: Boolean, forceRefresh: Boolean) {
        val currentTradeAccount = tradeAccountViewModel.currentTradeAccount
        if (currentTradeAccount == null) {
            return
        }

        // The silent path asks the portfolio list service by account number and subscribes with no
        // handlers, so its errors never reach errorAction. The other path goes through
        // portfolioViewModel with errorAction.
        if (silent) {
            Logs.info("home tab silent request portfolio info")
            destroyDisposables.addAll(
                PortfolioListServiceHolder.portfolioListService.requestPortfolioInfo(currentTradeAccount.accountNum).subscribe()
            )
        } else {
            Logs.info("home tab request portfolio info")

            destroyDisposables.addAll(
                portfolioViewModel.refreshPortfolio(
                    currentTradeAccount,
                    errorAction
                )
            )
        }
    }

    /**
     * The list must be rebuilt before the full notify, or the adapter would bind from the old
     * contents.
     */
    fun updateHomeView() {
        dataContainer.updateHomeViewList()
        adapter.notifyDataSetChanged()
    }

    /**
     * Drops the loaded sections so a reload starts from an empty page.
     */
    fun resetHomeData() {
        // Clearing the flag keeps a load after the reset from being treated as a pull-to-refresh.
        refreshFromPull = false
        // Only the six section models are cleared. The portfolio, position/order and no-account
        // models stay; the logout branch in onViewCreated clears those.
        dataContainer.apply {
            homeTopTipsModel = null
            navModel = null
            homeBannerModel = null
            indexQuoteModel = null
            instantNewsModel = null
            homeInformationModel = null
        }
        updateHomeView()
    }

    /**
     * Requests every home section again (a request already running is not repeated).
     */
    fun reloadData() {
        // Delegates to refreshPositionTab, which calls viewModelManager.request().
        refreshPositionTab()
    }

    /**
     * Reloads the home sections and the portfolio of the current account; withLoading asks the
     * portfolio service for fresh figures instead of its cache.
     */
    fun loadHomeData(accountChanged: Boolean, withLoading: Boolean) {
        // Sections are requested first, then the portfolio on the non-silent path, so portfolio
        // failures are shown through errorAction.
        reloadData()
        requestPortfolio(false, accountChanged || withLoading)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.home_tab_fragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The manager is scoped to the activity, yet it is cleared here when this fragment is
        // destroyed.
        viewModelManager.onCleared()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views together with the view hierarchy they belong to.
        clearTabCache()
    }

    override fun onResume() {
        super.onResume()

        Logs.info("home tab onResume isAcmeLogin : ${AccountManager.instance.accountProvider.isLoggedIn()}")
        // Signals are refreshed on every resume. The subscription is tied to destroyDisposables.
        destroyDisposables.addAll(SignalManager.fetchMessages())
        // The guide is shown only while an account is logged in.
        if (AccountManager.instance.accountProvider.isLoggedIn()) {
            // Shows the holdings guide once after the first login
            val context = requireContext()
            val guideDrawable = MiddlewareR.drawable.resource_guide_home_holding
            // The flag is written before the dialog is shown, so the guide appears at most once
            // even if the dialog is never confirmed.
            if (!BaseApp.getPlainPrefs().getBoolean("GUIDE_HOME_HOLDING", false)) {
                BaseApp.getPlainPrefs().edit().putBoolean("GUIDE_HOME_HOLDING", true).apply()
                // Not cancelable; the confirm button is given a null click action.
                val builder =
                    LayoutDialog(context, MiddlewareR.layout.resource_dialog_common_guide, 0)
                builder.contentView.findViewById<ImageView>(MiddlewareR.id.iv_guide).setImageResource(guideDrawable)
                builder.setCancelable(false)
                builder.setClick(MiddlewareR.id.tv_confirm, null)
                builder.show()
            }
        }

        // The login bar is hidden when an account is logged in and shown otherwise, so it matches
        // the current login on every resume.
        StatusBarUtils.setStatusBarMode(activity, MainTabFragment.isLightTheme())
        (findCachedView(R.id.tv_home_login_layout) as RelativeLayout)
            .setVisibility(if (AccountManager.instance.accountProvider.isLoggedIn()) View.GONE else View.VISIBLE)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The same key is read back in onViewCreated.
        outState.putInt("CURRENT_POSITION_OR_ORDER_TAB_INDEX_KEY", positionOrderTabIndex)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Defaults to the first tab when there is no saved state.
        positionOrderTabIndex =
            if (savedInstanceState != null) savedInstanceState.getInt("CURRENT_POSITION_OR_ORDER_TAB_INDEX_KEY") else 0

        // Every view model except the account one and the top-searches one comes from the
        // activity's store.
        viewModelManager = ViewModelProviders.of(requireActivity()).get(HomeViewModelManager::class.java)
        tradeAccountViewModel =
            ViewModelProviders.of(this).get(SwitchAccountViewModel::class.java)
        portfolioViewModel =
            ViewModelProviders.of(requireActivity()).get(HomePortfolioViewModel::class.java)
        homeInformationViewModel =
            ViewModelProviders.of(requireActivity()).get<HomeInformationViewModel>(HomeInformationViewModel::class.java)
        homeTopTipsViewModel =
            ViewModelProviders.of(requireActivity()).get<HomeTopTipsViewModel>(HomeTopTipsViewModel::class.java)
        homeIndexQuoteViewModel =
            ViewModelProviders.of(requireActivity()).get<HomeIndexQuoteViewModel>(HomeIndexQuoteViewModel::class.java)
        homeInstantNewsViewModel =
            ViewModelProviders.of(requireActivity()).get<HomeInstantNewsViewModel>(HomeInstantNewsViewModel::class.java)
        homeNavViewModel =
            ViewModelProviders.of(requireActivity()).get<HomeNavViewModel>(HomeNavViewModel::class.java)
        homeBannerViewModel =
            ViewModelProviders.of(requireActivity()).get<HomeBannerViewModel>(HomeBannerViewModel::class.java)
        // Created before the adapter, which wraps its viewList.
        dataContainer = HomeDataContainer(requireContext())
        // The toolbar items are added in this order: mine icon, logo, message badge, then search.
        val homeTabToolbar = findCachedView(R.id.ctb_home) as CustomToolbar
        homeTabToolbar.addItem(
            IconMenuItem(requireContext(), 0).apply {
                iconRes = R.drawable.resource_icon_mine
                clickListener = HomeTabClickListener(this@HomeTabFragment, 1)
            })

        homeTabToolbar.addItem(
            LogoMenuItem<View>(requireContext(), 0, 2).apply {
                layoutId =
                        R.layout.resource_layout_toolbar_logo
            })

        // addItem returns the item's view. Here that view is a BadgeImageView, which keeps the
        // badge reachable for later updates.
        badgeImageView = homeTabToolbar.addItem(
            BadgeIconMenuItem(requireContext()).apply {
                iconRes = R.drawable.resource_skin_message_blue
            }) as BadgeImageView
        badgeImageView.setOnClickListener(HomeTabItemClickListener(1))

        val searchItem = IconMenuItem(requireContext(), 1).apply {
            iconRes = R.drawable.resource_skin_search_blue
            clickListener = HomeMineClickListener(0)
        }
        homeTabToolbar.addItem(searchItem)
        // Posting delays the runnable until the item's view has gone through layout. With no view,
        // nothing is posted.
        searchItem.view?.post(HomeGuideRunnable(this, searchItem, 0))

        // The callback keeps positionOrderTabIndex in step with the user's choice, so
        // onSaveInstanceState saves the tab currently shown.
        positionAndOrderContainer =
            TradeServiceHolder.tradeService.createPositionAndOrderContainer(requireActivity(), tradeAccountViewModel, positionOrderTabIndex) { i -> positionOrderTabIndex = i }

        positionAndOrderContainerView = positionAndOrderContainer
        // Each of the container's lifecycle observers follows this fragment's lifecycle.
        for (observer in positionAndOrderContainer.lifecycleObservers) {
            lifecycle.addObserver(observer)
        }

        (findCachedView(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout)
            .setFailedView(
                StatusUiHelper.createFailedView(
                    requireContext()
                )
            )

        // Inflated with no parent and given its own background before it is handed to the status
        // layout as the loading view.
        val loadingView = LayoutInflater.from(requireContext())
            .inflate(ResourceR.layout.resource_layout_status_loading, null)
        loadingView.setBackgroundResource(ResourceR.color.resource_color_00_00)
        (findCachedView(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout)
            .setLoadingView(loadingView)

        (findCachedView(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout)
            .setChildClickListener(
                R.id.btn_retry,
                HomeTabLoadingHandler(this)
            )
        (findCachedView(R.id.ll_switch_account) as LinearLayout)
            .setOnClickListener(HomeTabClickListener(this, 0))

        (findCachedView(R.id.tv_home_login) as TextView)
            .setOnClickListener(HomeTabItemClickListener(0))

        // The top-searches plugin's container is added to the FrameLayout. The root layout's touch
        // listener gets a dispatcher built on the plugin.
        val topSearchesViewModel = ViewModelProviders.of(this).get(TopSearchesViewModel::class.java)
        val topSearchesContainer = findCachedView(R.id.top_searches_container) as FrameLayout
        val topSearchesPlaceholder = findCachedView(R.id.top_searches_placeholder) as Space?
        val plugin = TopSearchesPlugin(
            0,
            topSearchesContainer.context,
            this,
            topSearchesViewModel,
            topSearchesPlaceholder
        )
        topSearchesContainer.addView(plugin.container)

        (findCachedView(R.id.ecl_home) as ExtendedConstraintLayout)
            .touchEventListener = CallbackDispatcher(plugin, 0)

        (findCachedView(R.id.srl_home_refresh_layout) as SkinSwipeRefreshLayout)
            .setOnRefreshListener(RefreshListener(this, 4))

        (findCachedView(R.id.rv_home_list) as RecyclerView)
            .setLayoutManager(LinearLayoutManager(requireContext()))

        (findCachedView(R.id.rv_home_list) as RecyclerView).addItemDecoration(
            LineDividerItemDecoration(
                app.util.CommonUtils.dpToPx(10.0f), 0,
                1,
                true, false
            )
        )

        // Each item class in viewList needs a binder registered here before the adapter is
        // attached to the list.
        adapter = MultiTypeAdapter(dataContainer.viewList)
        adapter.register(PortfolioPreviewItem::class.java, HomePortfolioPreviewViewBinder())
        adapter.register(NoTradeAccountItem::class.java, NoTradeAccountViewBinder())
        // The segment binder receives the one shared container view rather than inflating its own.
        adapter.register(PositionAndOrderSegmentItem::class.java, PositionAndOrderSegmentViewBinder(positionAndOrderContainerView))
        adapter.register(BannerItem::class.java, HomeBannerBinder())
        adapter.register(InformationItem::class.java, HomeInformationBinder())
        // The top-tips binder is created with its currentPosition preset to 1.
        adapter.register(TopTipsItem::class.java, HomeTopTipsBinder().apply { currentPosition = 1 })
        adapter.register(IndexQuoteItem::class.java, IndexQuoteBinder())
        // The unchecked cast gives the class literal the generic type that the binder expects.
        adapter.register(InstantNewsItem::class.java as Class<InstantNewsItem<String, String>>, InstantNewsBinder())
        adapter.register(NavItem::class.java, NavBinder())
        adapter.register(CommonTipsItem::class.java, CommonTipsViewBinder())
        adapter.register(CommonDelayBottomTipItem::class.java, CommonDelayBottomTipViewBinder())
        (findCachedView(R.id.rv_home_list) as RecyclerView).setAdapter(adapter)
        // Status, data and content observers are created with this fragment and an integer that
        // tells them apart.
        viewModelManager.statusLiveData.observe(
            this,
            HomeTabStatusObserver(
                this,
                2
            )
        )
        tradeAccountViewModel.observerCurrentTradeAccount(
            this,
            HomeTabDataObserver(
                this,
                1
            )
        )
        SignalManager.redDotState.observe(this, HomeTabStatusObserver(this, 1))

        PortfolioListServiceHolder.portfolioListService.bindFragmentObserver(
            this,
            HomeTabContentObserver(
                this,
                1
            )
        )

        // Login switches the login bar off. Logout hides the account switch bar and the quote tip,
        // shows the login bar, clears the three account-bound models and rebuilds the list. Other
        // statuses are ignored.
        AccountManager.instance.accountProvider.requestLogin(this) { status: Any? ->
            when (status) {
                AccountStatus.CCBA_LOGIN -> {
                    Logs.info("home tab observable account login")
                    (findCachedView(R.id.tv_home_login_layout) as RelativeLayout)
                        .setVisibility(View.GONE)
                }
                AccountStatus.CCBA_LOGOUT, AccountStatus.LOGOUT -> {
                    Logs.info("home tab observable account logout")
                    (findCachedView(R.id.ll_switch_account) as LinearLayout).setVisibility(View.GONE)
                    (findCachedView(R.id.tv_home_login_layout) as RelativeLayout)
                        .setVisibility(View.VISIBLE)
                    (findCachedView(R.id.home_quote_tip) as QuoteTipView).setVisibility(View.GONE)

                    // Setting these to null before updateHomeView leaves no account rows built
                    // from a logged-out account.
                    dataContainer.portfolioPreviewModel = null
                    dataContainer.positionAndOrderModel = null
                    dataContainer.noOpenAccountModel = null

                    updateHomeView()
                }
                else -> Unit
            }
        }

        // The watchlist and tips subscriptions go to the event bus with RxJava's missing-error
        // handler and an empty completion action.
        destroyDisposables.addAll(
            StickyEventBus.getInstance().observe(WatchlistStatus::class.java).subscribe(
                WatchlistStatusConsumer(
                    this,
                    6
                ), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
        )

        destroyDisposables.addAll(
            StickyEventBus.getInstance().observe(TipsHolder::class.java).subscribe(
                HomeTabLoadingHandler(
                    this
                ), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
        )

        // The portfolio view model is given this fragment's account view model before its services
        // and LiveData are bound to the fragment.
        portfolioViewModel.switchAccountViewModel = tradeAccountViewModel
        portfolioViewModel.portfolioService.observeMarketData(this, portfolioViewModel.accountObserver)
        portfolioViewModel.portfolioService.attachToHome(this, portfolioViewModel.refreshHandler)
        portfolioViewModel.portfolioLiveData.observe(
            this,
            HomeTabContentObserver(
                this,
                2
            )
        )
        homeInformationViewModel.newsState.observe(
            this,
            HomeTabDataObserver(
                this,
                2
            )
        )
        homeTopTipsViewModel.tipsLiveData.observe(
            this,
            HomeTabContentObserver(
                this,
                3
            )
        )
        homeIndexQuoteViewModel.quoteLiveData.observe(
            this,
            HomeTabDataObserver(
                this,
                3
            )
        )
        homeInstantNewsViewModel.newsState.observe(
            this,
            HomeTabDataObserver(
                this,
                0
            )
        )
        homeNavViewModel.pageModel.observe(this, HomeTabStatusObserver(this, 0))
        homeBannerViewModel.bannerLiveData.observe(
            this,
            HomeTabContentObserver(
                this,
                0
            )
        )
        // The six section view models are added before refreshPositionTab calls request() on the
        // manager.
        viewModelManager.viewModels.addAll(
            arrayOf<HomeBaseViewModel>(
                homeInformationViewModel,
                homeTopTipsViewModel,
                homeIndexQuoteViewModel,
                homeInstantNewsViewModel,
                homeNavViewModel,
                homeBannerViewModel
            )
        )
        // Starts the first load of the home sections once every observer is in place.
        refreshPositionTab()
    }
}
