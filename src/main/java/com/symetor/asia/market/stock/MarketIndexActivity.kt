/*
 * Hosts the market index page. onCreate reads the market, code, name and type extras, then builds
 * these in order: the toolbar, the time-share and candle graph view, pull-to-refresh, the
 * constituent and derivatives frames, the scrolling index list and the bottom button grid. The
 * order matters because later steps use views and adapters that earlier steps create. It then
 * creates the KeyboardController presenter and loads the graph once. The activity is registered as
 * a MarketInfoManager observer from onCreate until onDestroy, and market status changes reload the
 * graph and derivative options only while the resumed flag is set between onResume and onStop. The
 * index list's scroll position decides the title's text and color.
 */
package com.symetor.asia.market.stock

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.app.ClickDispatcher as AppClickDispatcher
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.market.R
import com.symetor.asia.market.graph.layout.SuperGraphLayout
import com.symetor.asia.market.stock.viewbinder.ButtonNormalBinder
import com.symetor.asia.market.stock.viewbinder.CheckBoxNormalBinder
import com.symetor.asia.market.stock.viewbinder.StockFoldInformationBinder
import com.symetor.asia.market.stock.viewbinder.StockGraphBinder
import com.symetor.asia.market.stock.viewbinder.StockQuoteBinder
import com.symetor.asia.market.stock.viewbinder.StockViewPagerBinder
import com.symetor.asia.market.stock.viewbinder.TextViewNormalBinder
import com.symetor.asia.market.stock.viewmodel.StockDataPlaceholder
import com.symetor.asia.market.stock.viewmodel.StockHeaderModel
import com.symetor.asia.market.stock.viewmodel.StockUiPlaceholder
import com.symetor.asia.market.stock.viewmodel.StockViewModelMarker
import com.symetor.asia.market.stock.viewmodel.SwitchListModel
import com.symetor.asia.market.stock.viewmodel.TextItemModel
import com.symetor.asia.market.stock.viewmodel.ViewPagerPage
import com.symetor.asia.market.widget.StickyRecyclerView
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.MarketInfoManager
import com.symetor.asia.middleware.manager.MarketStatusObserver
import com.symetor.asia.middleware.ui.frame.FramePagerAdapter
import com.symetor.asia.middleware.viewbinder.DisclaimerStyle
import com.symetor.asia.middleware.viewbinder.BelnoRexDisclaimerViewBinder
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.resource.widget.DoubleTitleMenu
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.RotateButtonMenuItem
import com.symetor.asia.resource.widget.RotateImageButton
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import com.symetor.asia.home.controller.HomeGuideRunnable
import app.barcode.DelegatingAdapter
import com.symetor.asia.base.skin.model.createSkinView
import app.dispatch2.CallbackDispatcher
import app.ui.click.ClickDispatcher
import io.reactivex.internal.operators.single.SingleFromCallable
import keyboard.KeyboardController
import market.constituent.ConstituentFrame
import market.derivatives.DerivativesFrame
import stock.colors.StockColorUtil
import theme.ThemeColors
import ui.frame.BaseFrame
import me.drakeet.multitype.MultiTypeAdapter

@Route(path = "/market/MarketIndexActivity")
class MarketIndexActivity: BaseTranslucentActivity() ,MarketStatusObserver{
    /**
     * 打开页面传递的参数
     */
    lateinit var marketCode: String // 市场代码
    /**
     * All four are assigned at the start of onCreate, before any init step reads them, and a
     * missing extra becomes an empty string rather than null.
     */
    lateinit var stockName: String //名称
    lateinit var stockCode: String //代码
    lateinit var stockType: String //证券类型

    /*******************************************************************************************************
     *                           标题栏属性
     *******************************************************************************************************/
    private var titleMode = 0 // 标题样式
    var titleColorIndex = 0

    /**
     * Looks a view up once and caches it by id. When findViewById returns null, the non-local
     * return exits before getOrPut stores anything, so a missing view is never cached and is
     * searched for again on the next call.
     */
    fun findViewCached(viewId: Int): View? =
        viewCache.getOrPut(viewId) { findViewById<View>(viewId) ?: return null }
    /*******************************************************************************************************
     *                           组件变量
     *******************************************************************************************************/
    lateinit var presenter: KeyboardController

    /**
     * Insertion-ordered cache of id to view, filled only by findViewCached, which keeps every
     * found view referenced for the activity's lifetime.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    private val quoteBinder = StockQuoteBinder()
    /** 指数页面的 Adapter */
    lateinit var indexPageAdapter: MultiTypeAdapter
    /** 指数页面列表数据 */
    val indexPageItems: MutableList<Any> = ArrayList()
    /*******************************************************************************************************
     *                           页面组件UI变量
     *******************************************************************************************************/
     /// 标题栏
    lateinit var doubleTitleMenu: DoubleTitleMenu
    /// 分时、k
    lateinit var superGraphLayout: SuperGraphLayout
    //指数、衍生工具
    public  lateinit var constituentFrame:ConstituentFrame
    public  lateinit var derivativesFrame:DerivativesFrame
    lateinit var framePagerAdapter: FramePagerAdapter
    /**
     * The order of additions in initViewPager sets the page positions: constituents are page 0 and
     * derivatives are page 1.
     */
    val frames = mutableListOf<BaseFrame>()
    private val bottomItems: MutableList<Any> = ArrayList()
    lateinit var imgBtnRefresh: RotateImageButton

    /** 分时请求附带的参数 */
    var graphPeriod: String? = null

    /**
     * Set true in onResume and false in onStop. onMarketStatusChanged reloads data only while this
     * is true, so a stopped page ignores status changes.
     */
    private var resumed: Boolean = false
    /**
     * Starts true to match the list's initial position and is recomputed on every scroll callback.
     */
    private var atTop: Boolean = true //列表是否滑到顶部

    /**
     * Passed to updateTitle from the scroll listener: the name is shown while the list is at the
     * top and the code otherwise.
     */
    var constituentName = ""
    var constituentCode = ""

    companion object {
        val defaultTab = 0
    }

    /*******************************************************************************************************
     *                           Acitivity生命周期
     *******************************************************************************************************/
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //解析参数
        marketCode = intent.getStringExtra("market_code")?:""
        stockName = intent.getStringExtra("stock_name")?:""
        stockCode = intent.getStringExtra("stock_code")?:""
        stockType = intent.getStringExtra("stock_type")?:""
        //UI
        setContentView(R.layout.market_stock_activity)
        //1、标题栏
        initToolbar()
        //2、分时、K线
        val graphItemView = initSuperGraphLayout()
        //3、刷新控件
        initRefreshLayout()
        //4、指数衍生品界面
        initViewPager()
        //5、指数、衍生品列表
        initIndexRecyclerView(graphItemView)
        //6、底部按钮
        initBottomRecyclerView()
        //7、共用依赖
        initPresenter()
        // Needs presenter, so it has to come after initPresenter; true is forwarded as isLoadMore
        // to loadQuotes.
        loadGraph(true) // the first load: the graph tab set above is the current one, so its click loads nothing

        //8、监听市场状态
        MarketInfoManager.addObserver(this)

        // Subscribed with no scheduler, so the callable runs synchronously on the main thread
        // while onCreate is still running.
        SingleFromCallable(WatchlistIndexUpdateTask(this)).subscribe()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addObserver in onCreate, so the manager no longer calls back into this
        // activity once it is destroyed.
        MarketInfoManager.removeObserver(this)
    }
    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onStop() {
        super.onStop()
        resumed = false
    }

    /*******************************************************************************************************
     *                           UI：初始化
     *******************************************************************************************************/
    /// 1、标准栏
    private fun initToolbar(){
        // Casts the cached view to CustomToolbar; if the layout lacked this id, the null result
        // would make the cast throw.
        val toolbar = findViewCached(R.id.ct_stock_page) as CustomToolbar
        //1、返回
        val ivBack = toolbar.addItem(IconMenuItem(this, 0)) as ImageButton
        // Back finishes this activity through the TYPE_INDEX_TOOLBAR_BACK branch of
        // ToolbarClickListener.
        ivBack.setOnClickListener(ToolbarClickListener(this,ToolbarClickListener.TYPE_INDEX_TOOLBAR_BACK))
        // Registered with SkinManager under the named resource, so the skin manager can set the
        // icon's SRC attribute.
        SkinManager.registerSkinView(this, ivBack.createSkinView(SkinAttrType.SRC, "resource_skin_ic_back"))
        //2、刷新
        imgBtnRefresh = toolbar.addItem(RotateButtonMenuItem(this)) as RotateImageButton
        SkinManager.registerSkinView(this, imgBtnRefresh.createSkinView(SkinAttrType.SRC, "resource_skin_ic_refresh"))
        imgBtnRefresh.setOnClickListener(AppClickDispatcher(this, 5))
        //3、标题
        doubleTitleMenu = DoubleTitleMenu(this)
        // Added last; updateTitle later writes both the state text and its color to this menu.
        toolbar.addItem(doubleTitleMenu)
    }

    /**
     * 初始化分时，k线图
     * @return 包含分时、K线图的条目视图
     */
    private fun initSuperGraphLayout(): View {
        // Inflated without a parent and passed to StockGraphBinder in initIndexRecyclerView, so
        // superGraphLayout points into the view that binder receives.
        val graphItemView = View.inflate(this, R.layout.market_stock_graph_item, null)
        superGraphLayout = graphItemView.findViewById<View>(R.id.sgl_stock_graph) as SuperGraphLayout
        superGraphLayout.bindSecurity(marketCode, stockCode, stockType, stockName)
        superGraphLayout.setupCandleGraph()
        superGraphLayout.setOnItemClickListener(CallbackDispatcher(this, 17))
        superGraphLayout.setGraphClickListener(ClickDispatcher(this, 7))
        superGraphLayout.setOverLoadingListener(StockGraphCallback(this, 2))
        // View.post queues HomeGuideRunnable on the main thread, so it runs after onCreate returns
        // rather than during setup.
        superGraphLayout.post(HomeGuideRunnable(this, graphItemView, 1))
        return graphItemView
    }
    /**
     * 初始化刷新控件
     */
    private fun initRefreshLayout(){
        // 全局刷新
        val refreshLayout = findViewCached(R.id.srl_layout) as SkinSwipeRefreshLayout
        // A new MarketIndexRefreshListener instance; initViewPager creates a separate one for the
        // constituent frame.
        refreshLayout.setOnRefreshListener(MarketIndexRefreshListener(this))
    }
    /**
     * 指数明细与衍生品的viewpager
     */
    private fun initViewPager() {
        // Builds the security identity for the derivatives frame from the same four intent values
        // the graph uses.
        val securityBasicInfo = SecurityBasicInfo.newBuilder()
            .marketCode(marketCode)
            .securityCode(stockCode)
            .securityName(stockName)
            .securityType(stockType)
            .build()
        //指数构成股
        constituentFrame = ConstituentFrame.createWithContentView(this, resources.getString(R.string.market_constituent_stock),MarketIndexRefreshListener(this))
        //衍生工具
        derivativesFrame = DerivativesFrame(this, securityBasicInfo, resources.getString(R.string.market_derivative), null)
        frames.add(constituentFrame)
        frames.add(derivativesFrame)
        // Must run before initIndexRecyclerView, which hands framePagerAdapter to
        // StockViewPagerBinder; reading the lateinit property earlier would throw
        // UninitializedPropertyAccessException.
        framePagerAdapter = FramePagerAdapter(frames) // Frame通用Adapter
    }
    /**
     * 初始化指数页面 RecyclerView
     */
    private fun initIndexRecyclerView(graphItemView: View) {
        // The adapter is built over indexPageItems, and each model class maps to one binder, so
        // every item placed in that list must be an instance of one of the five registered
        // classes.
        indexPageAdapter = MultiTypeAdapter(indexPageItems)
        indexPageAdapter.register(StockHeaderModel::class.java, quoteBinder)
        indexPageAdapter.register(SwitchListModel::class.java,StockFoldInformationBinder())
        indexPageAdapter.register(StockDataPlaceholder::class.java, StockGraphBinder(graphItemView))//股票分时、k线图
        indexPageAdapter.register(ViewPagerPage::class.java, StockViewPagerBinder(framePagerAdapter))
        indexPageAdapter.register(DisclaimerStyle::class.java, BelnoRexDisclaimerViewBinder())// 底部是免责声明


        val recyclerView = findViewCached(R.id.rv_stock_page) as StickyRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = indexPageAdapter
        recyclerView.setChildInterceptListener(DelegatingAdapter(this))
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1)
                    // when no item fits fully on screen, which also counts as not at the top. For
                    // example, once the header row is partly scrolled off, the first complete item
                    // is 1, atTop becomes false and the title switches from name to code.
                    val firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                    atTop = firstCompletelyVisibleItemPosition == 0
                    // Runs on every scroll callback, even when atTop has not changed.
                    updateTitle(titleMode, constituentName, constituentCode)
            }
        })
    }
    /**
     * 底部按钮
     */
    private fun initBottomRecyclerView() {
        val recyclerView = findViewCached(R.id.rv_stock_bottom_btn) as RecyclerView
        // Two columns, so the bottom buttons are laid out in pairs per row.
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        val bottomAdapter = MultiTypeAdapter(bottomItems)
        bottomAdapter.register(StockUiPlaceholder::class.java, CheckBoxNormalBinder())
        bottomAdapter.register(TextItemModel::class.java, TextViewNormalBinder())
        bottomAdapter.register(StockViewModelMarker::class.java, ButtonNormalBinder())
        recyclerView.adapter = bottomAdapter
    }
    /**
     * 初始化指数presenter
     */
    private fun initPresenter() {
        // Created here so that the loadGraph call at the end of onCreate finds presenter
        // initialized.
        presenter = KeyboardController(this)
        this.superGraphLayout.setCheckedGraphType(superGraphLayout.currentGraphType)
    }
    /**
     * 监听市场状态变化时
     * @param isOpen
     * @param isStop
     */
    override fun onMarketStatusChanged(isOpen: Boolean, isStop: Boolean) {
        // Openness is checked through MarketInfoManager for this page's marketCode rather than
        // through the isOpen parameter. When open, showCirclePoint is called; when closed, the
        // graph's helper view, if present, is detached.
        if (MarketInfoManager.isMarketOpen(marketCode)) {
            superGraphLayout.oneGraph.showCirclePoint()
        } else {
            val graph = superGraphLayout.oneGraph
            val overlayView = graph.helper
            if (overlayView != null) {
                graph.removeView(overlayView)
            }
        }
        // pickByMarket decides from the two flags for this market. The graph and the selected
        // derivative options reload only when it returns true and the page is resumed, and
        // loadGraph(false) sends isLoadMore=false to loadQuotes.
        if (MarketUtils.pickByMarket(marketCode, isOpen, isStop) && resumed) {
            loadGraph(false)
            derivativesFrame.loadOptionsForSelectedType()
        }
    }

    /**
     * 加载分时、K线数据
     */
    fun loadGraph(isLoadMore: Boolean) {
        // isLoadMore reaches only loadQuotes; the K-line request always uses the current graph
        // type and candleRight. Both requests read superGraphLayout's state at call time.
        presenter.loadQuotes(superGraphLayout.currentGraphType, marketCode, stockCode, graphPeriod, isLoadMore)
        presenter.loadKLine(marketCode, stockCode, stockType, superGraphLayout.currentGraphType,superGraphLayout.candleRight)
    }
    fun updateTitle(mode: Int, name: String, code: String) {
        // At the top, the name is shown in the theme primary color. Scrolled down, the code is
        // shown: in the primary color when mode is 2, otherwise in
        // StockColorUtil.getChangeTextColor(mode). For example, atTop false with mode 1 shows the
        // code in the change color for mode 1.
        doubleTitleMenu.setStateText(if (atTop) name else code)
        doubleTitleMenu.setStateTextColor(if (atTop) ContextCompat.getColor(this, ThemeColors.primaryColor()) else if (mode == 2) ContextCompat.getColor(this, ThemeColors.primaryColor()) else StockColorUtil.getChangeTextColor(mode, this))
    }
}
