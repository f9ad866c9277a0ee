/*
 * Shows a stock's financial report as a table: a left list of row items and a right side that
 * scrolls sideways, with one column per period. The report type comes from the itemType extra or
 * from a popup list, and each choice calls requestData. requestData runs the details and items
 * requests one after the other and hands their mapped results to FinanceDetailHandler. Column data
 * kept in financeDataList goes through buildCompareData, which in compare mode adds a change
 * column after each period. fillTable then turns those columns into right-list rows and rebuilds
 * the header row.
 */
package com.symetor.asia.market.detail.finance

import app.market.action.ClickDispatcher as CloseClickListener
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.brief.ui.ViewHandler as ViewCallback
import renvonex.CheckedChangeHandler
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.BaseApp
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.broker.BrokerHoldingActionRunnable2 as BrokerAction
import com.symetor.asia.market.detail.warrants.WarrantsFilterCheckedListener
import com.symetor.asia.middleware.R as MiddlewareR
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.net.ApiService
import com.symetor.asia.network.model.market.FinanceDetailData
import com.symetor.asia.network.model.market.FinanceDetailData.Data
import com.symetor.asia.network.model.market.FinanceDetailData.DataItem
import com.symetor.asia.network.model.market.FinanceDetailDataReq
import com.symetor.asia.resource.R as ResourceR
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.horizontalscrollview.SyncHorizontalScrollView
import dialog.CommonDialog
import app.finance.TabScrollSyncListener as FinanceDetailCallback
import app.finance.FinanceDetailLoader as FinanceDetailHandler
import app.finance.FinanceDetailItemAdapter as FinanceLeftAdapter
import app.finance.FinanceDetailRowAdapter as FinanceRightAdapter
import app.finance.DismissIconRestorer as TitleDismissListener
import app.helper.NumberFormats
import app.mapper.ViewUpdateTask as GuideConfirmListener
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.operators.flowable.FlowableDoFinally
import io.reactivex.internal.operators.flowable.FlowableInternalHelper
import io.reactivex.internal.operators.flowable.FlowableDoOnLifecycle
import io.reactivex.internal.operators.flowable.FlowableMap
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.schedulers.Schedulers
import app.barcode.DispatchingClickListener as ClickHandler
import app.popup.TopPopup
import app.popup.PopupTouchListener as TopPopupTouchListener
import app.callback2.ActionCallback as ScrollSyncListener
import app.widget.AppLanguage
import app.handlers.ResponseMapper
import app.hex.ParseUtils
import java.math.BigDecimal

/**
 * ARouter registers the activity under this path; callers pass itemType, marketCode and stockCode
 * as string extras, which onCreate reads.
 */
@Route(path = "/market/FinanceDetailActivity")
class FinanceDetailActivity : BaseTranslucentActivity() {

    @JvmField var leftTableTitle: TextView? = null
    var focusCheckBox: CheckBox? = null
    @JvmField var centerTitle: TextView? = null
    /**
     * Report date, sent with each request as its decimal string; onCreate sets it to 0 before the
     * first request.
     */
    @JvmField var date = 0
    var leftListView: ListView? = null
    var rightListView: ListView? = null
    var rightTitleContainer: LinearLayout? = null
    @JvmField var container: LinearLayout? = null
    @JvmField var tipsIcon: ImageView? = null
    var itemType: String? = null
    /**
     * When true, buildCompareData places a computed change column after each period column instead
     * of showing financeDataList as it is.
     */
    var isCompareMode = false
    @JvmField var stockCode: String? = null
    @JvmField var marketCode: String? = null

    /**
     * Built in onCreate; every item click dismisses it, and its dismiss listener receives the
     * down-chevron resource name.
     */
    var popupWindow: TopPopup? = null

    @JvmField var leftAdapter: FinanceLeftAdapter? = null
    var rightAdapter: FinanceRightAdapter? = null
    var titleScrollView: SyncHorizontalScrollView? = null
    var contentScrollView: SyncHorizontalScrollView? = null

    var constituentTabGroup: RadioGroup? = null
    @JvmField var allTab: RadioButton? = null
    @JvmField var annalsTab: RadioButton? = null
    @JvmField var threeReportsTab: RadioButton? = null
    @JvmField var middleReportTab: RadioButton? = null
    @JvmField var reportTab: RadioButton? = null

    /**
     * Stored column data that buildCompareData reads; each DataItem is one column whose data[0] is
     * the header cell and whose later entries are row cells.
     */
    @JvmField var financeDataList: ArrayList<DataItem>? = null

    @JvmField var loadingLayout: FailedLoadingEmptyLayout? = null

    @JvmField var isDarkMode = false

    val tabClickListener = TabItemClickListener()

    /**
     * The two arrays are matched by index and follow the order of the popup labels built in
     * onCreate, so one popup position picks both the request item and the title; for example,
     * position 2 gives balance and market_balance_sheet.
     */
    companion object {
        @JvmField
        val tabTitleResIds = intArrayOf(
            R.string.market_financial_ratios,
            R.string.market_income_statement,
            R.string.market_balance_sheet,
            R.string.market_cash_flow_statement
        )
        val tabItemTypes = arrayOf("ratio", "income", "balance", "cash")
    }

    /**
     * 报表类型弹窗选项点击事件
     */
    inner class TabItemClickListener : AdapterView.OnItemClickListener {

        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Only in-range positions change itemType and trigger a reload; the title update and
            // the dismissal run for every click.
            if (position >= 0 && position < tabItemTypes.size) {
                itemType = tabItemTypes[position]
                requestData()
            }
            centerTitle?.text = getString(tabTitleResIds[position])
            popupWindow?.dismiss()
        }
    }

    /**
     * Needs a non-empty list in which every column has at least as many entries as the first one.
     * Example: two columns of four entries each give three right-list rows of two cells, plus two
     * header views taken from each column's first entry.
     */
    fun fillTable(list: ArrayList<DataItem>) {
        val rightData = ArrayList<ArrayList<Data>>()
        // 行数
        val rowCount = list[0].data.size
        // 清楚数据
        rightAdapter?.items?.run {
            // Old rows are cleared and the list is notified before new rows are added, so a refill
            // never appends to the previous report.
            if (size > 0) {
                clear()
                rightAdapter?.notifyDataSetChanged()
            }
        }
        // 标题栏滚动到最左侧
        titleScrollView?.apply {
            fullScroll(View.FOCUS_LEFT)
            scrollHandler.sendEmptyMessageDelayed(scrollMessageWhat, 100)
        }

        // Row 0 is the header row, so the loop starts at 1. It turns column-major input into one
        // list per row, taking cell i from every column j.
        for (i in 1 until rowCount) { // 每行数据
            val data = ArrayList<Data>()
            for (j in 0 until list.size) { // 每列数据
                data.add(list[j].data[i])
            }
            rightData.add(data)
        }

        rightAdapter?.items?.addAll(rightData)
        rightAdapter?.notifyDataSetChanged()

        // Header views are removed and rebuilt on each fill, so their count matches the column
        // count of list.
        rightTitleContainer?.removeAllViews()
        // 列表标题
        for (i in 0 until list.size) {
            val item = list[i]
            val view = View.inflate(this, R.layout.market_table_right_title, null)
            view.findViewById<TextView>(R.id.tv_table_content_right_title).text =
                item.data[0].value
            rightTitleContainer?.addView(view)
        }
    }

    /**
     * 构建对比数据
     */
    fun buildCompareData(list: ArrayList<DataItem>?) {
        // A null argument does nothing; otherwise the argument's contents are not read, and both
        // branches work from financeDataList.
        list?.also {
            if (isCompareMode) {
                val nowList = financeDataList

                val newList = ArrayList<DataItem>()
                if (nowList != null && !nowList.isEmpty()) {
                    for (item in nowList) {
                        newList.add(item)
                        // temp is the change column placed right after item; its first cell is the
                        // header text, and each later cell lines up with a row of item.
                        val temp = DataItem()
                        temp.addItem(Data(getString(R.string.market_the_same_compare)))
                        // 查找上一期数据
                        var compareItem: DataItem? = null
                        for (other in nowList) {
                            // A column's previous period is the one whose nowFlag equals this
                            // column's nextFlag; the first match wins.
                            if (item.index.nextFlag.equals(other.index.nowFlag)) {
                                compareItem = other
                                break
                            }
                        }
                        if (compareItem == null) { // 没有先前一期，不进行同比计算
                            // Every row gets the placeholder text, except rows whose value is
                            // empty; those stay blank so the column keeps the same row count as
                            // item.
                            for (i in 1 until item.data.size) {
                                if (TextUtils.isEmpty(item.data[i].value)) {
                                    temp.addItem(Data(""))
                                } else {
                                    temp.addItem(Data(getString(R.string.resource_default_value)))
                                }
                            }
                        } else {
                            for (i in 1 until item.data.size) {
                                if (TextUtils.isEmpty(item.data[i].current)) {
                                    temp.addItem(Data(""))
                                } else if (!item.data[i].current.equals(getString(R.string.resource_default_value))
                                    && !compareItem.data[i].current.equals(getString(R.string.resource_default_value))) {
                                    // Both cells must be non-placeholder before parsing; text that
                                    // does not parse becomes 0.0 through parseDoubleOr and then
                                    // falls into the zero cases below.
                                    val current = ParseUtils.parseDoubleOr(item.data[i].current, 0.0)
                                    val next = ParseUtils.parseDoubleOr(compareItem.data[i].current, 0.0)
                                    if (java.lang.Double.compare(next, 0.0) == 0) {
                                        // 上一期为0，无法计算同比
                                        temp.addItem(Data(getString(R.string.resource_default_value)))
                                    } else if (java.lang.Double.compare(current, 0.0) == 0) {
                                        temp.addItem(Data("0.00%"))
                                    } else {
                                        // Dividing by the absolute prior value keeps the sign as
                                        // the direction of change. Current 120 against 100 gives
                                        // 20, and current -50 against -100 gives 50, a rise, where
                                        // plain division would give -50.
                                        val result = (current - next) / Math.abs(next) * 100
                                        // Positive and negative results differ only in the trend
                                        // flag passed to Data, 1 or -1; the value goes through a
                                        // BigDecimal of its string form and then to Float for
                                        // formatPercent.
                                        if (java.lang.Double.compare(result, 0.0) == 0) { // result is zero
                                            temp.addItem(Data("0.00%"))
                                        } else if (java.lang.Double.compare(result, 0.0) > 0) { // result > 0
                                            val bigDecimal = BigDecimal(result.toString())
                                            temp.addItem(
                                                Data(
                                                    NumberFormats.formatPercent(
                                                        bigDecimal.toFloat(),
                                                        false
                                                    ), 1
                                                )
                                            )
                                        } else {
                                            val bigDecimal = BigDecimal(result.toString())
                                            temp.addItem(
                                                Data(
                                                    NumberFormats.formatPercent(
                                                        bigDecimal.toFloat(),
                                                        false
                                                    ), -1
                                                )
                                            )
                                        }
                                    }
                                } else {
                                    // Reached when either cell holds the placeholder text, so no
                                    // change can be computed for that row.
                                    temp.addItem(Data(getString(R.string.resource_default_value)))
                                }
                            }
                        }

                        newList.add(temp)
                    }
                }
                fillTable(newList)
            } else {
                // Outside compare mode the stored list is shown unchanged, and it must not be null
                // at this point.
                financeDataList.also {
                    fillTable(it!!)
                }
            }
        }
    }

    /**
     * 判断左边的列表项是否可选（第三级不可选）
     * @param position 所选列表项的position
     */
    fun isItemSelectable(position: Int): Boolean {
        // Returns false when the adapter or its items are missing, when the position is out of
        // range, or when the item's level is 3; every other item is selectable. Each item is cast
        // to FinanceDetailData.Item.
        leftAdapter?.items?.also { list ->
            if (position >= 0 && position < list.size) {
                if ((list[position] as FinanceDetailData.Item).level.toInt() == 3) {
                    return false
                }
                return true
            }
        }
        return false
    }

    /**
     * 请求数据
     */
    fun requestData() {
        // Missing codes or item type are sent as empty strings, and date is sent as text, so 0
        // becomes "0".
        val req = FinanceDetailDataReq()
        req.setMarketCode(marketCode ?: "").setStockCode(stockCode ?: "").setItem(itemType ?: "")
            .setDate(date.toString())
        // The same query drives both API calls below.
        val query = req.query

        // Network work runs on the io scheduler and results are observed on the main thread. An
        // error from this details call is turned into a value by the given function, so a details
        // failure does not by itself end the stream; the items call has no such fallback.
        val detailSource = io.reactivex.internal.operators.single.SingleOnErrorReturn(
            io.reactivex.internal.operators.single.SingleMap(
                SingleFlatMap(ApiService.getInstance().getFinanceDetail(query), ResponseMapper(2))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()),
                androidx.appcompat.graphics.drawable.CacheChainCallbacks(18)
            ),
            android.support.v4.media.BriefCacheCallbacks(22), null
        )
        val itemsSource = io.reactivex.internal.operators.single.SingleMap(
            SingleFlatMap(ApiService.getInstance().getFinanceDetailItems(query), ResponseMapper(2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()),
            android.support.v4.media.session.QuoteCacheCallbacks(20)
        )
        // 两个请求的结果合并为一个 Flowable 后统一订阅
        val combined = FlowableMap(
            io.reactivex.internal.operators.flowable.FlowableFilter(
                Single.concat(detailSource, itemsSource),
                android.support.v4.media.session.QuoteCacheCallbacks(17)
            ),
            androidx.appcompat.graphics.drawable.CacheChainCallbacks(15)
        )
        // FinanceDetailCallback(this, 1) runs on subscribe, and BrokerAction(this, 8) runs after
        // completion, error or cancellation. The subscriber requests unbounded items and reports
        // errors to FinanceDetailCallback(this, 2), and the disposable is added to
        // destroyDisposables.
        destroyDisposables.addAll(
            FlowableDoFinally(FlowableDoOnLifecycle(combined, FinanceDetailCallback(this, 1), Functions.EMPTY_LONG_CONSUMER, Functions.EMPTY_ACTION), BrokerAction(this, 8))
                .subscribe(
                    FinanceDetailHandler(this),
                    FinanceDetailCallback(this, 2),
                    Functions.EMPTY_ACTION,
                    FlowableInternalHelper.RequestMax.INSTANCE
                )
        )
    }

    /**
     * Adapters are created after requestData runs. Results and errors from both requests pass
     * through the main-thread scheduler, so they are handled only after onCreate returns and the
     * adapters exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.market_activity_finance_detail)
        isDarkMode = AppLanguage.isCompactMode()
        leftListView = findViewById(R.id.left_container_listview)
        rightListView = findViewById(R.id.right_container_listview)
        rightTitleContainer = findViewById(R.id.right_title_container)
        titleScrollView = findViewById(R.id.title_horsv)
        focusCheckBox = findViewById(R.id.focusView)
        contentScrollView = findViewById(R.id.content_horsv)
        centerTitle = findViewById(R.id.tv_center_title)
        constituentTabGroup = findViewById(R.id.rg_constituent_tab)
        allTab = findViewById(R.id.btn_all)
        annalsTab = findViewById(R.id.btn_annals)
        threeReportsTab = findViewById(R.id.btn_three_reports)
        middleReportTab = findViewById(R.id.btn_middle_report)
        reportTab = findViewById(R.id.btn_report)
        leftTableTitle = findViewById(R.id.tv_table_title_left)
        tipsIcon = findViewById(R.id.tips)
        loadingLayout = findViewById(R.id.failed_loading_empty_layout)
        container = findViewById(R.id.container)

        titleScrollView?.setSyncScrollView(contentScrollView)

        itemType = intent.getStringExtra("itemType")
        marketCode = intent.getStringExtra("marketCode")
        stockCode = intent.getStringExtra("stockCode")

        // Labels are added in the same order as tabItemTypes, and the popup's click listener
        // relies on that order.
        val data = ArrayList<String>()
        data.add(getString(R.string.market_financial_ratios))
        data.add(getString(R.string.market_income_statement))
        data.add(getString(R.string.market_balance_sheet))
        data.add(getString(R.string.market_cash_flow_statement))

        val ppWindow = TopPopup()
        ppWindow.enabled = true
        val popupView = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(ResourceR.layout.resource_top_popup, null)
        ppWindow.context = this
        ppWindow.items = data
        ppWindow.listView = popupView.findViewById(ResourceR.id.lv_popup)
        ppWindow.popupLayout = popupView.findViewById(ResourceR.id.ll_popup)
        ppWindow.listView?.onItemClickListener = tabClickListener
        ppWindow.contentView = popupView

        ppWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        ppWindow.height = ViewGroup.LayoutParams.MATCH_PARENT

        ppWindow.isFocusable = true
        // Full-screen size and a translucent dark background make the popup cover the whole
        // activity; the touch listener on popupView is given ppWindow.
        ppWindow.setBackgroundDrawable(ColorDrawable(0xB4000000.toInt()))
        popupView.setOnTouchListener(TopPopupTouchListener(ppWindow, 0))
        popupWindow = ppWindow

        // The first load uses itemType from the intent as it is, even when it matches no tab.
        date = 0
        requestData()
        focusCheckBox?.setOnCheckedChangeListener(CheckedChangeHandler(this, 1))
        // 未匹配到类型时默认显示第一项
        val typeIndex = tabItemTypes.indexOf(itemType)
        // For example, an itemType of cash gives index 3 and the cash flow title, while null or an
        // unknown value gives -1 and the first title; itemType itself is not changed for requests.
        centerTitle?.text = getString(if (typeIndex >= 0) tabTitleResIds[typeIndex] else tabTitleResIds[0])

        leftAdapter = FinanceLeftAdapter(this, this, R.layout.market_table_left_item)
        rightAdapter = FinanceRightAdapter(this, R.layout.market_table_right_item)
        leftListView?.adapter = leftAdapter
        rightListView?.adapter = rightAdapter

        val bgDrawable = StatusUiHelper.createLoadingView(R.color.resource_color_00_00, this)
        val emptyDrawable = StatusUiHelper.createEmptyView(this, "resource_skin_color_base1_ff", R.string.resource_text_no_content, "resource_skin_no_contents", ViewCallback(5))
        val failedDrawable = StatusUiHelper.createFailedView(this)
        loadingLayout?.setLoadingView(bgDrawable)
        loadingLayout?.setEmptyView(emptyDrawable)
        loadingLayout?.setFailedView(failedDrawable)
        // The retry button on the failed view uses FinanceDetailHandler, the same class that
        // receives request results.
        loadingLayout?.run { setChildClickListener(R.id.btn_retry, FinanceDetailHandler(this@FinanceDetailActivity)) }

        // 用户引导
        MiddlewareR.drawable.resource_guide_finance_detail.also { resId ->
            if (!BaseApp.getPlainPrefs().getBoolean("IS_FINANCE_MASK_VIEW", false)) {
                BaseApp.getPlainPrefs().edit().putBoolean("IS_FINANCE_MASK_VIEW", true).apply()
                val guideDialog = CommonDialog(this, MiddlewareR.layout.resource_dialog_common_guide, 0)
                guideDialog.contentView.findViewById<ImageView>(MiddlewareR.id.iv_guide).setImageResource(resId)
                guideDialog.setCancelable(false)
                guideDialog.setClick(MiddlewareR.id.tv_confirm, GuideConfirmListener(null, 3, this, guideDialog))
                guideDialog.show()
            }
        }

        // Resource names go through the skin helper's applyPrefix; the title click handler gets
        // the up chevron and the popup dismiss listener gets the down one.
        val label = SkinManager.getResourceHelper().applyPrefix("resource_skin_chevron_up_filled_sm")
        centerTitle?.setOnClickListener(ClickHandler(payload = this, extra = label, type = 15))

        // 恢复“向下”icon
        val endIcon = SkinManager.getResourceHelper().applyPrefix("resource_skin_chevron_down_filled_sm")
        popupWindow?.setOnDismissListener(TitleDismissListener(this, endIcon))
        constituentTabGroup?.setOnCheckedChangeListener(WarrantsFilterCheckedListener(this, 2))
        titleScrollView?.setOnScrollChangeListener(FinanceDetailCallback(this, 0))
        contentScrollView?.setOnScrollChangeListener(ScrollSyncListener(this, 15))
        // The cancel view must exist in the layout, because this lookup is used without a null
        // check.
        findViewById<View>(R.id.cancel).setOnClickListener(CloseClickListener(this, 10))
    }
}
