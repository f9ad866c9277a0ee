/*
 * Shows a stock's charts and quote header in a landscape screen. onCreate reads the security and
 * the selected graph type from intent extras, then sets the layout, creates a StockDetailLoader
 * with this activity as its listener, and builds and wires a LandscapeGraphView. Chart data
 * arrives through onStockDetailReceived, which sets the time axes, drops data for a graph type
 * that is no longer shown, and feeds or labels the graphs by trading state. Quote data arrives
 * through updateStockDetail, which fills the header, colours the figures and may start a
 * grey-market countdown once. The activity observes MarketInfoManager from onResume until onStop
 * or finishWithResult. It returns the current graph type to the caller as "graph_type".
 */
package com.symetor.asia.market.stock

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.app.ClickDispatcher
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.helper.StockViewHelper
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.helper.MinuteTimesConverter
import com.symetor.asia.middleware.helper.TradeStatusHelper
import com.symetor.asia.middleware.manager.MarketInfoManager
import com.symetor.asia.middleware.manager.MarketStatusObserver
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.network.model.market.StockDetailResp
import cn.belnorex.logger.Logs
import app.trade.GraphDetailAdapter
import app.market.ui.LandscapeGraphView
import app.market.ui.TechniqueCountdownTimer
import io.reactivex.disposables.Disposable
import app.barcode.DataMatrixWriter
import cn.belnorex.graph.entity.KLineEntity
import stock.colors.StockColorUtil
import stockdetail.StockDetailListener
import renvonex.StockDetailLoader
import theme.ThemeColors
import app.hex.DateUtils
import app.hex.ListUtils
import app.hex.ParseUtils
import app.hex.StringUtils

/**
 * 横屏查看图表页面.
 */
@Route(path = "/market/LandscapeTechniqueActivity")
open class LandscapeTechniqueActivity : BaseTranslucentActivity(), StockDetailListener, MarketStatusObserver {

    /**
     * 图表布局.
     */
    lateinit var graphLayout: LandscapeGraphView

    /**
     * Created in onCreate with this activity as the listener. onMarketStatusChanged uses it to
     * reload the detail for the currently shown graph type.
     */
    lateinit var stockPresenter: StockDetailLoader

    private lateinit var stockNameView: TextView
    private lateinit var stockCodeView: TextView

    private lateinit var priceView: TextView
    private lateinit var changeValueView: TextView
    private lateinit var changeRatioView: TextView

    private lateinit var timeView: TextView

    private lateinit var currencyView: TextView

    /**
     * Built from the market_code, stock_code, stock_name and stock_type extras. It must be set
     * before initActivity, which reads its security type.
     */
    lateinit var securityInfo: SecurityBasicInfo

    /**
     * Holds the last non-null detail given to updateStockDetail.
     */
    @JvmField var stockDetail: StockDetailResp? = null

    private var isFund = false
    /**
     * Set the first time a non-forced quote update arrives, so the grey-market countdown check
     * runs at most once.
     */
    private var countDownStarted = false

    private lateinit var openPriceView: TextView
    private lateinit var highestView: TextView
    private lateinit var turnoverView: TextView
    private lateinit var prevCloseView: TextView
    private lateinit var lowestView: TextView
    private lateinit var dealAmountView: TextView

    /**
     * Keeps -1 when the intent has no graph_type extra. It must be read before initView, which
     * passes it to setCheckedGraphType.
     */
    private var graphType = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.apply {
            securityInfo = SecurityBasicInfo.newBuilder()
                    .marketCode(StringUtils.toStringOrEmpty(getStringExtra("market_code")))
                    .securityCode(StringUtils.toStringOrEmpty(getStringExtra("stock_code")))
                    .securityName(StringUtils.toStringOrEmpty(getStringExtra("stock_name")))
                    .securityType(StringUtils.toStringOrEmpty(getStringExtra("stock_type")))
                    .build()
            graphType = getIntExtra("graph_type", -1)
        }

        // setContentView must run before initView looks up any views, and isFund must be set
        // before chart data is converted.
        initActivity()
        stockPresenter = StockDetailLoader(this, securityInfo)

        initView()
    }

    /**
     * 进入横屏图表页面.
     */
    private fun initActivity() {
        setContentView(R.layout.market_activity_landscape_technique)
        // True only for one exact security type code. It is passed on when minute data is
        // converted to time entities.
        isFund = "070102" == securityInfo.securityType

        MarketUtils.isMainlandMarket(securityInfo.marketCode)
    }

    private fun initView() {
        stockNameView = findViewById(R.id.tv_stock_name)
        stockCodeView = findViewById(R.id.tv_stock_code)
        currencyView = findViewById(R.id.tv_money_type)
        priceView = findViewById(R.id.tv_price)
        changeValueView = findViewById(R.id.tv_change_value)
        changeRatioView = findViewById(R.id.tv_change_ratio)
        timeView = findViewById(R.id.tv_time)
        // The close button takes the same path as Back, so the chosen graph type is always
        // returned to the caller.
        findViewById<View>(R.id.iv_close).setOnClickListener { finishWithResult() }
        openPriceView = findViewById(R.id.actv_open_item)
        highestView = findViewById(R.id.actv_highest_item)
        turnoverView = findViewById(R.id.actv_deal_liang_item)
        prevCloseView = findViewById(R.id.actv_close_item)
        lowestView = findViewById(R.id.actv_lowest_item)
        dealAmountView = findViewById(R.id.actv_deal_item)
        val graphLayoutLayout = findViewById<FrameLayout>(R.id.fl_container)
        // Builds and wires the chart only when graphLayout has not been assigned yet. An already
        // assigned view is still added to the container below.
        if (!::graphLayout.isInitialized) {
            graphLayout = LandscapeGraphView(this, securityInfo)
            val graphDetailView = findViewById<GridView>(R.id.gv_graph_detail_view)
            graphLayout.setGraphDetailView(graphDetailView)
            graphLayout.oneMinuteGraph.timesGraph.setLongPressable(true)
            graphLayout.fiveMinuteGraph.timesGraph.setLongPressable(true)
            graphLayout.fiveMinuteGraph.timesGraph.setAverageSplit(true)
            val timesGraph = graphLayout.fiveMinuteGraph.timesGraph
            timesGraph.setGradientEnabled(false)
            graphLayout.fiveMinuteGraph.timesGraph.setAxisIndicatorEnabled(true)
            // The time-sharing and K-line modes each get their own detail adapter for the shared
            // detail grid.
            graphLayout.timesDataAdapter = GraphDetailAdapter()
            graphLayout.klineDataAdapter = GraphDetailAdapter()
            graphLayout.setDoubleClickListener(ClickDispatcher(this, 4))
            // The right receiver and the item click listener are two separate
            // TechniqueChartController instances.
            graphLayout.setRightReceiver(TechniqueChartController(this))
            graphLayout.setOverLoadingListener(StockGraphCallback(this, 0))
            graphLayout.setMinMaxListener(OpenMarkPageConsumer(this))
            graphLayout.setOnItemClickListener(TechniqueChartController(this))
            // Special security types lose the load-once click and the right switch text.
            val specialSecurity = DataMatrixWriter.isSpecialSecurity(securityInfo.securityType)
            graphLayout.setLoadOnceClick(!specialSecurity)
            graphLayout.rightSwitchText.visibility = if (specialSecurity) View.GONE else View.VISIBLE
            graphLayout.setCheckedGraphType(graphType)
        }
        graphLayoutLayout.addView(graphLayout)
    }

    override fun onResume() {
        super.onResume()
        // The observer is only registered while the screen is in front. It is removed in onStop
        // and also in finishWithResult.
        MarketInfoManager.addObserver(this)
    }

    override fun onStop() {
        super.onStop()
        MarketInfoManager.removeObserver(this)
    }

    /**
     * Sets the one-minute and five-minute axes before data is applied. For a grey market today, a
     * duration of 240 gives 241 points and 1200 points. Otherwise the market's session schedule
     * and session minutes are used the same way.
     */
    override fun onStockDetailReceived(stockDetail: StockDetailResp) {
        if (StockViewHelper.isGreyMarketToday(stockDetail.greyMarket)) {
            val greyMinuteDuration = StockViewHelper.getGreyMarketDuration(stockDetail.greyMarket)
            graphLayout.oneMinuteGraph.setHorizontalTitles(
                    StockViewHelper.buildGreyMarketTimeItems(stockDetail.greyMarket))
            graphLayout.oneMinuteGraph.setMaxPointNumber(greyMinuteDuration + 1)
            graphLayout.fiveMinuteGraph.setMaxPointNumber(greyMinuteDuration * 5)
        } else {
            val sessionTimes = MarketUtils.getSessionSchedule(
                    securityInfo.marketCode, securityInfo.securityType)
            val sessionMinute = MarketUtils.getSessionMinutes(
                    securityInfo.marketCode, securityInfo.securityType)
            graphLayout.oneMinuteGraph.setHorizontalTitles(sessionTimes)
            graphLayout.oneMinuteGraph.setMaxPointNumber(sessionMinute + 1)
            graphLayout.fiveMinuteGraph.setMaxPointNumber(sessionMinute * 5)
            // Only one security type gets a fixed non-zero chart scale; every other type uses 0.
            graphLayout.setGraphScale(when (securityInfo.securityType) {
                "010106" -> 0.09701493f
                else -> 0f
            })
        }
        // The tab index maps as 1 to -2, 2 to 0, 3 to 1 and 4 to 2. Any other index, including a
        // missing or non-numeric one (read as 0), maps to -1. For example, tab "3" gives type 1.
        val dataType = graphLayout.currentGraphType
        // tab下标转换为图表类型
        val newDataType = when (stockDetail.currentGraphTabIndex?.toIntOrNull()
                ?: 0) {
            1 -> -2
            2 -> 0
            3 -> 1
            4 -> 2
            else -> -1
        }
        //note 返回数据的图表类型与当前显示的类型不一致时抛弃数据
        if (newDataType != dataType) {
            val message = "throw away  times graph dataType=$newDataType, currentShowType=$dataType"
            Logs.debug(message)
            return
        }
        // Only types -2 and -1 carry minute data here: -2 fills the five-minute graph and -1 fills
        // the one-minute graph. Null entries are removed before conversion. Other types go
        // straight to the state handling below.
        when (newDataType) {
            -2 -> {
                val timesEntities = ListUtils.removeNulls(stockDetail.graphTabData)
                graphLayout.setFiveGraphDataList(MinuteTimesConverter.toTimesEntities(
                        timesEntities, isFund, MarketUtils.isMainlandTrading(securityInfo.marketCode, securityInfo.securityType)))
            }
            -1 -> {
                val timesEntities = ListUtils.removeNulls(stockDetail.graphTabData)
                val oneTimesEntities = MinuteTimesConverter.toTimesEntities(
                        timesEntities, isFund, MarketUtils.isMainlandTrading(securityInfo.marketCode, securityInfo.securityType))
                graphLayout.setOneGraphDataList(oneTimesEntities)
            }
        }
        // This local shadows the securityInfo field and holds the price block. Trading-state
        // handling is skipped entirely on a grey-market day.
        val securityInfo = stockDetail.price
        if (securityInfo != null && !StockViewHelper.isGreyMarketToday(stockDetail.greyMarket)) {
            if (TradeStatusHelper.isWaitingIpo(this,
                            StringUtils.toStringOrEmpty(securityInfo.secuState))) {
                Logs.e("landscape technique activity state is unlisted")
                // The label is the state text and the IPO time text on two lines. It is drawn on
                // the graph for the current type at the visible count position.
                val ipoText = "${securityInfo.secuState}\n${StockViewHelper.getIpoTimeText(this, stockDetail.listDate)}"
                val num = graphLayout.visibleCount
                when (newDataType) {
                    -2 -> {
                        graphLayout.fiveMinuteGraph.showLabel(num, ipoText)
                    }
                    -1 -> {
                        graphLayout.oneMinuteGraph.showLabel(num, ipoText)
                    }
                    else -> {
                        //note 非1分K线 图表文字绘制交给SuperGraph
                        val techniqueGraph = graphLayout.techniqueGraph
                        if (!TextUtils.isEmpty(ipoText)) {
                            techniqueGraph.showText(ipoText, num, techniqueGraph.techniqueGraph.topRect.height().toInt(), 49)
                        } else {
                            techniqueGraph.removeTextView()
                        }
                    }
                }

            } else if (TradeStatusHelper.isNonNormalStatus(this, securityInfo.secuState)) {
                // Only the state whose text matches statusTextIds[2] is handled. Any other
                // non-normal state leaves the graph without a loadGraphData call.
                val stateString = securityInfo.secuState
                if (getString(TradeStatusHelper.statusTextIds[2]) == stateString) {
                    // Type -1 checks the one-minute graph; every other type checks the five-minute
                    // graph. If that graph already has data, it loads normally with no label.
                    // Otherwise it loads greyed out with the state text as the label.
                    val grayFlag = when (newDataType) {
                        -1 -> graphLayout.oneMinuteGraph.hasValidData()
                        else -> graphLayout.fiveMinuteGraph.hasValidData()
                    }
                    if (grayFlag) {
                        graphLayout.setGrayData(false)
                        graphLayout.loadGraphData(newDataType, "")
                    } else {
                        graphLayout.setGrayData(true)
                        graphLayout.loadGraphData(newDataType, securityInfo.secuState)
                    }
                }
            } else {
                // A normal trading state, a missing price or a grey-market day all load the graph
                // ungreyed with an empty label.
                graphLayout.setGrayData(false)
                graphLayout.loadGraphData(newDataType, "")
            }
        } else {
            graphLayout.setGrayData(false)
            graphLayout.loadGraphData(newDataType, "")
        }

    }

    /**
     * 更新报价.
     */
    override fun updateStockDetail(stockDetail: StockDetailResp?, forceUpdate: Boolean) {
        // Null updates are ignored, so the last header stays on screen.
        if (stockDetail == null) {
            return
        }
        this.stockDetail = stockDetail
        // Shows the title up to its last "(", with " --- " passed as the fallback. For example,
        // "Foo(123)" has end 3. When "(" is missing or at index 0, " --- " is shown instead.
        stockNameView.text = StringUtils.toStringOrEmpty(stockDetail.title).run {
            val end = lastIndexOf("(")
            if (end > 0) {
                StringUtils.substringRange(0, end, this, " --- ")
            } else {
                " --- "
            }
        }
        stockCodeView.text = stockDetail.stockCode
        val price = stockDetail.price
        // A non-numeric ct is caught and becomes 0, and a null price or ct also becomes 0. The
        // price, currency, change value and change ratio all share this one colour.
        val changeState = try {
            price?.ct?.toInt()
        } catch (e: java.lang.NumberFormatException) {
            0
        } ?: 0
        val commonColor = colorFor(changeState)
        priceView.setTextColor(commonColor)
        currencyView.setTextColor(commonColor)
        priceView.text = price?.lastPrice
        currencyView.text = price?.currency

        // If the name wraps to two or more lines, it shrinks to 10sp and the same text is set
        // again.
        if (stockNameView.lineCount >= 2) {
            val text = stockNameView.text.toString()
            stockNameView.textSize = 10f
            stockNameView.text = text
        }

        changeValueView.text = price?.changeValue
        changeValueView.setTextColor(commonColor)
        changeRatioView.text = price?.changeRatio
        changeRatioView.setTextColor(commonColor)

        // The day and the time sit on two lines, both at 12dp. The day uses the date colour, and
        // the time uses the primary text colour from the newline onward.
        val day = StringUtils.toStringOrEmpty(stockDetail.dateDay)
        val string = "$day\n${StringUtils.toStringOrEmpty(stockDetail.dateTime)}"
        val spannableString = SpannableString(string)
        val dayColor = ContextCompat.getColor(this, ThemeColors.dateTextColor())
        val timeColor = ContextCompat.getColor(this, ThemeColors.primaryTextColor())
        spannableString.setSpan(ForegroundColorSpan(dayColor), 0, day.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(12, true), 0, day.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(timeColor), day.length, string.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(12, true), day.length, string.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        timeView.text = spannableString

        val openCompare: Int
        val highCompare: Int
        val lowCompare: Int
        val secuState = price?.secuState
        // The figures are compared with the previous close only when there is no price, the state
        // is empty, or it is a grey-market day. An unparsable value falls back to the previous
        // close and compares as 0; the previous close itself falls back to 0f. For example, open
        // "10.5" against previous close "10" gives 1.
        if (price == null || TextUtils.isEmpty(secuState) || StockViewHelper.isGreyMarketToday(stockDetail.greyMarket)) {
            val prevClosePrice = ParseUtils.parseFloatOr(stockDetail.prevClosePrice, 0f)
            openCompare = ParseUtils.parseFloatOr(stockDetail.openPrice, prevClosePrice).compareTo(prevClosePrice)
            highCompare = ParseUtils.parseFloatOr(stockDetail.highPrice, prevClosePrice).compareTo(prevClosePrice)
            lowCompare = ParseUtils.parseFloatOr(stockDetail.lowPrice, prevClosePrice).compareTo(prevClosePrice)
        } else {
            // A compare value of 2 makes colorFor use the plain primary text colour.
            highCompare = 2
            lowCompare = 2
            openCompare = 2
        }
        setColoredText(openPriceView, getString(R.string.market_open_today) + " ", stockDetail.openPrice, colorFor(openCompare))
        setColoredText(highestView, getString(R.string.market_highest) + " ", stockDetail.highPrice, colorFor(highCompare))
        // Turnover, previous close and amount are always shown in the neutral colour.
        setColoredText(turnoverView, getString(R.string.market_turnover) + " ", stockDetail.volume, colorFor(2))
        setColoredText(prevCloseView, getString(R.string.market_prev) + " ", stockDetail.prevClosePrice, colorFor(2))
        setColoredText(lowestView, getString(R.string.market_lowest) + " ", stockDetail.lowPrice, colorFor(lowCompare))
        setColoredText(dealAmountView, getString(R.string.market_detail_amount) + " ", stockDetail.amount, colorFor(2))

        // A forced update returns without setting the flag, so a later normal update can still
        // start the countdown.
        if (forceUpdate || countDownStarted) {
            return
        } else {
            countDownStarted = true
        }
        val greyMarketInfo = stockDetail.greyMarket
        if (StockViewHelper.isGreyMarketToday(greyMarketInfo)) {
            // The start time is date plus startTime, parsed as yyyyMMddHHmmss; the server time is
            // parsed as yyyy-MM-dd HH:mm:ss. Either parse falls back to 0. For example, a start of
            // 09:30:00 and a server time of 09:29:00 on the same day give 60000 ms.
            val greyStartDateTime = StringUtils.toStringOrEmpty(greyMarketInfo!!.date) + StringUtils.toStringOrEmpty(greyMarketInfo.startTime)
            val systemTime = DateUtils.parseDateMillis(StringUtils.toStringOrEmpty(greyMarketInfo.systemTime), "yyyy-MM-dd HH:mm:ss", 0)
            val greyWaitTime = DateUtils.parseDateMillis(greyStartDateTime, "yyyyMMddHHmmss", 0) - systemTime
            // No timer is shown once the grey-market start time has passed.
            if (greyWaitTime > 0L) {
                // Inflates the timer layout directly into graphLayout and then finds its text
                // view. The timer is kept on graphLayout.loadingHelper.
                val countDownTimerView = View.inflate(graphLayout.context, R.layout.market_count_down_timer_layout, graphLayout).findViewById<TextView>(R.id.tv_timer)
                val loadingHelper = TechniqueCountdownTimer(graphLayout, greyWaitTime, countDownTimerView, StockGraphCallback(this, 1))
                loadingHelper.start()
                graphLayout.loadingHelper = loadingHelper
            }
        }
    }

    /**
     * 处理延迟K线数据.
     *
     * @param graphType 延迟K线类型.
     * @param candleRight 复权.
     * @param delayTimesEntity 延迟K线数据.
     */
    fun cacheDelayData(delayTimesEntity: List<KLineEntity>, graphType: Int, candleRight: Int) {
        // The data is always cached under the key for this type and candle right, and the loading
        // view is removed. The technique graph is redrawn only when both values match the current
        // selection.
        val cacheKey = LandscapeGraphView.buildCacheKey(graphType, candleRight)
        graphLayout.klineCache.put(cacheKey, delayTimesEntity)

        graphLayout.techniqueGraph.removeLoadingView()

        if (graphType != graphLayout.graphType || candleRight != graphLayout.candleRight) {
            Logs.e("save delay data in cache without update technique graph")
        } else {
            graphLayout.techniqueGraph.updateData(graphType, delayTimesEntity)
        }
    }

    override fun addDisposable(disposable: Disposable) {
        // The subscription is added to the base activity's destroyDisposables collection.
        destroyDisposables.addAll(disposable)
    }

    override fun onMarketStatusChanged(gray: Boolean, updateWhenClosed: Boolean) {
        // When the market is open, the one-minute graph shows its circle point. When it is closed,
        // the graph's helper view is removed if there is one.
        if (MarketInfoManager.isMarketOpen(securityInfo.marketCode)) {
            graphLayout.oneMinuteGraph.showCirclePoint()
        } else {
            val oneMinuteGraph = graphLayout.oneMinuteGraph
            val grayMarker = oneMinuteGraph.helper
            if (grayMarker != null) {
                oneMinuteGraph.removeView(grayMarker)
            }
        }

        // pickByMarket decides from the market and the two flags whether to reload the detail for
        // the current graph type.
        if (MarketUtils.pickByMarket(securityInfo.marketCode, gray, updateWhenClosed)) {
            stockPresenter.loadDetail(graphLayout.currentGraphType, false)
        }
    }

    /**
     * Removes the observer first, then returns the current graph type as "graph_type" with
     * RESULT_OK.
     */
    fun finishWithResult() {
        MarketInfoManager.removeObserver(this)
        val data = Intent().putExtra("graph_type", graphLayout.currentGraphType)
        setResult(RESULT_OK, data)
        finish()
    }

    @ColorInt
    private fun colorFor(changeStatus: Int): Int {
        return if (changeStatus == 2) {
            ContextCompat.getColor(this, ThemeColors.primaryTextColor())
        } else {
            StockColorUtil.getChangeTextColor(changeStatus, this)
        }
    }

    /**
     * A null value is shown as "--". For example, label "Open " gives "Open --", with the label in
     * the label colour and the value in valueColor.
     */
    private fun setColoredText(view: TextView, label: String, value: String?, @ColorInt valueColor: Int) {
        val text = SpannableString(label + (value ?: "--"))
        val labelColor = ContextCompat.getColor(this, ThemeColors.labelTextColor())
        text.setSpan(ForegroundColorSpan(labelColor), 0, label.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        text.setSpan(ForegroundColorSpan(valueColor), label.length, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        view.text = text
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The technique chart's renderers are reset after any returned result, whatever the
        // request and result codes.
        graphLayout.techniqueGraph.techniqueGraph.resetRenderers()
    }

    override fun onBackPressed() {
        // finishWithResult sets the result before super handles the Back press.
        finishWithResult()
        super.onBackPressed()
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
