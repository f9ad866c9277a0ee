/*
 * Shows one security's detail screen: a toolbar title, a sticky list of quote rows ending in a
 * pager of frames, and a grid of bottom buttons. onCreate reads the security codes from the
 * intent, wires the toolbar, graph, pages and adapters, then starts the first loads on
 * StockQuotesLoader. updateStockDetail, updateGraphData and setTimeList take in loaded data, and
 * each ends by rebuilding the list through refreshPageItems. Market-status callbacks and onResume
 * trigger reloads, and the isResumed flag keeps status-driven reloads to visible time. Scroll
 * position, kept in isAtTop, decides which title line the toolbar shows.
 */
package com.symetor.asia.market.stock

import app.callback2.StockAnalysisFrame
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.brief.ui.CompanyDetailFrame
import app.brief.ui.HkBriefCompanyFrame
import app.brief.ui.CompanyConstituentFrame
import app.market.capital.CapitalFlowPage
import cn.belnorex.graph.entity.KLineEntity
import cn.belnorex.graph.helper.IndicatorHelper
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import stock.colors.StockColorUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.BaseApp
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.home.viewmodel.ViewModelObserver
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.news.StockNewsList
import com.symetor.asia.market.detail.news.StockNoticeList
import com.symetor.asia.market.detail.news.StockReportList
import com.symetor.asia.market.graph.layout.SuperGraphLayout
import com.symetor.asia.market.stock.helper.StockViewHelper
import com.symetor.asia.market.stock.viewbinder.ButtonNormalBinder
import com.symetor.asia.market.stock.viewbinder.ButtonOrderBinder
import com.symetor.asia.market.stock.viewbinder.CheckBoxNormalBinder
import com.symetor.asia.market.stock.viewbinder.StockAhBinder
import com.symetor.asia.market.stock.viewbinder.StockBottomTipsBinder
import com.symetor.asia.market.stock.viewbinder.StockBrokerBinder
import com.symetor.asia.market.stock.viewbinder.StockFoldInformationBinder
import com.symetor.asia.market.stock.viewbinder.StockGraphBinder
import com.symetor.asia.market.stock.viewbinder.StockInfoReminderBinder
import com.symetor.asia.market.stock.viewbinder.StockIpoBinder
import com.symetor.asia.market.stock.viewbinder.StockOptionBinder
import com.symetor.asia.market.stock.viewbinder.StockQuoteBinder
import com.symetor.asia.market.stock.viewbinder.StockQuotedBinder
import com.symetor.asia.market.stock.viewbinder.StockTradeShortcutViewBinder
import com.symetor.asia.market.stock.viewbinder.StockViewPagerBinder
import com.symetor.asia.market.stock.viewbinder.TextViewNormalBinder
import com.symetor.asia.market.stock.viewmodel.AhPremiumInfo
import com.symetor.asia.market.stock.viewmodel.IconTipItem
import com.symetor.asia.market.stock.viewmodel.StockDataPlaceholder
import com.symetor.asia.market.stock.viewmodel.StockHeaderModel
import com.symetor.asia.market.stock.viewmodel.StockPriceItem
import com.symetor.asia.market.stock.viewmodel.StockQuotedItem
import com.symetor.asia.market.stock.viewmodel.StockReminderModel
import com.symetor.asia.market.stock.viewmodel.StockStateMarker
import com.symetor.asia.market.stock.viewmodel.StockUiPlaceholder
import com.symetor.asia.market.stock.viewmodel.StockViewModelMarker
import com.symetor.asia.market.stock.viewmodel.SwitchListModel
import com.symetor.asia.market.stock.viewmodel.SwitchListState
import com.symetor.asia.market.stock.viewmodel.TextItemModel
import com.symetor.asia.market.stock.viewmodel.TimeProgressModel
import com.symetor.asia.market.stock.viewmodel.ViewPagerPage
import com.symetor.asia.market.widget.StickyRecyclerView
import com.symetor.asia.market.widget.TimeProgressView
import com.symetor.asia.middleware.R as MiddlewareR
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.helper.TradeStatusHelper
import com.symetor.asia.middleware.manager.MarketInfoManager
import com.symetor.asia.middleware.manager.MarketStatusObserver
import com.symetor.asia.middleware.model.PlateBeforeLaterModel
import com.symetor.asia.middleware.model.StockTradeShortcutModel
import com.symetor.asia.middleware.model.handicap.StockHandicapModel
import com.symetor.asia.middleware.tips.viewbinder.CommonDelayBottomTipViewBinder
import com.symetor.asia.middleware.ui.frame.FramePagerAdapter
import com.symetor.asia.middleware.viewbinder.DisclaimerStyle
import com.symetor.asia.middleware.viewbinder.PlateBeforeLaterViewBinder
import com.symetor.asia.middleware.viewbinder.StockHandicapBinder
import com.symetor.asia.middleware.viewbinder.BelnoRexDisclaimerViewBinder
import com.symetor.asia.network.model.market.StockDetailResp
import com.symetor.asia.resource.widget.DoubleTitleMenu
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.RotateButtonMenuItem
import com.symetor.asia.resource.widget.RotateImageButton
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import market.derivatives.DerivativesFrame
import dialog.CommonDialog
import app.finance.FinanceFrame
import app.finance.StockFinancePage
import ui.frame.BaseFrame
import app.mapper.ViewUpdateTask
import me.drakeet.multitype.MultiTypeAdapter
import renvonex.StockQuotesLoader
import com.symetor.asia.base.skin.model.createSkinView
import theme.ThemeColors
import app.config2.TextStyle

/**
 * Reached by ARouter path. It reads the string extras market_code, stock_name, stock_code,
 * stock_type, tab and isBottom, and each becomes an empty string when it is absent.
 */
@Route(path = "/market/MarketStockActivity")
class MarketStockActivity : BaseTranslucentActivity(), MarketStatusObserver {

    companion object {
        /**
         * The adapter position that TopScrollListener treats as "scrolled to the top".
         */
        const val DEFAULT_POSITION = 0
    }

    /**
     * Memo of view lookups keyed by view id, filled lazily by findCachedView.
     */
    val viewCache = LinkedHashMap<Int, View>()

    /**
     * Created near the end of onCreate. Anything that reaches it earlier, such as loadStockData,
     * would find it uninitialized.
     */
    lateinit var presenter: StockQuotesLoader

    /**
     * These four are set from intent extras in onCreate. stockName is overwritten later by
     * updateStockDetail.
     */
    lateinit var marketCode: String
    lateinit var stockName: String
    lateinit var stockCode: String
    lateinit var stockType: String
    lateinit var doubleTitleMenu: DoubleTitleMenu // 标题
    lateinit var superGraphLayout: SuperGraphLayout // 图表
    lateinit var imgBtnRefresh: RotateImageButton // 标题刷新按钮
    /**
     * Created in onCreate after the first refreshBottomButtons call. It is the source of the list
     * rows through toItems.
     */
    lateinit var stockDataContainer: StockPageState // 数据管理
    lateinit var graphView: View

    lateinit var tradeAccountViewModel: SwitchAccountViewModel
    lateinit var stockTradeShortcutViewBinder: StockTradeShortcutViewBinder
    lateinit var framePagerAdapter: FramePagerAdapter

    /**
     * Display width in pixels. It is also the bottom grid's span count, so it must be set before
     * that grid's layout manager is built.
     */
    var screenWidth = 0

    /**
     * Becomes true the first time the intent's tab selects a pager page, so later refreshes never
     * override the user's page.
     */
    var isTabSelected = false

    /**
     * On open markets the graph shows its circle point. Otherwise the graph's helper view, if any,
     * is removed from it.
     */
    override fun onMarketStatusChanged(marketStatus: Boolean, hook: Boolean) {
        if (MarketInfoManager.isMarketOpen(marketCode)) {
            superGraphLayout.oneGraph.showCirclePoint()
        } else {
            superGraphLayout.oneGraph.run {
                this.helper?.let { this.removeView(it) }
            }
        }
        // A reload happens only while the screen is resumed and MarketUtils.pickByMarket approves
        // this status change. It does a non-click quote load plus the last reminder, keyed by
        // marketCode concatenated with stockCode.
        this.isGraphReady = MarketUtils.pickByMarket(marketCode, marketStatus, hook)
        if (this.isGraphReady && this.isResumed) {
            loadStockData(false)
            presenter.loadRemindLast(marketCode + stockCode)
        }
    }


    var showOrderButtons = false
    var isTradable = false
    var isHkMarket = false

    /**
     * stockItems and bottomButtons are the same list instances held by the two MultiTypeAdapters,
     * and BottomSpanSizeLookup reads bottomButtons too. They are therefore only cleared and
     * refilled in place, never reassigned.
     */
    val stockItems = arrayListOf<Any>()
    val bottomButtons = ArrayList<Any>()
    /**
     * Frames for the bottom pager, filled by initPages and wrapped by FramePagerAdapter.
     */
    val pages = ArrayList<BaseFrame>()

    /**
     * Builds the buttons from the current name, codes and the three flags above. onCreate calls it
     * before any detail arrives, and updateStockDetail calls it after recomputing isHkMarket and
     * isTradable.
     */
    fun refreshBottomButtons() {
        val buttons = StockViewHelper.buildButtonList(
                this,
                stockName,
                stockCode,
                stockType,
                marketCode,
                isHkMarket,
                isTradable,
                showOrderButtons
        )
        // A full dataset notify also lets the grid recompute its cached span indexes for the new
        // cell widths.
        this.bottomButtons.clear()
        this.bottomButtons.addAll(buttons)
        (findCachedView(R.id.rv_stock_bottom_btn) as RecyclerView).adapter?.notifyDataSetChanged()
    }

    /**
     * A null lookup is not cached, so a missing id is searched again on every call. Callers cast
     * the result to a non-null type, which throws if the layout lacks that id.
     */
    fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    /**
     * Ends both indicators, the toolbar's rotating button and the swipe-refresh spinner, whichever
     * one started the load.
     */
    fun stopRefreshing() {
        imgBtnRefresh.stopRotation()
        (findCachedView(R.id.srl_layout) as SkinSwipeRefreshLayout).setRefreshing(false)
    }

    /**
     * Last title strings and change color are kept so TopScrollListener can redraw the title on
     * every scroll without new data.
     */
    var titleTop = ""
    var titleBottom = ""
    var colorIndex = 0
    /**
     * At the top of the list the subtitle shows in the plain title color. Below it the price line
     * shows, colored by the change color unless that color is 2, which also uses the plain color.
     * For example, when scrolled down with color 1, StockColorUtil picks the text color.
     */
    fun updateTitleMenu(color: Int, top: String, bottom: String) {
        doubleTitleMenu.setStateText(if (isAtTop) top else bottom)
        val textColor = when {
            isAtTop -> {
                ContextCompat.getColor(this, ThemeColors.titleColor())
            }
            color == 2 -> {
                ContextCompat.getColor(this, ThemeColors.titleColor())
            }
            else -> {
                StockColorUtil.getChangeTextColor(color, this)
            }
        }
        doubleTitleMenu.setStateTextColor(textColor)
    }

    /**
     * forceReload is sent as the loader's click flag. The graph type and candle right come from
     * the graph's current selection, so a reload keeps what the user picked.
     */
    fun loadStockData(forceReload: Boolean) {
        presenter.loadQuotes(
                isTrade = false,
                click = forceReload,
                marketCode = marketCode,
                stockCode = stockCode,
                stockType = stockType,
                graphType = superGraphLayout.currentGraphType,
                rightType = superGraphLayout.candleRight
        )
    }

    /**
     * positionIndex reaches the graph as graphType and seriesIndex as right. isRealTime is passed
     * as bound.
     */
    fun updateGraphData(
            data: List<KLineEntity>,
            positionIndex: Int,
            seriesIndex: Int,
            isRealTime: Boolean,
            handicapVisible: Boolean
    ) {
        stopRefreshing()
        superGraphLayout.onCandleData(bound = isRealTime, graphType = positionIndex, right = seriesIndex, data = data)
        // Set before refreshPageItems so the rebuilt rows reflect the handicap visibility.
        stockDataContainer.handicapVisible = handicapVisible
        refreshPageItems()
    }

    /**
     * 更新详情页列表
     */
    fun refreshPageItems() {
        // The tab extra picks the first page whose type matches. For a Hong Kong type-one
        // security, "finance" matches FinanceFrame at index 6. An empty tab, an unknown tab or no
        // matching page leaves defaultPage at -1.
        val filter = tab
        val pages = pages
        var defaultPage = -1
        if (!TextUtils.isEmpty(filter)) {
            for (index in pages.indices) {
                val page = pages[index]
                if ("news" == filter && page is StockNewsList ||
                        "notice" == filter && page is StockNoticeList ||
                        "report" == filter && page is StockReportList ||
                        "money" == filter && page is CapitalFlowPage ||
                        "analys" == filter && page is StockAnalysisFrame ||
                        "companyintro" == filter && (page is HkBriefCompanyFrame || page is CompanyDetailFrame) ||
                        "option" == filter && page is DerivativesFrame ||
                        "finance" == filter && (page is FinanceFrame || page is StockFinancePage)) {
                    defaultPage = index
                    break
                }
            }
        }
        // This applies once, and only when the found index exists in the adapter's frame list.
        if (!isTabSelected && this.framePagerAdapter.frameList.size > defaultPage && defaultPage >= 0) {
            framePagerAdapter.currentPosition = defaultPage
            isTabSelected = true
        }
        // The list is rebuilt whole: the container's rows, then exactly one ViewPagerPage last. It
        // carries the pager's current position, with -2 passed on as 0.
        stockItems.clear()
        val itemList = stockDataContainer.toItems()
        stockItems.addAll(itemList)
        stockItems.add(ViewPagerPage(if (framePagerAdapter.currentPosition == -2) 0 else framePagerAdapter.currentPosition))
        (findCachedView(R.id.rv_stock_page) as StickyRecyclerView).adapter?.notifyDataSetChanged()
    }

    /**
     * Refreshes the title and the list first, then recomputes the trading flags, and only then
     * rebuilds the buttons so they use the new flags.
     */
    fun updateStockDetail(stockName: String, bean: StockDetailResp) {
        this.stockName = stockName
        // The toolbar: the name, then the subtitle at the top of the list or the price line below it.
        doubleTitleMenu.setTitleText(stockName)
        titleTop = bean.subtitle?.content ?: ""
        // Missing price fields become empty parts. Values 10.5, 0.2 and 1.94% give "10.5 0.2
        // 1.94%", and no price object gives two spaces.
        titleBottom = "${bean.price?.lastPrice ?: ""} ${bean.price?.changeValue ?: ""} ${bean.price?.changeRatio ?: ""}"
        // A missing or non-numeric ct falls back to 2, the plain title color in updateTitleMenu.
        colorIndex = bean.price?.ct?.toIntOrNull() ?: 2
        updateTitleMenu(colorIndex, titleTop, titleBottom)
        // The fourth argument is true only when a trade account is currently selected.
        stockDataContainer.updateStockForResponse(
                marketCode,
                stockType,
                stockCode,
                tradeAccountViewModel.currentTradeAccount != null,
                stockName,
                bean
        )
        refreshPageItems()
        // isHkMarket is true only for a Hong Kong market whose status text counts as waiting for
        // an IPO.
        isHkMarket = TradeStatusHelper.isWaitingIpo(this, TradeStatusHelper.getTradeStatusText(this, bean.price?.secuState)) && MarketUtils.isHongKongMarket(marketCode)
        // A missing secuState is sent as an empty string, and a missing or non-numeric isTong as
        // 0.
        isTradable = MarketUtils.checkTradeState(
                stockCode,
                stockType,
                marketCode,
                bean.price?.secuState ?: "",
                bean.isTong?.toIntOrNull() ?: 0
        )
        refreshBottomButtons()
    }

    /**
     * tab names the pager page to preselect, matched against page types in refreshPageItems.
     */
    lateinit var tab: String
    lateinit var isBottom: String
    var isFirstLoad = false

    /**
     * Order matters here. The account view model must exist before the shortcut binder, the extras
     * before the graph is bound, initPages before FramePagerAdapter, and screenWidth before the
     * bottom grid.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tradeAccountViewModel = ViewModelProviders.of(this).get(SwitchAccountViewModel::class.java)
        stockTradeShortcutViewBinder = StockTradeShortcutViewBinder(this, tradeAccountViewModel)

        marketCode = intent.getStringExtra("market_code") ?: ""
        stockName = intent.getStringExtra("stock_name") ?: ""
        stockCode = intent.getStringExtra("stock_code") ?: ""
        stockType = intent.getStringExtra("stock_type") ?: ""
        tab = intent.getStringExtra("tab") ?: ""
        isBottom = intent.getStringExtra("isBottom") ?: ""
        // Every findCachedView call comes after this line. Before it the lookups would return
        // null, and the casts would fail.
        setContentView(R.layout.market_stock_activity)
        (findCachedView(R.id.ct_stock_page) as CustomToolbar).run {
            (this.addItem(IconMenuItem(this@MarketStockActivity, 0)) as ImageButton).run {
                // The back icon and the refresh icon below are registered with SkinManager by
                // resource name, so a skin change swaps their images.
                this.setOnClickListener(StockPageActionListener(this@MarketStockActivity, 0))
                SkinManager.registerSkinView(this@MarketStockActivity, this.createSkinView(SkinAttrType.SRC, "resource_skin_ic_back"))
            }
            imgBtnRefresh = this.addItem(RotateButtonMenuItem(this@MarketStockActivity)) as RotateImageButton
            SkinManager.registerSkinView(this@MarketStockActivity, imgBtnRefresh.createSkinView(SkinAttrType.SRC, "resource_skin_ic_refresh"))
            imgBtnRefresh.setOnClickListener(StockPageClickListener(this@MarketStockActivity, 1))
            doubleTitleMenu = DoubleTitleMenu(this@MarketStockActivity)
            this.addItem(doubleTitleMenu)
        }
        // The graph is inflated on its own with no parent and handed to StockGraphBinder. The
        // list's StockDataPlaceholder row then shows this same view instance.
        graphView = View.inflate(this@MarketStockActivity, R.layout.market_stock_graph_item, null)
        superGraphLayout = graphView.findViewById(R.id.sgl_stock_graph)
        superGraphLayout.run {
            this.bindSecurity(marketCode, stockCode, stockType, stockName)
            this.setupCandleGraph()
            // One stock type code gets a fixed nonzero graph scale, and every other type gets 0.
            this.setGraphScale(if ("010106" == stockType) {
                0.09701493f
            } else {
                0.toFloat()
            })

            // The same event handler class serves both item clicks and right-type changes.
            this.setOnItemClickListener(SuperGraphEventHandler(this@MarketStockActivity))
            this.setGraphClickListener(StockPageActionListener(this@MarketStockActivity, 1))
            this.setOverLoadingListener(StockRefreshHandler(this@MarketStockActivity))
            this.setRightReceiver(SuperGraphEventHandler(this@MarketStockActivity))
            // Posting defers the guide check instead of running it inside onCreate.
            this.post(StockGuideRunnable(this@MarketStockActivity))
        }
        (findCachedView(R.id.srl_layout) as SkinSwipeRefreshLayout).setOnRefreshListener(StockRefreshHandler(this@MarketStockActivity))
        this.initPages()
        framePagerAdapter = FramePagerAdapter(pages)
        // The adapter is built on stockItems itself. Each registered model class maps to one row
        // binder, and the ViewPagerPage row hosts the frame pager.
        val stockPageAdapter = MultiTypeAdapter(stockItems, 6).apply {
            this.setHasStableIds(true)
            this.register(StockHeaderModel::class.java, StockQuoteBinder())
            this.register(SwitchListModel::class.java, StockFoldInformationBinder())
            this.register(StockReminderModel::class.java, StockInfoReminderBinder())
            this.register(TimeProgressModel::class.java, StockIpoBinder())
            this.register(StockDataPlaceholder::class.java, StockGraphBinder(graphView))
            this.register(PlateBeforeLaterModel::class.java, PlateBeforeLaterViewBinder())
            this.register(StockQuotedItem::class.java, StockQuotedBinder())
            this.register(AhPremiumInfo::class.java, StockAhBinder())
            this.register(StockPriceItem::class.java, StockOptionBinder())
            this.register(StockTradeShortcutModel::class.java, stockTradeShortcutViewBinder)
            this.register(StockHandicapModel::class.java, StockHandicapBinder())
            this.register(SwitchListState::class.java, StockBrokerBinder())
            this.register(StockStateMarker::class.java, StockBottomTipsBinder())
            this.register(ViewPagerPage::class.java, StockViewPagerBinder(framePagerAdapter))
            this.register(TextStyle::class.java, CommonDelayBottomTipViewBinder())
            this.register(DisclaimerStyle::class.java, BelnoRexDisclaimerViewBinder())
        }

        (findCachedView(R.id.rv_stock_page) as StickyRecyclerView).run {
            this.setLayoutManager(LinearLayoutManager(this@MarketStockActivity))
            // With no animator, the full rebuild on each data refresh redraws rows without change
            // animations.
            this.setItemAnimator(null)
            this.setAdapter(stockPageAdapter)
            // TopScrollListener updates isAtTop and the title as the list scrolls.
            this.setChildInterceptListener(StockDelegate(this@MarketStockActivity, 0))
            this.addOnScrollListener(TopScrollListener(this@MarketStockActivity))
        }
        val displayMetrics = resources.displayMetrics
        // Only the width is used. The Point merely wraps widthPixels.
        screenWidth = Point(displayMetrics.widthPixels, displayMetrics.heightPixels).x
        (findCachedView(R.id.rv_stock_bottom_btn) as RecyclerView).run {
            this.visibility = View.VISIBLE

            // The bottom adapter likewise holds bottomButtons itself, with one binder per button
            // model class.
            this.adapter = MultiTypeAdapter(bottomButtons, 6).also {
                it.register(IconTipItem::class.java, ButtonOrderBinder())
                it.register(StockUiPlaceholder::class.java, CheckBoxNormalBinder())
                it.register(TextItemModel::class.java, TextViewNormalBinder())
                it.register(StockViewModelMarker::class.java, ButtonNormalBinder())
            }
            val lookup = BottomSpanSizeLookup(this@MarketStockActivity)
            // screenWidth spans make each span one pixel wide, matching the pixel widths that
            // BottomSpanSizeLookup returns.
            val manager = GridLayoutManager(this@MarketStockActivity, screenWidth).apply {
                this.spanSizeLookup = lookup
                this.spanSizeLookup.isSpanIndexCacheEnabled = true
            }
            this.setLayoutManager(manager)
        }
        // First fill of the buttons, using only the intent values and default flags.
        this.refreshBottomButtons()
        stockDataContainer = StockPageState(this@MarketStockActivity)
        presenter = StockQuotesLoader(this)
        superGraphLayout.setCheckedGraphType(superGraphLayout.currentGraphType)
        // Paired with removeObserver in onDestroy.
        MarketInfoManager.addObserver(this)
        tradeAccountViewModel.observerCurrentTradeAccount(this, ViewModelObserver(this, 2))
        // Without a subscribeOn, the callable runs on the calling thread, here the main thread,
        // while subscribe executes.
        io.reactivex.internal.operators.single.SingleFromCallable(StockWatchlistTask(this@MarketStockActivity, 0))
                .subscribe()
        // Initial loads: IPO state, reminder state, the last reminder keyed by the concatenated
        // codes, and quotes as a click load so they are fetched fully.
        presenter.loadIpoState(marketCode, stockCode)
        presenter.loadRemindState(marketCode, stockCode)
        presenter.loadRemindLast(marketCode + stockCode)
        presenter.loadQuotes(
                isTrade = false,
                click = true,
                marketCode = marketCode,
                stockCode = stockCode,
                stockType = stockType,
                graphType = superGraphLayout.currentGraphType,
                rightType = superGraphLayout.candleRight
        )
    }

    // 按股票类型和市场组装底部分页
    private fun initPages() {
        // Frame order is fixed, and refreshPageItems relies on it when matching the tab. Type-one
        // Hong Kong securities get seven frames and type-one US securities get only the company
        // intro. Product types 5 or 3 get four frames, and any other case leaves pages empty.
        pages.clear()
        val list = ArrayList<BaseFrame>()
        val info = StockViewHelper.buildSecurityBasicInfo(marketCode, stockName, stockCode, stockType)
        if (MarketUtils.isTypeOne(stockType)) {
            if (MarketUtils.isHongKongMarket(marketCode)) {
                list.add(StockNewsList(this, info, getString(R.string.resource_news)))
                list.add(StockNoticeList(this, info, getString(R.string.resource_notice)))
                list.add(StockReportList(this, info, getString(R.string.resource_report)))
                list.add(CapitalFlowPage(this, getString(R.string.resource_capital), info, false))
                list.add(StockAnalysisFrame(this, info, getString(R.string.market_analysis)))
                val introTitle = getString(R.string.market_introduction)
                list.add(HkBriefCompanyFrame(this, info, introTitle, getString(R.string.market_stock_format, stockName, stockCode)))
                val financeTitle = getString(R.string.market_finance)
                list.add(FinanceFrame(this, marketCode, stockCode, financeTitle, getString(R.string.market_stock_format, stockName, stockCode)))
            } else if (MarketUtils.isUsMarket(marketCode)) {
                list.add(CompanyDetailFrame(this, info, getString(R.string.market_introduction)))
            }
        } else if (MarketUtils.getProductType(stockType) == 5 || MarketUtils.getProductType(stockType) == 3) {
            list.add(StockNewsList(this, info, getString(R.string.resource_news)))
            list.add(StockNoticeList(this, info, getString(R.string.resource_notice)))
            list.add(CompanyDetailFrame(this, info, getString(R.string.market_introduction)))
            list.add(CompanyConstituentFrame(this, info, getString(R.string.market_tech_data)))
        }
        pages.addAll(list)
    }

    // 标识，市场状态变化后是否刷新
    var isGraphReady = false

    // 标识，页面是否可见
    private var isResumed = false

    // 标识，是否滚动在顶部
    var isAtTop = true

    /**
     * Stores the time points on the overview model, then rebuilds the list so the rows that read
     * them are redrawn.
     */
    fun setTimeList(timeList: List<TimeProgressView.TimePoint>) {
        stockDataContainer.overviewViewModel.timeList = timeList
        refreshPageItems()
    }

    /**
     * Disposes the loader's current subscription and stops market-status callbacks for this
     * screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.subscription?.dispose()
        MarketInfoManager.removeObserver(this)
    }

    /**
     * Relabels the right switch from the current candle right, then reloads quotes with the trade
     * flag set. isResumed is set last, in onResume, and cleared in onStop, so it stays true while
     * the screen is paused but not stopped.
     */
    override fun onResume() {
        super.onResume()
        superGraphLayout.rightSwitchView.setText(IndicatorHelper.getRightLabelRes(superGraphLayout.candleRight))
        presenter.loadQuotes(
                isTrade = true,
                click = true,
                marketCode = marketCode,
                stockCode = stockCode,
                stockType = stockType,
                graphType = superGraphLayout.currentGraphType,
                rightType = superGraphLayout.candleRight
        )
        presenter.checkIfStockRemindable(marketCode, stockCode)
        isResumed = true
    }

    override fun onStop() {
        super.onStop()
        isResumed = false
    }

    /**
     * 显示股票快捷交易引导
     */
    fun showStockShortcutGuide() {
        // No guide is shown while the graph's own guide background is visible.
        val imageResId = MiddlewareR.drawable.resource_guide_stock_shortcut
        if (graphView.findViewById<View>(R.id.iv_guide_bg).visibility == View.VISIBLE) {
            return
        }
        // The preference is written before the dialog shows, so the guide appears at most once per
        // install even if it never closes normally. The dialog can't be cancelled and closes
        // through its confirm button.
        if (!BaseApp.getPlainPrefs().getBoolean("GUIDE_STOCK_SHORTCUT", false)) {
            BaseApp.getPlainPrefs().edit().putBoolean("GUIDE_STOCK_SHORTCUT", true).apply()
            CommonDialog(this, MiddlewareR.layout.resource_dialog_common_guide, 0)
                    .also {
                        it.contentView.findViewById<ImageView>(MiddlewareR.id.iv_guide).setImageResource(imageResId)
                        it.setCancelable(false)
                        it.setClick(MiddlewareR.id.tv_confirm, ViewUpdateTask(null, 3, this, it))
                        it.show()
                    }
        }
    }

}
