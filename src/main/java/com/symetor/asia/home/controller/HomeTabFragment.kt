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
import actions.DialogAction
import bus.WatchlistStatusBus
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
import com.symetor.asia.trade.widget.TradeItemDelegate
import common.ConfirmClickListener
import consumers.WatchlistStatusConsumer
import dialog.LayoutDialog
import app.model.TipsHolder
import app.host.ActionHost
import io.reactivex.internal.functions.Functions
import items.BannerItem
import items.IndexQuoteItem
import items.InformationItem
import items.InstantNewsItem
import items.NavItem
import items.NoTradeAccountItem
import items.PortfolioPreviewItem
import items.PositionAndOrderSegmentItem
import items.TopTipsItem
import me.drakeet.multitype.MultiTypeAdapter
import refresh.RefreshListener
import signal.SignalManager
import tips.CommonDelayBottomTipItem
import tips.CommonTipsItem
import toolbar.LogoMenuItem

@Route(path = "/home/HomeTabFragment")
class HomeTabFragment : com.symetor.asia.middleware.component.MainTabFragment(), MarketStatusObserver {
    /**
     * Reports request failures from the portfolio loads. It does nothing while the tab is hidden,
     * so background refreshes never pop dialogs.
     */
    val errorAction: (Throwable) -> Unit = { t ->
        if (isTabVisible) {
            val context = requireContext()
            // Errors handled by the common helper show nothing here
            if (!MarketUtils.handleRequestError(context, t)) {
                when (t) {
                    is RequestNotConnectionException -> {
                        val dialog = CommonDialogHelper.createDialog(
                            context,
                            context.getString(MiddlewareR.string.resource_text_request_not_connection)
                        )

                        // An ActionHost queues the dialog behind its other pending actions. Any
                        // other context shows it at once.
                        if (context is ActionHost) {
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
                        // With no code there is nothing to show beyond the generic timeout text.
                        if (code == null) {
                            val dialog = CommonDialogHelper.createDialog(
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
                            // The server's data text wins. Without it the code is appended to the
                            // timeout text, e.g. code 500 gives "<timeout text>(500)".
                            val dialog = CommonDialogHelper.createDialog(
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
                        val dialog = CommonDialogHelper.createDialog(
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

    lateinit var adapter: MultiTypeAdapter
    lateinit var messageBadge: BadgeImageView
    lateinit var dataContainer: HomeDataContainer
    lateinit var tradeAccountViewModel: SwitchAccountViewModel
    lateinit var portfolioViewModel: HomePortfolioViewModel
    lateinit var homeInformationViewModel: HomeInformationViewModel
    lateinit var homeTopTipsViewModel: HomeTopTipsViewModel
    lateinit var homeIndexQuoteViewModel: HomeIndexQuoteViewModel
    lateinit var homeInstantNewsViewModel: HomeInstantNewsViewModel
    lateinit var homeNavViewModel: HomeNavViewModel
    lateinit var homeBannerViewModel: HomeBannerViewModel
    lateinit var viewModelManager: HomeViewModelManager
    var hasLoaded = false
    var positionOrderTabIndex = 0
    lateinit var positionAndOrderContainer: StockDelegate
    lateinit var positionAndOrderContainerView: View
    var resumed = false
    var pendingRefresh = false
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Registration here pairs with unregistration in onInvisible, so market callbacks only arrive
     * while the tab is shown.
     */
    override fun onVisible() {
        super.onVisible()
        resumed = true
        MarketInfoManager.registerObserver(this)

        // The pending flag is cleared only once a load has started. With no current trade account
        // it stays set, and the next onVisible retries.
        if (pendingRefresh) {
            val account = tradeAccountViewModel.getCurrentTradeAccount()
            if (account != null) {
                compositeDisposable.addAll(
                    portfolioViewModel.loadPositions(
                        account,
                        errorAction
                    )
                )
                pendingRefresh = false
            }
        }
    }

    /**
     * Stops market status callbacks while hidden. Otherwise onMarketStatusChanged would keep
     * issuing portfolio requests.
     */
    override fun onInvisible() {
        super.onInvisible()
        resumed = false
        MarketInfoManager.unregisterObserver(this)
    }

    /**
     * Skips only when the market was closed before and is still closed. Opening, closing and
     * staying open each trigger a silent portfolio request.
     */
    override fun onMarketStatusChanged(currentIsOpen: Boolean, beforeIsOpen: Boolean) {
        if (!currentIsOpen && !beforeIsOpen) {
            return
        }

        requestPortfolio(true, false)
    }

    override fun clearTabCache() {
        viewCache.clear()
    }

    /**
     * Only successful lookups are cached, so a missing id is searched again on every call. Cached
     * views belong to the current view hierarchy and must be dropped when it is destroyed.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = this.view?.findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }

        return view
    }

    fun refreshPositionTab() {
        viewModelManager.refreshAll()

        // The controller refresh needs a logged-in session with at least one trade account. The
        // cast relies on the container's content view being a TradeItemDelegate.
        if (AccountManager.instance.session.isLoggedIn()) {
            if (AccountManager.instance.tradeAccounts().isNotEmpty()) {
                (positionAndOrderContainer.contentView as TradeItemDelegate).controller.refresh()
            }
        }
    }

    /**
     * Does nothing without a current trade account. A silent request goes straight to the service
     * with no error dialog and ignores forceRefresh. A non-silent one reports failures through
     * errorAction.
     */
    fun requestPortfolio(silent: Boolean, forceRefresh: Boolean) {
        val currentTradeAccount = tradeAccountViewModel.getCurrentTradeAccount()
        if (currentTradeAccount == null) {
            return
        }

        if (silent) {
            Logs.info("home tab silent request portfolio info")
            compositeDisposable.addAll(
                PortfolioListServiceHolder.service.requestPortfolioInfo(currentTradeAccount.accountNum).subscribe()
            )
        } else {
            Logs.info("home tab request portfolio info")

            compositeDisposable.addAll(
                portfolioViewModel.request(
                    currentTradeAccount,
                    forceRefresh,
                    errorAction
                )
            )
        }
    }

    /**
     * The container is rebuilt before notifying, so the adapter redraws every row from the new
     * item list.
     */
    fun refreshHomeViews() {
        dataContainer.rebuild()
        adapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.home_tab_fragment, container, false)
    }

    /**
     * The manager is activity-scoped, yet it is cleared here when this fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModelManager.onCleared()
    }

    /**
     * Drops cached views so a later view creation does not reuse views from the destroyed
     * hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearTabCache()
    }

    override fun onResume() {
        super.onResume()

        Logs.info("home tab onResume isAcmeLogin : ${AccountManager.instance.session.isLoggedIn()}")
        // Signals are refreshed on every resume. The subscription is tied to compositeDisposable.
        compositeDisposable.addAll(SignalManager.refresh())
        if (AccountManager.instance.session.isLoggedIn()) {
            // Shows the holdings guide once after the first login
            val context = requireContext()
            val guideDrawable = MiddlewareR.drawable.resource_guide_home_holding
            // The flag is written before the dialog is shown, so the guide appears at most once
            // even if it is never confirmed.
            if (!BaseApp.getPlainPrefs().getBoolean("GUIDE_HOME_HOLDING", false)) {
                BaseApp.getPlainPrefs().edit().putBoolean("GUIDE_HOME_HOLDING", true).apply()
                val builder =
                    LayoutDialog(context, MiddlewareR.layout.resource_dialog_common_guide, 0)
                builder.contentView.findViewById<ImageView>(MiddlewareR.id.iv_guide).setImageResource(guideDrawable)
                builder.setCancelable(false)
                builder.setOnViewClickListener(MiddlewareR.id.tv_confirm, ConfirmClickListener(null, 3, context, builder))
                builder.show()
            }
        }

        // The login banner is re-evaluated on every resume because the login state may have
        // changed while the tab was away.
        StatusBarUtils.setStatusBarStyle(activity, MainTabFragment.statusBarStyle())
        (findCachedView(R.id.tv_home_login_layout) as RelativeLayout)
            .setVisibility(if (AccountManager.instance.session.isLoggedIn()) View.GONE else View.VISIBLE)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read in onViewCreated.
        outState.putInt("CURRENT_POSITION_OR_ORDER_TAB_INDEX_KEY", positionOrderTabIndex)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to the first tab when there is no saved state.
        positionOrderTabIndex =
            if (savedInstanceState != null) savedInstanceState.getInt("CURRENT_POSITION_OR_ORDER_TAB_INDEX_KEY") else 0

        // Activity-scoped models are shared with the activity and outlive this fragment's view.
        // The trade account and top searches models are scoped to this fragment.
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
        dataContainer = HomeDataContainer(requireContext())
        val homeTabToolbar = findCachedView(R.id.ctb_home) as CustomToolbar
        homeTabToolbar.addMenu(
            IconMenuItem(requireContext(), 0).apply {
                iconRes = R.drawable.resource_icon_mine
                clickListener = HomeTabClickListener(this@HomeTabFragment, 1)
            })

        homeTabToolbar.addMenu(
            LogoMenuItem<View>(requireContext()).apply {
                layoutId =
                        R.layout.resource_layout_toolbar_logo
            })

        // addMenu returns the item's view. Here that view is a BadgeImageView, which keeps the
        // badge reachable for later updates.
        messageBadge = homeTabToolbar.addMenu(
            BadgeIconMenuItem(requireContext()).apply {
                iconRes = R.drawable.resource_skin_message_blue
            }) as BadgeImageView
        messageBadge.setOnClickListener(HomeTabItemClickListener(1))

        val searchItem = IconMenuItem(requireContext(), 1).apply {
            iconRes = R.drawable.resource_skin_search_blue
            clickListener = SearchClickListener(0)
        }
        homeTabToolbar.addMenu(searchItem)
        // Posted so the runnable runs after the toolbar has attached the item view.
        searchItem.itemView.post(SearchItemPostRunnable(this, searchItem, 0))

        // The callback stores each tab switch so onSaveInstanceState persists the latest index.
        positionAndOrderContainer =
            TradeServiceHolder.service.createPositionAndOrderContainer(requireActivity(), tradeAccountViewModel, positionOrderTabIndex) { i -> positionOrderTabIndex = i }

        positionAndOrderContainerView = positionAndOrderContainer.contentView as TradeItemDelegate
        // The container's observers follow this fragment's lifecycle rather than the activity's.
        for (observer in (positionAndOrderContainer.contentView as TradeItemDelegate).getLifecycleObservers()) {
            lifecycle.addObserver(observer)
        }

        (findCachedView(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout)
            .setFailedView(
                StatusUiHelper.createFailedView(
                    requireContext()
                )
            )

        // Inflated without a parent. The transparent background keeps the content behind visible
        // while loading.
        val loadingView = LayoutInflater.from(requireContext())
            .inflate(ResourceR.layout.resource_layout_status_loading, null)
        loadingView.setBackgroundResource(ResourceR.color.resource_color_00_00)
        (findCachedView(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout)
            .setLoadingView(loadingView)

        (findCachedView(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout)
            .setChildClickListener(
                R.id.btn_retry,
                RetryListener(this)
            )
        (findCachedView(R.id.ll_switch_account) as LinearLayout)
            .setOnClickListener(HomeTabClickListener(this, 0))

        (findCachedView(R.id.tv_home_login) as TextView)
            .setOnClickListener(HomeTabItemClickListener(0))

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
        // The plugin's view is added to the container here, not in the layout file.
        topSearchesContainer.addView(plugin.contentView)

        (findCachedView(R.id.ecl_home) as ExtendedConstraintLayout)
            .setTouchEventListener(TopSearchesTouchListener(plugin, 0))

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

        // Every item class that dataContainer can emit must be registered before the adapter is
        // attached. MultiTypeAdapter fails on an unregistered item type.
        adapter = MultiTypeAdapter(dataContainer.items)
        adapter.register(PortfolioPreviewItem::class.java, HomePortfolioPreviewViewBinder())
        adapter.register(NoTradeAccountItem::class.java, NoTradeAccountViewBinder())
        // This binder shows the container view built above, so the container must be created
        // before registration.
        adapter.register(PositionAndOrderSegmentItem::class.java, PositionAndOrderSegmentViewBinder(positionAndOrderContainerView))
        adapter.register(BannerItem::class.java, HomeBannerBinder())
        adapter.register(InformationItem::class.java, HomeInformationBinder())
        adapter.register(TopTipsItem::class.java, HomeTopTipsBinder().apply { tipStyle = 1 })
        adapter.register(IndexQuoteItem::class.java, IndexQuoteBinder())
        adapter.register(InstantNewsItem::class.java, InstantNewsBinder())
        adapter.register(NavItem::class.java, NavBinder())
        adapter.register(CommonTipsItem::class.java, CommonTipsViewBinder())
        adapter.register(CommonDelayBottomTipItem::class.java, CommonDelayBottomTipViewBinder())
        (findCachedView(R.id.rv_home_list) as RecyclerView).setAdapter(adapter)
        // LiveData observers are bound to the fragment lifecycle and are removed automatically on
        // destroy.
        viewModelManager.state.observe(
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
        SignalManager.liveData.observe(this, HomeTabStatusObserver(this, 1))

        PortfolioListServiceHolder.service.observePortfolioList(
            this,
            HomeTabContentObserver(
                this,
                1
            )
        )

        // On login only the banner is hidden. On logout, account, portfolio and position rows are
        // cleared and the list is rebuilt, so no holdings stay visible.
        AccountManager.instance.session.observeAccountStatus(this) {
            when (it) {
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

                    dataContainer.portfolioItem = null
                    dataContainer.positionItem = null
                    dataContainer.accountItem = null

                    refreshHomeViews()
                }
                else -> Unit
            }
        }

        // An error on the bus ends this subscription and is reported through RxJavaPlugins, not
        // handled here.
        compositeDisposable.addAll(
            WatchlistStatusBus.getInstance().subject.ofType(WatchlistStatus::class.java).subscribe(
                WatchlistStatusConsumer(
                    this,
                    6
                ), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
        )

        compositeDisposable.addAll(
            WatchlistStatusBus.getInstance().subject.ofType(TipsHolder::class.java).subscribe(
                RetryListener(
                    this
                ), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
        )

        // The activity-scoped portfolio model is handed this fragment's trade account model. It is
        // reassigned each time the view is created.
        portfolioViewModel.tradeAccountViewModel = tradeAccountViewModel
        // Repository observers are bound to this fragment's lifecycle and stop with it.
        portfolioViewModel.repository.observePortfolio(this, portfolioViewModel.portfolioObserver)
        portfolioViewModel.repository.observeHolding(this, portfolioViewModel.holdingObserver)
        portfolioViewModel.previewData.observe(
            this,
            HomeTabContentObserver(
                this,
                2
            )
        )
        homeInformationViewModel.data.observe(
            this,
            HomeTabDataObserver(
                this,
                2
            )
        )
        homeTopTipsViewModel.data.observe(
            this,
            HomeTabContentObserver(
                this,
                3
            )
        )
        homeIndexQuoteViewModel.data.observe(
            this,
            HomeTabDataObserver(
                this,
                3
            )
        )
        homeInstantNewsViewModel.data.observe(
            this,
            HomeTabDataObserver(
                this,
                0
            )
        )
        homeNavViewModel.data.observe(this, HomeTabStatusObserver(this, 0))
        homeBannerViewModel.data.observe(
            this,
            HomeTabContentObserver(
                this,
                0
            )
        )
        // Registers the section models with the manager so that refreshAll and onCleared reach
        // each of them.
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
        // Runs last, after every observer is registered, so the first loaded results reach the
        // list.
        refreshPositionTab()
    }
}
