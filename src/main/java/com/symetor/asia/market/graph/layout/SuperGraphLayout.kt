/*
 * Hosts a stock chart panel whose six tabs switch between an intraday times chart, a five-day
 * times chart and candle charts, with a deal list and a popup that details a touched point.
 * bindSecurity must run first, because it sets securityInfo, which the detail popup reads, and the
 * right switch's tag, which updateRightSwitch checks. Candle bars arrive through onCandleData and
 * are kept in dataCache, keyed by graph type and right; showCandleGraph and startDate read them
 * back from there. Quote responses enter through updateDetail, which sizes the times charts, fills
 * the deal list and passes on to updateGraphData for times data and trading-status labels.
 * Responses whose type differs from graphType are dropped in both paths.
 */
package com.symetor.asia.market.graph.layout

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.LruCache
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.market.action.ClickDispatcher
import app.chart.SecurityKey
import cn.belnorex.graph.SuperTechniqueGraph
import cn.belnorex.graph.SuperTimesGraph
import cn.belnorex.graph.entity.KLineEntity
import cn.belnorex.graph.entity.TimesEntity
import cn.belnorex.graph.helper.GraphLoadListener
import cn.belnorex.graph.helper.IndicatorHelper
import cn.belnorex.graph.helper.PreferenceUtils
import cn.belnorex.logger.Logs

import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.information.daily.SkinRefreshTask
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.helper.StockViewHelper
import com.symetor.asia.market.stock.viewbinder.PopupBinder
import com.symetor.asia.market.stock.viewmodel.StockInfoRow
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.helper.MinuteTimesConverter
import com.symetor.asia.middleware.helper.ActionCallback
import com.symetor.asia.middleware.helper.TradeStatusHelper
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.network.model.market.StockDetailResp
import com.symetor.asia.resource.widget.TextNumberView
import com.symetor.asia.resource.widget.horizontalscrollview.CenterScaleIndicator

import app.callback2.ActionCallback as MoveDispatcher
import app.skin.graph.GraphSkinHelper
import app.barcode.DataMatrixWriter
import app.barcode.KLineDataHelper
import market.graph.widget.GraphIndicatorListener
import market.graph.widget.GraphSpanSizeLookup
import market.graph.widget.TypeSelectListener
import market.graph.widget.IndicatorPickerDialog
import market.graph.widget.PositionClickListener
import market.graph.widget.TypeClickListener
import market.graph.widget.IntegerCallback

import java.io.Serializable

import indicator.OnIndicatorClickListener

import me.drakeet.multitype.MultiTypeAdapter

import app.helper.NumberFormats
import app.market.ui.MinutePopupDialog
import app.trade.GraphDetailAdapter
import app.chart.indicator.KLineVolumeRenderer
import stock.colors.StockColorUtil
import theme.ThemeColors
import app.hex.DateUtils
import app.hex.StringUtils

class SuperGraphLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {
    companion object {
        /**
         * Ids of the three header views in the detail popup, in the order that showDetailPopup
         * fills them from the first three quote items.
         */
        private val quotedViewIds = intArrayOf(R.id.tv_quoted_price, R.id.tnv_quoted_count, R.id.tnv_quoted_amount)
        /**
         * Opens the minute-interval picker when the tab still shows its default title or the
         * current type is extended mode; otherwise it passes the tap to indicatorListener as an
         * ordinary tab change.
         */
        fun onTabClick(dataType: Int, view: TextView, layout: SuperGraphLayout, indicatorListener: GraphIndicatorListener, titles: Array<String>) {
            if (titles[dataType] == view.text || DataMatrixWriter.isExtendedMode(layout.currentGraphType)) {
                val selectItems = layout.minuteItems
                var selected = -1
                if (view.tag is Int) {
                    // The tab tag holds the extended graph type set by setCheckedGraphType, so
                    // subtracting 3 gives the picker index. For example, tag 5 preselects index 2,
                    // the 15-minute entry. An untagged tab leaves -1, so nothing is preselected.
                    selected = Integer.valueOf(view.tag as Int) - 3
                }
                val popup = MinutePopupDialog(layout.context, selectItems, selected,
                        TypeSelectListener(dataType, view, layout, indicatorListener, selectItems))
                popup.showAt(view, -50, 0)
                return
            }
            indicatorListener.onIndicatorClick(dataType, view)
        }
        /**
         * Builds the dataCache key from graph type and right. For example, type 1 with right 0
         * gives "1_0", so each right setting of the same type is cached separately.
         */
        fun cacheKey(graphType: Int, right: Int): String {
            return "${graphType}_$right"
        }
    }
    /**
     * Only replaced with a non-null view; showDetailPopup returns early while it is null.
     */
    private var graphDetailView: ViewGroup? = null
    /**
     * Backing list shared with detailAdapter; showDetailPopup clears and refills it, then notifies
     * the adapter.
     */
    val detailItems = ArrayList<StockInfoRow>()
    private val detailAdapter: MultiTypeAdapter
    private val detailPopup: PopupWindow
    private val markView: View
    val tabIndicator: CenterScaleIndicator
    val infoListLayout: GraphInfoListLayout
    val oneTimesLayout: View
    val fiveGraph: SuperTimesGraph
    val oneGraph: SuperTimesGraph
    val candleGraph: SuperTechniqueGraph
    val rightSwitchView: TextView
    /**
     * Starts at -1, the type that updateGraphData maps from tab 0. Incoming data for any other
     * type is discarded.
     */
    var graphType = -1
    /**
     * Set only by bindSecurity. Reading it earlier, as showDetailPopup does, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var securityInfo: SecurityBasicInfo
    private var securityType: String = ""
    private var marketCode: String = ""
    /**
     * Rebuilt on every read as five labels for 1, 5, 15, 30 and 60 minutes. Extended graph types
     * index it with graphType - 3, so only types 3 through 7 fall inside it.
     */
    private val minuteItems: Array<String>
        get() = arrayOf(context.getString(R.string.market_minute_format, 1),
                context.getString(R.string.market_minute_format, 5),
                context.getString(R.string.market_minute_format, 15),
                context.getString(R.string.market_minute_format, 30),
                context.getString(R.string.market_minute_format, 60))
    val currentGraphType: Int
        get() = this.graphType
    /**
     * Holds at most 12 bar lists; the least recently used entry is evicted when a 13th key is put.
     */
    val dataCache = LruCache<String, List<KLineEntity>>(12)
    val loadedFlags = HashMap<String, Boolean>(12)
    /**
     * Passed as the first argument to every showLabel and showText call in this class.
     */
    private val maxLabelCount = 16
    /**
     * Special securities always use right 0. Other securities read the "right" preference, passing
     * 1 as the first argument. Because it is read fresh each time, a preference change makes
     * earlier cache keys unreachable.
     */
    val candleRight: Int
        get() = if (DataMatrixWriter.isSpecialSecurity(securityType)) {
            0
        } else PreferenceUtils.getPref(1, "right") as Int
    /**
     * Returns the date of the first cached bar for the current type and right, or null when
     * nothing is cached or the list is empty.
     */
    val startDate: String?
        get() {
            Logs.info("graphType = $graphType,candleRight=$candleRight")
            val data = dataCache.get(cacheKey(graphType, candleRight))
            return if (data == null || data.isEmpty()) null else data[0].date
        }
    var itemClickListener: OnIndicatorClickListener? = null
    private var showDetail = true
    /**
     * Renames the generated setter for Java callers, since the explicit setRightReceiver function
     * would otherwise clash with it on the JVM.
     */
    @set:JvmName("assignRightReceiver")
    var rightReceiver: IntegerCallback<Int>? = null
    /**
     * Every read builds six new tab views with fresh listeners, so it is read once, in init. Their
     * colour and size come from tabIndicator, which must already be styled.
     */
    private val titlesView: Array<FrameLayout?>
        get() {
            val titles = arrayOf(context.getString(R.string.market_minute_time),
                    context.getString(R.string.market_five_days),
                    context.getString(R.string.market_day_k),
                    context.getString(R.string.market_week_k),
                    context.getString(R.string.market_month_k),
                    context.getString(R.string.market_minute))
            val indicatorListener = GraphIndicatorListener(this)
            val views = arrayOfNulls<FrameLayout>(6)
            val unselectedColor = tabIndicator.unselectedTextColor
            val textSize = tabIndicator.tabTextSize
            for (i in 0..5) {
                val parent = FrameLayout(context)
                val parentParams = LinearLayout.LayoutParams(-1, -1)
                parentParams.weight = 1.0f
                parent.layoutParams = parentParams

                val textView = TextView(context)
                val tvParams = FrameLayout.LayoutParams(-2, -2)
                tvParams.gravity = Gravity.CENTER
                textView.layoutParams = tvParams
                textView.gravity = Gravity.CENTER
                textView.text = titles[i]
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                textView.setTextColor(unselectedColor)
                textView.layoutParams = tvParams
                parent.addView(textView)

                views[i] = parent
                // Only the last tab, the minute tab, gets the dropdown drawable and
                // TypeClickListener, which leads to onTabClick. Tabs 0 to 4 select directly by
                // position.
                if (i == 5) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.resource_skin_moreops_left_normal, 0)
                    parent.setOnClickListener(TypeClickListener(i, textView, this, indicatorListener, titles))
                } else {
                    parent.setOnClickListener(PositionClickListener(indicatorListener, textView, i))
                }
            }
            return views
        }

    init {
        // Inflates the layout into this FrameLayout; every findViewById below depends on ids in
        // that layout.
        val layoutView = inflate(getContext(), R.layout.market_super_graph_layout, this)
        tabIndicator = layoutView.findViewById(R.id.csi_graph_indicator)
        infoListLayout = layoutView.findViewById(R.id.gill_info_list_layout)
        oneTimesLayout = layoutView.findViewById(R.id.ll_one_times_layout)
        candleGraph = layoutView.findViewById(R.id.stg_super_candle_graph)
        oneGraph = layoutView.findViewById(R.id.stg_super_one)
        fiveGraph = layoutView.findViewById(R.id.stg_super_five)
        rightSwitchView = layoutView.findViewById(R.id.tv_right_switch)
        markView = layoutView.findViewById(R.id.v_mark)

        // Runs before the tabs exist, so refreshTabColors only sets the colours and returns early;
        // titlesView then reads the unselected colour when it builds each tab.
        refreshTabColors()
        // Skin refresh is registered only when the context is a BaseActivity; in other hosts the
        // tab colours are applied once here.
        context.run {
            if (context is BaseActivity) {
                val refresh = SkinRefreshTask(this@SuperGraphLayout, tabIndicator)
                SkinManager.registerSkinView(context, refresh)
            }
        }

        tabIndicator.setTitles(titlesView)
        oneGraph.timesGraph.setGraphMoveListener(GraphIndicatorListener(this))
        fiveGraph.timesGraph.setGraphMoveListener(GraphIndicatorListener(this))
        GraphSkinHelper.applyTimesSkin(context, oneGraph)
        GraphSkinHelper.applyTimesSkin(context, fiveGraph)
        GraphSkinHelper.applyTechniqueSkin(context, candleGraph)
        candleGraph.techniqueGraph.setGraphMoveListener(MoveDispatcher(this, 26))
        rightSwitchView.setOnClickListener(ClickDispatcher(this, 16))

        // Inflated without a parent because the view becomes the popup's content rather than a
        // child of this layout.
        val detailView = LayoutInflater.from(context).inflate(R.layout.market_view_graph_detail, null) as ViewGroup
        val recyclerView = detailView.findViewById<RecyclerView>(R.id.rv_graph_detail)
        // The adapter wraps detailItems itself, so changes to that list show after
        // notifyDataSetChanged.
        detailAdapter = MultiTypeAdapter(detailItems, 6)
        detailAdapter.register(StockInfoRow::class.java, PopupBinder())
        recyclerView.adapter = detailAdapter
        // The grid has 12 spans; GraphSpanSizeLookup, built with this layout, decides how many
        // spans each row takes.
        val layoutManager = GridLayoutManager(context, 12)
        layoutManager.spanSizeLookup = GraphSpanSizeLookup(this)
        recyclerView.layoutManager = layoutManager
        setGraphDetailView(detailView)

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the popup spans the width and is as tall
        // as its rows.
        this.detailPopup = PopupWindow(detailView, -1, -2)
        val colorInt = ContextCompat.getColor(context, ThemeColors.popupBackgroundColor())
        this.detailPopup.setBackgroundDrawable(ColorDrawable(colorInt))
    }

    /**
     * Configures the five-day and candle graphs after construction. It also hides the title of
     * every renderer and shows the last label only when the renderer at key 0 is a
     * KLineVolumeRenderer.
     */
    fun setupCandleGraph() {
        fiveGraph.timesGraph.setAverageSplit(true)
        fiveGraph.timesGraph.setGradientEnabled(false)
        fiveGraph.timesGraph.setAxisIndicatorEnabled(true)
        candleGraph.techniqueGraph.setDragPercentEnabled(false)
        candleGraph.techniqueGraph.setTopRangePercent(0.75f)
        candleGraph.techniqueGraph.setLeftPadding(0f)
        candleGraph.techniqueGraph.setMaximizeEnabled(false)
        val techniqueGraph = candleGraph.techniqueGraph
        for (i in 0 until techniqueGraph.renderers.size()) {
            val render = techniqueGraph.renderers.valueAt(i)
            render.showTitle = false
        }
        if (techniqueGraph.renderers.get(0) is KLineVolumeRenderer) {
            val render = techniqueGraph.renderers.get(0) as KLineVolumeRenderer
            render.showLastLabel = true
        }
        // The picker dialog is created once, when this listener object is built, and is then
        // reused on every click.
        candleGraph.techniqueGraph.setMiddleModeClickListener(object : View.OnClickListener {
            val dialog = IndicatorPickerDialog(context, object : IntegerCallback<Int> {
                // Saves the chosen mode first, so the next onClick preselects it, then applies it
                // to the graph and redraws.
                override fun onValueSelected(value: Int) {
                    PreferenceUtils.putPref(value, "portrait_picker_index")
                    val technique = candleGraph.techniqueGraph
                    technique.portraitMode = value
                    technique.invalidate()
                }
            })

            override fun onClick(view: View) {
                val lastIndex = PreferenceUtils.getPref(0, "portrait_picker_index") as Int
                // 只接受 0..4 的已保存位置，其余回到第一项
                val currentItem = if (lastIndex in 0..4) lastIndex else 0
                val wheelView = dialog.dialog
                dialog.wheelView.currentItem = currentItem
                val context = dialog.context
                if (context is BaseActivity) {
                    // Skin is applied to the dialog's decor view before show, so it first appears
                    // with the current skin.
                    context.onTargetViewSkinChanged(wheelView.window!!.decorView)
                }
                wheelView.show()

                // The window is repositioned after show(), so these attributes override the
                // dialog's defaults each time it opens.
                val window = wheelView.window
                val params = window!!.attributes
                // 弹窗和屏幕等宽并底部对齐
                params.gravity = Gravity.BOTTOM
                window.attributes = params
                window.setLayout(-1, -2)
            }
        })
    }

    /**
     * Null market code and security type are kept as empty strings in the fields, but the raw
     * values go into both keys. securityInfo is rebuilt on every call.
     */
    fun bindSecurity(marketCode: String?, stockCode: String?, securityType: String?, stockName: String?) {
        this.securityType = securityType ?: ""
        this.marketCode = marketCode ?: ""
        val key = SecurityKey.Builder().apply {
            securityCode = stockCode
            this.marketCode = marketCode
            securityName = stockName
            this.securityType = securityType
        }.build()
        oneGraph.timesGraph.setSecurityInfo(key)
        fiveGraph.timesGraph.setSecurityInfo(key)
        candleGraph.techniqueGraph.setSecurityInfo(key)
        // The label reflects candleRight, which is 0 for special securities and otherwise comes
        // from the preference.
        rightSwitchView.setText(IndicatorHelper.getRightLabelRes(candleRight))
        val isSpecialSecurity = DataMatrixWriter.isSpecialSecurity(securityType)
        // 8 is View.GONE and 0 is View.VISIBLE: special securities hide the switch.
        rightSwitchView.visibility = if (isSpecialSecurity) 8 else 0
        // The tag records the special flag so that updateRightSwitch can later change visibility
        // only for non-special securities.
        rightSwitchView.tag = isSpecialSecurity
        infoListLayout.marketCode = marketCode
        infoListLayout.stockCode = stockCode
        securityInfo = SecurityBasicInfo.newBuilder()
                .marketCode(marketCode).securityCode(stockCode)
                .securityName(stockName).securityType(securityType).build()
    }

    /**
     * Shows the candle graph for newGraphType from cache, hiding the other two charts.
     * Int.MIN_VALUE, which updateGraphData gives for an unknown tab, is ignored.
     */
    fun showCandleGraph(newGraphType: Int) {
        if (newGraphType == Int.MIN_VALUE) return
        val key = cacheKey(newGraphType, candleRight)
        val data = dataCache.get(key)
        // Cached bars, possibly null, are shown at once. A request follows only when the visible
        // range is null or its entryCount() is 0.
        candleGraph.updateData(newGraphType, data)
        candleGraph.setVisibility(View.VISIBLE)
        fiveGraph.setVisibility(View.GONE)
        oneTimesLayout.setVisibility(View.GONE)
        val range = candleGraph.techniqueGraph.series
        if (range == null || range.entryCount() == 0) {
            candleGraph.showLoadingView()
            candleGraph.techniqueGraph.loadingListener?.onItemChanged(null)
        }
    }

    /**
     * Selects the tab for a graph type. Extended types reuse the last tab, relabelling it with the
     * matching minute label and tagging it with the type. For example, type 6 shows
     * minuteItems[3], the 30-minute label, and hides the right switch. The !! requires that last
     * tab to exist.
     */
    fun setCheckedGraphType(graphType: Int) {
        this.graphType = graphType
        if (DataMatrixWriter.isExtendedMode(graphType)) {
            updateRightSwitch(false)
            val items = minuteItems
            val tabIndex = tabIndicator.tabCount - 1
            val tab = tabIndicator.getTabView(tabIndex)
            tab!!.tag = graphType
            tab.text = items[graphType - 3]
            tabIndicator.selectTab(tabIndex)
            // Notifies the listener directly with the last tab, instead of clicking it, so the
            // minute picker does not open.
            itemClickListener?.onIndicatorClick(tabIndex, tab)
        } else {
            // Other types map to a tab position. performClick runs that tab's
            // PositionClickListener; a missing child is skipped.
            val index = DataMatrixWriter.mapModeToCode(graphType)
            val view = tabIndicator.tabContainer.getChildAt(index)
            if (view != null) {
                tabIndicator.selectTab(index)
                view.performClick()
            }
        }
    }

    fun setDealList(items: List<GraphInfoListLayout.DealItem>) {
        infoListLayout.setDealListData(items)
    }

    /**
     * The loading view is removed before the data is set, even when the list is empty.
     */
    fun setFiveGraphDataList(data: List<TimesEntity>) {
        fiveGraph.removeLoadingView()
        fiveGraph.setGraphDataList(data)
    }

    fun setGraphClickListener(listener: View.OnClickListener) {
        oneGraph.timesGraph.setDoubleClickListener(listener)
        fiveGraph.timesGraph.setDoubleClickListener(listener)
        candleGraph.techniqueGraph.setDoubleClickListener(listener)
    }

    /**
     * Null is ignored, so the view inflated in init stays in place.
     */
    fun setGraphDetailView(detailView: ViewGroup?) {
        if (detailView != null) {
            graphDetailView = detailView
        }
    }

    /**
     * Only the intraday graph takes a highlight scale; updateDetail sets it from the security
     * type.
     */
    fun setGraphScale(scale: Float) {
        oneGraph.setHighlightScale(scale)
    }

    fun setGrayData(gray: Boolean) {
        oneGraph.timesGraph.setGrayData(gray)
        fiveGraph.timesGraph.setGrayData(gray)
    }

    /**
     * Changes only the type that incoming data is checked against; tabs and visible graphs are
     * left alone.
     */
    fun setNextGraphType(graphType: Int) {
        this.graphType = graphType
    }

    fun setOnItemClickListener(listener: OnIndicatorClickListener) {
        itemClickListener = listener
    }

    fun setOneGraphDataList(data: List<TimesEntity>) {
        oneGraph.removeLoadingView()
        oneGraph.setGraphDataList(data)
    }

    fun setOverLoadingListener(listener: GraphLoadListener) {
        candleGraph.techniqueGraph.setOverLoadingListener(ActionCallback(this, listener, 12))
    }

    /**
     * Explicit Java-style setter kept beside the property, whose own setter is renamed for the
     * JVM.
     */
    fun setRightReceiver(receiver: IntegerCallback<Int>) {
        this.rightReceiver = receiver
    }

    /**
     * Fills and shows the detail popup for a touched point. It needs bindSecurity to have set
     * securityInfo.
     */
    fun showDetailPopup(entity: Serializable?) {
        if (graphDetailView == null) return
        var withHeader: ViewGroup? = null
        // Intraday and five-day points have no quote header, so it is hidden. Six rows are built
        // at 4 each.
        if (entity is TimesEntity) {
            withHeader = graphDetailView!!.findViewById(R.id.ll_graph_quoted_detail)
            withHeader!!.visibility = View.GONE
            detailItems.clear()
            val item = entity
            val data = this.securityInfo
            // Security type "070102" selects the share-volume label and large-amount format. Other
            // types use the turnover label with long formatting.
            var isStock = "070102" == data.getSecurityType()
            val timeUnit = KLineDataHelper.getUnitSuffix(context, data)
            val theme = ContextCompat.getColor(context, ThemeColors.selectedTabColor())
            val changeColor = StockColorUtil.getChangeTextColor(item.changeValue.compareTo(0.0f), context)
            var changeRatio = item.getChangeRatio()
            var volume: String
            var volumeLabel: String
            if (isStock) {
                volumeLabel = context.getString(R.string.market_simplify_stock_volume)
                volume = NumberFormats.formatLargeAmount(context, item.volume.toDouble())
            } else {
                volumeLabel = context.getString(R.string.market_turnover)
                volume = NumberFormats.formatLongAmount(context, item.volume.toLong())
            }
            val averagePrice = item.averagePrice
            var averagePriceText = "--"
            // A negative average price shows "--"; zero and positive values are formatted.
            if (!(averagePrice < 0f)) {
                averagePriceText = KLineDataHelper.formatPrice(data,
                        averagePrice.toDouble(), false)
            }
            val items = listOf(
                    StockInfoRow(context.getString(R.string.market_time), item.time, theme, 4),
                    StockInfoRow(context.getString(R.string.market_price),
                            KLineDataHelper.formatPrice(data, item.lastPrice.toDouble(), false),
                            changeColor, 4),
                    StockInfoRow(context.getString(R.string.market_simplify_change_ratio),
                            NumberFormats.formatPercent(changeRatio, true), changeColor, 4),
                    StockInfoRow(volumeLabel, volume + timeUnit, theme, 4),
                    StockInfoRow(context.getString(R.string.market_average_price), averagePriceText,
                            changeColor, 4),
                    StockInfoRow(context.getString(R.string.market_change_value),
                            KLineDataHelper.formatPrice(data, item.changeValue.toDouble(), true),
                            changeColor, 4))
            detailItems.addAll(items)
            detailAdapter.notifyDataSetChanged()
        } else if (entity is KLineEntity) {
            withHeader = graphDetailView!!.findViewById(R.id.ll_graph_quoted_detail)
            val item = entity
            val quotedItems = KLineDataHelper.buildQuoteItems(context, item, true, this.securityInfo)
            // The header shows only for type "010106" on graph type 0 with at least one quote
            // item; otherwise it is hidden.
            if ("010106" == this.securityInfo.getSecurityType()
                    && graphType == 0 && !quotedItems.isEmpty()) {
                withHeader!!.setVisibility(View.VISIBLE)
                for (i in 0 until quotedItems.size) {
                    // Only the first three quote items have header views; any further items are
                    // skipped.
                    if (i < 3) {
                        val quotedDetailItem = withHeader.findViewById<View>(quotedViewIds[i]) as TextNumberView
                        val number = quotedItems[i] as GraphDetailAdapter.GraphDetailItem
                        val title = number.title
                        val detail = number.value
                        quotedDetailItem.setTextAndNumber(number.textColor, title, detail)
                    }
                }
            } else {
                withHeader!!.visibility = View.GONE
            }
            detailItems.clear()
            val data = this.securityInfo
            val items = ArrayList<StockInfoRow>()
            val dateBuilder = StringBuilder(item.date)
            var dateStr = item.date
            var cP = 0
            // An 8-character yyyyMMdd date becomes yyyy/MM/dd with the day label. A 14-character
            // yyyyMMddHHmmss value becomes MM/dd HH:mm with the time label. Any other length shows
            // the raw string with the day label.
            when {
                dateBuilder.length == 8 -> {
                    dateStr = DateUtils.reformatDate(dateStr,
                            "yyyyMMdd", "yyyy/MM/dd", "")
                    cP = 0
                }
                dateBuilder.length == 14 -> {
                    dateStr = DateUtils.reformatDate(dateStr,
                            "yyyyMMddHHmmss", "MM/dd HH:mm", "")
                    cP = 1
                }
            }
            val price = item.close
            val highPrice = item.highest
            val ratio = item.getChangeRatio()
            val volume = item.volume
            val amount = item.changeValue
            val priceStr = KLineDataHelper.formatPrice(data, price, false)
            val openStr = KLineDataHelper.formatPrice(data, item.open, false)
            val highStr = KLineDataHelper.formatPrice(data, highPrice, false)
            val lowStr = KLineDataHelper.formatPrice(data, item.lowest, false)
            val ratioStr = NumberFormats.formatPercent(ratio.toFloat(), true)
            val volStr = NumberFormats.formatLongAmount(context, volume.toLong()) + KLineDataHelper.getUnitSuffix(context, data)
            val amountStr = KLineDataHelper.formatPrice(data, amount, true)
            // The previous close is derived as close minus changeValue, and open, close, high and
            // low are coloured against it. For example, close 10.5 with change 0.5 gives 10.0, so
            // an open of 9.8 takes the falling colour.
            val preClose = price - amount
            val openColor = StockColorUtil.getChangeTextColor(item.open.compareTo(preClose), context)
            val closeColor = StockColorUtil.getChangeTextColor(item.close.compareTo(preClose), context)
            val highColor = StockColorUtil.getChangeTextColor(item.highest.compareTo(preClose), context)
            val lowColor = StockColorUtil.getChangeTextColor(item.lowest.compareTo(preClose), context)
            val changeColor = StockColorUtil.getChangeTextColor(amount.compareTo(0.0), context)
            val blue = ContextCompat.getColor(context, ThemeColors.selectedTabColor())
            // The rows are added in the order date, close, high, ratio, volume, open, low, then
            // the changeValue row, and the grid lays them out in that order.
            items.add(StockInfoRow(context.getString(if (cP == 0) R.string.market_day_short else R.string.market_day_short_time), dateStr, blue, 3))
            items.add(StockInfoRow(context.getString(R.string.market_close_short), priceStr, closeColor, 3))
            items.add(StockInfoRow(context.getString(R.string.market_high_short), highStr, highColor, 3))
            items.add(StockInfoRow(context.getString(R.string.market_ratio_short), ratioStr, changeColor, 3))
            items.add(StockInfoRow(context.getString(R.string.market_volume_short), volStr, blue, 3))
            items.add(StockInfoRow(context.getString(R.string.market_open_short), openStr, openColor, 3))
            items.add(StockInfoRow(context.getString(R.string.market_low_short), lowStr, lowColor, 3))
            items.add(StockInfoRow(context.getString(R.string.market_amount_short), amountStr, changeColor, 3))
            detailItems.addAll(items)
            detailAdapter.notifyDataSetChanged()
        }
        // Null dismisses the popup. While it is already showing, only the rows change and it stays
        // where it is. A non-null entity of another type shows the rows left from the last call.
        if (entity == null) {
            detailPopup.dismiss()
        } else if (!detailPopup.isShowing) {
            val ints = IntArray(2)
            markView.getLocationOnScreen(ints)
            // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the content's
            // natural height before the popup is laid out.
            graphDetailView!!.measure(0, 0)
            // Places the popup's bottom edge at the top of markView. For example, markView at
            // screen y 600 and a content height of 200 give y 400.
            detailPopup.showAtLocation(markView, 0, 0, ints[1] - graphDetailView!!.getMeasuredHeight())
        }
    }

    /**
     * Sets or clears the message label on a times chart. Only -1 (intraday) and -2 (five-day) are
     * handled; candle types are left unchanged.
     */
    fun updateEmptyState(graphType: Int, message: String?) {
        val max = maxLabelCount
        when (graphType) {
            -1 -> {
                // An empty or null message removes the label; anything else is shown.
                if (TextUtils.isEmpty(message)) {
                    oneGraph.removeTextView()
                } else {
                    oneGraph.showLabel(max, message)
                }
            }
            -2 -> {
                val graphData = fiveGraph.timesGraph.graphData
                // The five-day chart keeps its data instead of a message while its graph data is
                // non-null with a nonzero entryCount().
                if ((graphData != null && graphData.entryCount() != 0)
                        || TextUtils.isEmpty(message)) {
                    fiveGraph.removeTextView()
                } else {
                    fiveGraph.showLabel(max, message)
                }
            }
        }
    }

    /**
     * Accepts bars only for the current type and right, so replies to a type the user has left are
     * dropped. bound chooses between a full updateData and a series replacement on the technique
     * graph.
     */
    fun onCandleData(bound:Boolean, graphType: Int, right: Int, data: List<KLineEntity>) {
        if (graphType != this.graphType || right != candleRight) {
            Logs.info("throw away candle data type=" + graphType + ", currentGraphType=" + this.graphType)
            return
        }
        candleGraph.removeLoadingView()
        val key = cacheKey(graphType, right)
        // A cached list longer than the incoming one wins. For example, 300 cached bars and 100
        // incoming leaves the cache and graph untouched. An equal or longer incoming list replaces
        // the cache.
        var delayedData: List<KLineEntity>? = dataCache.get(key)
        var shouldCache = true
        if (delayedData != null) {
            if (delayedData.size > data.size) {
                shouldCache = false
            }
        }
        if (shouldCache) {
            dataCache.put(key, data)
        }
        if (graphType == currentGraphType && right == candleRight) {
            if (shouldCache) {
                // Both branches draw only when the data was cached, so the graph never shows fewer
                // bars than the cache holds.
                if (bound) {
                    candleGraph.updateData(graphType, data)
                } else {
                    candleGraph.techniqueGraph.setCandleType(graphType)
                    candleGraph.techniqueGraph.setTechniqueDataList(data)
                }
            }
        } else {
            Logs.debug("save delay data in cache without update technique graph")
        }
    }

    /**
     * Sizes the times charts from the trading session, fills or hides the deal list, then passes
     * the response to updateGraphData. Null is ignored.
     */
    fun updateDetail(data: StockDetailResp?) {
        if (data == null) return
        val isGrey = StockViewHelper.isGreyMarketToday(data.greyMarket)
        // Grey-market days take the time axis and session length from the grey-market data instead
        // of the market schedule. In that case the highlight scale is left unchanged.
        if (isGrey) {
            val items = StockViewHelper.buildGreyMarketTimeItems(data.greyMarket)
            val time = StockViewHelper.getGreyMarketDuration(data.greyMarket)
            // The intraday chart gets one point more than the session minutes and the five-day
            // chart five times the minutes. For example, 240 minutes gives 241 and 1200.
            oneGraph.run { setHorizontalTitles(items); setMaxPointNumber(time + 1) }
            fiveGraph.run { setMaxPointNumber(time * 5) }
        } else {
            val items = MarketUtils.getSessionSchedule(marketCode, securityType)
            val time = MarketUtils.getSessionMinutes(marketCode, securityType)
            oneGraph.run { setHorizontalTitles(items); setMaxPointNumber(time + 1) }
            fiveGraph.run { setMaxPointNumber(time * 5) }
            // Security type "010106" gets a fixed highlight scale; all others get 0.
            setGraphScale(if ("010106" == securityType) 0.09701493f else 0f)
        }
        // Securities for which MarketUtils.isTypeTwo holds skip the deal list entirely.
        if (!MarketUtils.isTypeTwo(securityType)) {
            val isMainland = MarketUtils.isMainlandMarket(marketCode)
            if (isMainland) {
                setDealList(StockViewHelper.buildTradeInfoList(context,
                        data.prevClosePrice, data.tradeDetail))
            } else if (AccountManager.instance.accountProvider.isQueryHK(marketCode)
                    && MarketUtils.isHongKongMarket(marketCode)
                    || AccountManager.instance.accountProvider.isQueryUS(marketCode)
                    && MarketUtils.isUsMarket(marketCode)
                    && data.tradeDetail != null && !data.tradeDetail.isEmpty()) {
                // Because && binds tighter than ||, this runs for HK when HK querying is allowed,
                // whatever tradeDetail holds. For US it runs only when US querying is allowed and
                // tradeDetail is non-empty.
                setDealList(StockViewHelper.buildTradeInfoList(context, data.prevClosePrice, data.tradeDetail))
                if (data.greyMarket != null) {
                    // On a grey-market response the deal list's scroll listeners are removed.
                    infoListLayout.dealList.clearOnScrollListeners()
                }
            } else {
                infoListLayout.setVisibility(View.GONE)
            }
        }
        updateGraphData(data)
    }

    /**
     * Loads times data for the response's tab and sets trading-status labels and grey rendering.
     * Responses for another type, or without graphTabData, are dropped.
     */
    fun updateGraphData(data: StockDetailResp?) {
        if (data == null) {
            return
        }
        val currentType: Int = currentGraphType
        val s = data.currentGraphTabIndex
        var tabIndex = 0
        try {
            tabIndex = Integer.parseInt(s)
        } catch (e: NumberFormatException) {
            // 无法解析时按第一个标签处理
        }
        // Tab index to graph type: 0 is -1, 1 is -2, 2 to 3 are 0 and 1, and 4 and 5 are both 2.
        // Anything else gives Int.MIN_VALUE. For example, "3" is used only while graphType is 1.
        val graphType = when (tabIndex) {
            0 -> -1
            1 -> -2
            2 -> 0
            3 -> 1
            4, 5 -> 2
            else -> Int.MIN_VALUE
        }
        if (graphType != currentType || data.graphTabData == null) {
            Logs.info("throw away data type=$graphType, currentGraphType=$currentType")
            return
        }
        // Only the two times charts are filled here; candle types go straight on to the status
        // handling.
        if (graphType == -2) {
            setFiveGraphDataList(MinuteTimesConverter.toTimesEntities(
                    data.graphTabData, "070102" == securityType,
                    MarketUtils.isMainlandTrading(marketCode, securityType)))
        } else if (graphType == -1) {
            setOneGraphDataList(MinuteTimesConverter.toTimesEntities(
                    data.graphTabData, "070102" == securityType,
                    MarketUtils.isMainlandTrading(marketCode, securityType)))
        }
        val price = data.price
        // Without a price, or on a grey-market day, grey rendering and labels are cleared.
        if (price != null && !StockViewHelper.isGreyMarketToday(data.greyMarket)) {
            val state = StringUtils.toStringOrEmpty(price.secuState)
            // Before listing, the status text and the IPO time are shown on two lines. Candle
            // types use a text overlay sized from the technique graph's top area, and an empty
            // message removes it.
            if (TradeStatusHelper.isWaitingIpo(context, state)) {
                val message = "${price.secuState}\n${StockViewHelper.getIpoTimeText(context, data.listDate)}"
                val max = maxLabelCount
                if (graphType == -2) {
                    fiveGraph.showLabel(max, message)
                } else if (graphType == -1) {
                    oneGraph.showLabel(max, message)
                } else {
                    val candle = candleGraph
                    if (!TextUtils.isEmpty(message)) {
                        candle.showText(message, max, candle.techniqueGraph.topRect.height().toInt(), 49)
                    } else {
                        candle.removeTextView()
                    }
                }
            } else if (TradeStatusHelper.isNonNormalStatus(context, price.secuState)) {
                val secuState = price.secuState
                // When the status equals the third status string and the intraday chart already
                // has valid data, the chart is shown normally rather than greyed.
                if (context.getString(TradeStatusHelper.statusTextIds[2]) == secuState && oneGraph.hasValidData()) {
                    this.setGrayData(false)
                    this.updateEmptyState(graphType, "")
                    return
                }
                this.setGrayData(true)
                // Other abnormal states grey the times data and show the status text.
                // updateEmptyState applies the label only to types -1 and -2.
                this.updateEmptyState(graphType, price.secuState)
            } else {
                this.setGrayData(false)
                this.updateEmptyState(graphType, "")
            }
        } else {
            this.setGrayData(false)
            this.updateEmptyState(graphType, "")
        }
    }

    /**
     * Dismisses the popup first, so it doesn't stay attached after this view leaves its window.
     */
    override fun onDetachedFromWindow() {
        detailPopup.dismiss()
        super.onDetachedFromWindow()
    }

    /**
     * Reapplies the theme's tab colours; when tabs exist, it also restyles the current one so the
     * change shows at once.
     */
    fun refreshTabColors() {
        tabIndicator.setSelectedTextColor(
                ContextCompat.getColor(context, ThemeColors.selectedTabColor()))
        tabIndicator.setUnselectedTextColor(
                ContextCompat.getColor(context, ThemeColors.unselectedTabColor()))
        // In init the tabs are not yet added, so only the colours are stored.
        if (tabIndicator.tabContainer.childCount <= 0) {
            return
        }
        tabIndicator.updateTabStyle(tabIndicator.currentIndex)
    }

    /**
     * Toggles the right switch only after bindSecurity has tagged it as non-special. Special
     * securities stay hidden, and calls before binding do nothing.
     */
    fun updateRightSwitch(visible: Boolean) {
        if (rightSwitchView.tag is Boolean && !(rightSwitchView.tag as Boolean)) {
            rightSwitchView.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
