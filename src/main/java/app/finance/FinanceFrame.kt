/*
 * A stock tab that shows financial indicators. A grid lists eight indicators, a popup picks the
 * report type, and two panels hold the finance comparison and the industry comparison. onStart
 * selects the first indicator when none is checked, then queries merged data while the content has
 * no android.R.id.list view. showFinanceCompare and showIndustryCompare each build a Single,
 * reading FinanceDataLoader caches where they hold data. Each replaces and disposes its previous
 * subscription, so only the latest request binds results. onDestroy disposes all three
 * subscriptions.
 */
package app.finance

import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.callback2.ActionCallback
import app.handlers.ResponseMapper
import app.mapper.ActionCallbacks
import app.mapper.RenvoNex
import app.mapper.StockQuoteLogger
import app.market.ui.PopupItemClickListener
import app.market.ui.MinutePopupDialog
import app.barcode.DataMatrixWriter
import tracker.EventTracker
import app.widget.AppLanguage
import cn.belnorex.graph.FinanceGraph
import cn.belnorex.graph.view.RichFrameLayout
import cn.belnorex.utils.android.setTextTypefaceMediumStyle
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.broker.BrokerSelectorItemListener
import com.symetor.asia.market.stock.MarketStockActivity
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.Response
import com.symetor.asia.network.model.market.FinanceDataReq
import com.symetor.asia.network.model.market.FinanceIndicatorResp
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.flowable.FlowableInternalHelper
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.subscribers.LambdaSubscriber
import java.util.Locale
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import app.rx.schedulers.SchedulerProvider
import theme.ThemeColors
import ui.frame.BaseFrame

class FinanceFrame(
    val activity: MarketStockActivity,
    val marketCode: String,
    val stockCode: String,
    tabTitle: String,
    stockName: String
) : BaseFrame(RichFrameLayout(activity), tabTitle) {

    var mStockName: String = stockName
    val mScrollView: ScrollView = ScrollView(context)
    /**
     * onStart uses this id to decide whether the finance query still has to run.
     */
    val mListId: Int = android.R.id.list
    val mContentView: LinearLayout = LinearLayout(context)
    val mGridView: GridView
    val mReportTitleView: TextView
    val mTypeSwitchView: TextView
    /**
     * Report type code as used by FinanceDataLoader.getReportTypeName; 0 is the newest report.
     */
    var mReportType: Int = 0

    /**
     * These three are kept so a new request can dispose the older one, and so onDestroy can stop
     * them all.
     */
    var mFinanceSubscription: LambdaSubscriber<*>? = null
    var mCompareSubscription: ConsumerSingleObserver<*>? = null
    var mIndustrySubscription: ConsumerSingleObserver<*>? = null

    val mFinanceCmpLayout: View
    val mIndustryCmpLayout: View
    val mHistogramView: TextView
    val mFinanceGraph: FinanceGraph
    val mRichLayout: RichFrameLayout
    val mFinanceCmpTab: View
    val unitTitleView: TextView
    val mUnitTypePopup: MinutePopupDialog
    val mGridAdapter: GridAdapter = GridAdapter(activity)
    val mDataLoader: FinanceDataLoader = FinanceDataLoader(activity, marketCode, stockCode)
    val mCompareAdapter: CompareRankAdapter
    val isLargeUnit: Boolean = AppLanguage.isEnglish()

    /**
     * True only when the scroll view cannot scroll further up, which means it is at its top.
     */
    override fun isScrollable(): Boolean {
        return !mScrollView.canScrollVertically(-1)
    }

    override fun onStart() {
        super.onStart()
        EventTracker.onPageStart()

        if (getSelectedCode() < 0) {
            // Simulates a click on position 0, so the grid's item listener runs for the first
            // indicator.
            mGridView.performItemClick(null, 0, 0L)
        }

        if (mContentView.findViewById<View>(mListId) == null) {
            val reqParam = FinanceDataReq()
            reqParam.setMarketCode(marketCode).setStockCode(stockCode)
            // Flowable subscription with FinanceDataBinder for items, FinanceSelectorHandler for
            // errors, no completion action and an unbounded request.
            mFinanceSubscription = DataMatrixWriter.queryMergedQuotes(reqParam.query)
                .subscribe(FinanceDataBinder(this, 2), FinanceSelectorHandler(this, 3), Functions.EMPTY_ACTION, FlowableInternalHelper.RequestMax.INSTANCE) as LambdaSubscriber<*>
        }
    }

    init {
        mScrollView.isVerticalScrollBarEnabled = false
        mContentView.orientation = LinearLayout.VERTICAL

        // Built before the views are looked up, because the list view below is given this adapter.
        mCompareAdapter = CompareRankAdapter(activity, R.layout.market_layout_compare_progress_small)

        (contentView as RichFrameLayout).addView(mScrollView)
        mScrollView.addView(mContentView)
        // Every findViewById below depends on this layout having been inflated into mContentView.
        View.inflate(activity, R.layout.market_finance_top_layout, mContentView)

        mGridView = findViewById<GridView>(R.id.mgv_grid_view)
        mReportTitleView = findViewById<TextView>(R.id.tv_report_title)
        mTypeSwitchView = findViewById<TextView>(R.id.tv_type_switch)
        val listView = findViewById<ListView>(R.id.lv_list_view)
        mFinanceCmpLayout = findViewById(R.id.rl_finance_cmp)
        mIndustryCmpLayout = findViewById(R.id.ll_industry_cmp)
        mHistogramView = findViewById<TextView>(R.id.tv_histogram)
        mFinanceGraph = findViewById<FinanceGraph>(R.id.fg_finance_graph)
        mRichLayout = findViewById<RichFrameLayout>(R.id.rfl_rich_layout)
        mFinanceCmpTab = findViewById(R.id.tv_finance_cmp)
        unitTitleView = findViewById<TextView>(R.id.tv_unit_title)

        val titleView = findViewById<TextView>(R.id.tv_main_title)
        setTextTypefaceMediumStyle(titleView)

        listView.adapter = mCompareAdapter
        // The compare list's item clicks and the adapter's listener are both routed back to this
        // frame.
        listView.onItemClickListener = PopupItemClickListener(this, 2)

        mCompareAdapter.listener = FinanceDataBinder(this, 1)

        mGridView.adapter = mGridAdapter
        mGridView.onItemClickListener = BrokerSelectorItemListener(this, 2)

        // The finance tab starts activated, which matches the initial mSelectedView of
        // CompareClickListener.
        mFinanceCmpTab.isActivated = true
        val clickListener = CompareClickListener(this)
        mFinanceCmpTab.setOnClickListener(clickListener)
        findViewById<View>(R.id.tv_industry_cmp).setOnClickListener(clickListener)

        // The more-detail view gets a click handler and a touch listener that reacts to presses.
        val moreDetail = findViewById<View>(R.id.tv_more_detail)
        moreDetail.setOnClickListener(FinanceCompareClickListener(this, 0))
        moreDetail.setOnTouchListener(PressAlphaTouchListener())

        // The option order here differs from the 0 to 4 codes of getReportTypeName. For example,
        // annals is code 4 but position 1 here, so popup positions do not equal those codes.
        val unitOptions = arrayOf<String>(
            getString(R.string.market_newest),
            getString(R.string.market_annals),
            getString(R.string.market_middle_reports),
            getString(R.string.market_first_report),
            getString(R.string.market_three_reports)
        )
        mUnitTypePopup = MinutePopupDialog(context, unitOptions, 0, FinanceSelectorHandler(this, 2))

        // Clicking the type switch goes to FinanceCompareClickListener with 1, while more-detail
        // uses 0.
        mTypeSwitchView.setOnClickListener(FinanceCompareClickListener(this, 1))

        mFinanceGraph.setBlueColor25(ContextCompat.getColor(activity, R.color.resource_color_00_00))
        mFinanceGraph.setBlueColor60(ContextCompat.getColor(activity, R.color.resource_color_brand_blue_33_49b7ff))
        mFinanceGraph.setBlueColor100(ContextCompat.getColor(activity, R.color.resource_color_brand_blue_49b7ff))
        mFinanceGraph.setYellowColor100(ContextCompat.getColor(activity, R.color.resource_color_utility_gold_ffd032))
        mFinanceGraph.setWhiteColor50(ContextCompat.getColor(activity, ThemeColors.whiteColor50Res()))
        mFinanceGraph.setBottomDashColor(ContextCompat.getColor(activity, ThemeColors.bottomDashColorRes()))
        // Forces a redraw so the graph uses the colours just set.
        mFinanceGraph.invalidate()
    }

    /**
     * Returns an empty string when no grid item is checked. With a non-empty unit such as "M", the
     * result is the title followed by " (M)".
     */
    fun getSelectedName(unit: String): String {
        val pos = mGridView.checkedItemPosition
        if (pos < 0) return ""
        val title = getString(mGridAdapter.getItem(pos).title)
        return if (TextUtils.isEmpty(unit)) title else String.format(Locale.getDefault(), "%s (%s)", title, unit)
    }

    /**
     * Returns -1 when nothing is checked. Otherwise it returns the field code, for example
     * position 2 gives 1085.
     */
    fun getSelectedCode(): Int {
        val pos = mGridView.checkedItemPosition
        return if (pos < 0) -1 else mGridAdapter.getItem(pos).code
    }

    /**
     * Shows the finance panel and hides the industry panel before loading.
     */
    fun showFinanceCompare() {
        mFinanceCmpLayout.visibility = View.VISIBLE
        mIndustryCmpLayout.visibility = View.GONE

        val code = getSelectedCode()
        val reportType = mReportType
        val loader = mDataLoader
        // Results are cached per indicator code and report type
        val cacheKey = "" + code + reportType
        // The key joins code and report type as text, for example 1085 and 0 give "10850".
        val cached = loader.financeCache[cacheKey]
        val single: Single<*> = if (cached != null) {
            Single.just(cached).observeOn(AndroidSchedulers.mainThread())
        } else {
            val market = loader.marketCode
            val stock = loader.stockCode
            val response: Single<Response<FinanceIndicatorResp>> =
                ApiProviders.getMarketProvider().getFinanceIndicator(market, stock, code, reportType, 1)
            // The request result is unwrapped by ResponseMapper and passes through the error,
            // success and subscribe side effects. FinanceIndicatorTask receives the loader and
            // cache key for the final mapping.
            val observed = response.subscribeOn(SchedulerProvider.io).observeOn(AndroidSchedulers.mainThread())
            val flatMapped = SingleFlatMap(observed, ResponseMapper(2))
            val mapped = io.reactivex.internal.operators.single.SingleDoOnError(flatMapped, ActionCallbacks(13))
            val handled = io.reactivex.internal.operators.single.SingleDoOnSuccess(mapped, RenvoNex(7))
            val logged = io.reactivex.internal.operators.single.SingleDoOnSubscribe(handled, StockQuoteLogger(market, stock, 1))
            io.reactivex.internal.operators.single.SingleMap(logged, FinanceIndicatorTask(loader, reportType, code, cacheKey))
        }
        // Disposing first keeps a slower, older response from binding after a newer request.
        mCompareSubscription?.dispose()
        mCompareSubscription = single.subscribe(FinanceDataBinder(this, 0), FinanceSelectorHandler(this, 1)) as ConsumerSingleObserver<*>
    }

    /**
     * Shows the industry panel and hides the finance panel.
     */
    fun showIndustryCompare() {
        mFinanceCmpLayout.visibility = View.GONE
        mIndustryCmpLayout.visibility = View.VISIBLE

        val code = getSelectedCode()
        mIndustrySubscription?.dispose()
        // Always asks for report type 4, the annual code in getReportTypeName, and currency HKD,
        // whatever mReportType holds.
        mIndustrySubscription = mDataLoader.loadCompare(code, 4, "HKD")
            .subscribe(FinanceSelectorHandler(this, 0), ActionCallback(this, 18)) as ConsumerSingleObserver<*>
    }

    override fun onDestroy() {
        mFinanceSubscription?.dispose()
        mCompareSubscription?.dispose()
        mIndustrySubscription?.dispose()
    }

    /**
     * title is a string resource id and code is the indicator field code.
     */
    class GridItem(val title: Int, val code: Int) {
        /**
         * Text shown in the grid; a null or empty value is rendered as "--".
         */
        var value: String? = null
        /**
         * Drives the activated state of the cell's view.
         */
        var selected: Boolean = false
    }

    inner class GridAdapter(activity: MarketStockActivity) : BaseAdapter() {
        val inflater: LayoutInflater = LayoutInflater.from(activity)
        val items: ArrayList<GridItem>

        /**
         * Pairs each title with the field code at the same index, so fieldCodes must have at least
         * as many entries as titleResIds, in the same order.
         */
        init {
            val size = titleResIds.size
            items = ArrayList()
            for (i in 0 until size) {
                val item = GridItem(titleResIds[i], fieldCodes[i])
                items.add(item)
            }
        }

        override fun getCount(): Int = items.size

        override fun getItem(position: Int): GridItem = items[position]

        override fun getItemId(position: Int): Long = position.toLong()

        /** Shows the indicator values (by field code) of a new report. */
        fun updateData(indicators: SparseArray<String>) {
            // Codes missing from the report set the value to null, so those cells show "--".
            for (item in items) {
                item.value = indicators.get(item.code)
            }
            notifyDataSetChanged()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            val ctx = context

            // Holder pattern: the views are looked up once per inflated cell and reused through
            // the tag.
            if (view == null) {
                view = inflater.inflate(R.layout.market_finance_top_item, parent, false)
                val holder = GridViewHolder(view)
                view.tag = holder
            }

            val holder = view!!.tag as GridViewHolder
            val dividerView: View = holder.dividerView
            val topLayout: LinearLayout = holder.topLayout
            val titleView: TextView = holder.titleView
            val valueView: TextView = holder.valueView

            val item = getItem(position)
            val skin = SkinManager.getCurrentSkin()

            // Skin colours and backgrounds are applied on every bind, not only on inflate, so
            // recycled cells follow the current skin.
            when (skin) {
                "_blue" -> {
                    titleView.setTextColor(ContextCompat.getColorStateList(ctx, R.color.resource_skin_text_blue_and_text60_selector_blue))
                    valueView.setTextColor(ContextCompat.getColorStateList(ctx, R.color.resource_skin_text_finance_value_blue))
                    topLayout.background = ctx.getDrawable(R.drawable.resource_skin_selector_finance_selected_bg_blue)
                    dividerView.background = ctx.getDrawable(R.drawable.resource_skin_finance_selected_horizontal_line_blue)
                }
                "_dark" -> {
                    titleView.setTextColor(ContextCompat.getColorStateList(ctx, R.color.resource_skin_text_blue_and_text60_selector_dark))
                    valueView.setTextColor(ContextCompat.getColorStateList(ctx, R.color.resource_skin_text_finance_value_dark))
                    topLayout.background = ctx.getDrawable(R.drawable.resource_skin_selector_finance_selected_bg_dark)
                    dividerView.background = ctx.getDrawable(R.drawable.resource_skin_finance_selected_horizontal_line_dark)
                }
                else -> {
                    titleView.setTextColor(ContextCompat.getColorStateList(ctx, R.color.resource_skin_text_blue_and_text60_selector))
                    valueView.setTextColor(ContextCompat.getColorStateList(ctx, R.color.resource_skin_text_finance_value))
                    topLayout.background = ctx.getDrawable(R.drawable.resource_skin_selector_finance_selected_bg)
                    dividerView.background = ctx.getDrawable(R.drawable.resource_skin_finance_selected_horizontal_line)
                }
            }

            titleView.setText(item.title)
            (holder.content).isActivated = item.selected

            if (TextUtils.isEmpty(item.value)) {
                valueView.text = "--"
            } else {
                valueView.text = item.value
            }

            return view!!
        }
    }

    /**
     * Caches the child views of one grid cell; content is the cell's root view.
     */
    class GridViewHolder(itemView: View) {
        val content: View = itemView
        val titleView: TextView = itemView.findViewById<TextView>(R.id.tv_title)
        val valueView: TextView = itemView.findViewById<TextView>(R.id.tv_value)
        val topLayout: LinearLayout = itemView.findViewById<LinearLayout>(R.id.ll_top_finance)
        val dividerView: View = itemView.findViewById(R.id.v_vertical_line)
    }

    /**
     * Both arrays are read by index together, and FinanceDataLoader.isPercentItem depends on
     * indices 4, 6 and 7 here.
     */
    companion object {
        @JvmField
        val titleResIds: IntArray = intArrayOf(
            R.string.market_turn_over,
            R.string.market_net_asset_ps,
            R.string.market_net_profit,
            R.string.market_cash_flow_ps,
            R.string.market_gross_income_ratio,
            R.string.market_basic_eps,
            R.string.market_roe_weighted,
            R.string.market_debt_assets_ratio
        )

        @JvmField
        val fieldCodes: IntArray = intArrayOf(
            1078, 1102, 1085, 1042, 1101, 1079, 1104, 1103
        )
    }
}
