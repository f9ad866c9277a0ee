/*
 * Shows the warrants of one underlying security in five tabs, each backed by a WarrantsFrame in a
 * non-sliding pager, with 17 sortable column headers and a filter panel. Launcher.start puts the
 * security and tab type into the intent; onCreate rescales display density, builds the toolbar,
 * issuer grid, frames, headers and filter listeners, then reads the intent, sets the default sort
 * and calls requestWarrants. requestWarrants turns the sort state into a field and direction and,
 * depending on its flag bits, runs a count-only query or a quote query plus a full list query.
 * Each subscription is stored on the presenter and tracked in its disposables. Results reach the
 * views through distributeModels, updateTabCounts, setLoadingState and showError, and onDestroy
 * restores the density and releases the presenter and frames.
 */
package com.symetor.asia.market.detail.warrants

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.graphics.drawable.SecurityKeyUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import cn.belnorex.ui.core.customtoolbar.CustomToolbar

import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.BaseApp
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.home.controller.CallbackDispatcher as MultiFocusListener
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.broker.BrokerHoldingActionRunnable as BrokerFinallyAction
import com.symetor.asia.market.detail.broker.TipVisibilityListener as MarketStatusListener
import com.symetor.asia.market.detail.news.DispatchRunnable as NewsFinallyAction
import com.symetor.asia.market.widget.SortOrderTextView
import com.symetor.asia.market.widget.WarrantRangeFilterLayout
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.manager.MarketInfoManager
import com.symetor.asia.middleware.manager.MarketStatusObserver
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.ui.frame.FramePagerAdapter
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.network.model.market.WarrantsFilterModel
import com.symetor.asia.network.model.market.WarrantsModel
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.RotateButtonMenuItem
import com.symetor.asia.resource.widget.RotateImageButton
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import com.symetor.asia.resource.widget.horizontalscrollview.LinkageHorizontalScrollView
import com.symetor.asia.resource.widget.viewpager.NonSlidingViewPager

import io.reactivex.android.schedulers.AndroidSchedulers

import app.util.CommonUtils

import app.barcode.DataMatrixWriter
import app.market.callback.ActionDispatcher
import app.handlers.CallbackDispatcher
import app.handlers.ResponseMapper
import app.rx.schedulers.SchedulerProvider
import helper.WidgetHelper
import theme.ThemeColors
import tracker.EventTracker
import com.symetor.asia.base.skin.model.createSkinView
import io.reactivex.internal.operators.single.SingleResumeNext
import app.mapper.ActionCallbacks
import app.mapper.RenvoNex
import app.mapper.MarketDataCallback
import app.mapper.StockQuoteLogger
import share.ShareHelper

/**
 * Reached through the route path below. As a MarketStatusObserver it receives
 * onMarketStatusChanged while registered, which happens from onResume until onStop.
 */
@Route(path = "/market/WarrantsActivity")
class WarrantsActivity : BaseTranslucentActivity(), MarketStatusObserver {
    /**
     * Set by applyIntent and read by requestWarrants. applyIntent must run before the first
     * request, or this lateinit access throws.
     */
    lateinit var securityInfo: SecurityBasicInfo
    lateinit var presenter: WarrantsPresenter
    /**
     * Holds the frames in the order all, call, put, bull, bear. This is the same order as
     * tabTitleIds, tabRadioIds and counts.
     */
    private lateinit var frameList: List<WarrantsFrame>
    private lateinit var frameAdapter: FramePagerAdapter
    /**
     * A single instance is shared by all 17 sort header views as their order-change listener.
     */
    private lateinit var orderChangeListener: WarrantsRetryListener
    /**
     * Kept as a field so setLoadingState can stop its rotation when a load ends.
     */
    lateinit var imgBtnRefresh: RotateImageButton
    lateinit var issuerAdapter: WarrantIssuerAdapter
    private lateinit var failedLoadingEmptyLayout: FailedLoadingEmptyLayout

    /**
     * True only while updateFilterPanel sets widgets from code, so readers of this flag can tell
     * those changes apart from user input.
     */
    @JvmField var updatingFilter: Boolean = false
    @JvmField var spareCount = 0
    /**
     * Used by the full requests (flags 6 and 2). Issuer checkbox changes go through
     * issuerFilterModel with the count-only flag instead.
     */
    @JvmField val filterModel = WarrantsFilterModel()
    @JvmField val issuerFilterModel = WarrantsFilterModel()
    /**
     * Holds the currently sorted header view and its comparator order. requestWarrants reads both
     * to build the sort field and direction.
     */
    @JvmField val sortState = WarrantsSortHelper()
    /**
     * Copied from the flag in requestWarrants. When true, setLoadingState does not show the
     * full-page loading view, and distributeModels tells frames to keep their scroll position.
     */
    private var showLoading = false
    /**
     * Written only by updateTabCounts when its values come from the server, with index 0 for all
     * through 4 for bear.
     */
    val counts = IntArray(TAB_COUNT)
    /**
     * The index of each title matches the radio button at the same index in tabRadioIds, and
     * updateTabCounts relies on that pairing.
     */
    @JvmField val tabTitleIds = intArrayOf(
        R.string.market_all,
        R.string.market_subscription,
        R.string.market_put_on,
        R.string.market_cattle_stock,
        R.string.market_bear_stock
    )
    @JvmField val tabRadioIds = intArrayOf(
        R.id.rb_all,
        R.id.rb_call,//认购
        R.id.rb_put,//认沽
        R.id.rb_bull,//牛证
        R.id.rb_bear,//熊证
    )

    /**
     * The extra keys written here are the same keys applyIntent reads. A null stockInfo makes
     * applyIntent fall back to its default security.
     */
    object Launcher {
        @JvmStatic
        fun start(context: Context, stockInfo: SecurityBasicInfo?, warrantsType: String) {
            EventTracker.report()
            context.startActivity(android.content.Intent(context, WarrantsActivity::class.java).apply {
                putExtra("stock_param", stockInfo)
                putExtra("warrantsType", warrantsType)
            })
        }
    }

    /**
     * Only ACTION_DOWN with an EditText focused is inspected, and the event is always passed on to
     * super afterwards.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Hide the keyboard when a touch lands outside the range filter rows
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view is EditText) {
                val rangeRect = Rect()
                findViewById<LinearLayout>(R.id.range_filter_container).getGlobalVisibleRect(rangeRect)
                // The X coordinate comes from the rect's own center, so only the vertical touch
                // position decides whether the keyboard is hidden.
                if (!rangeRect.contains(rangeRect.centerX(), ev.rawY.toInt())) {
                    ShareHelper.hideKeyboard(this, view)
                    view.clearFocus()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scale the density so the layout is laid out for a 375dp wide screen
        val appDm = BaseApp.instance.applicationContext.resources.displayMetrics
        val originalDensity = appDm.density
        val originalScaledDensity = appDm.scaledDensity
        // The activity's density is scaled so that 375 density-independent units span the screen
        // width. For example, a 1080px wide screen gives 1080 / 375 = 2.88.
        val targetScale = resources.displayMetrics.widthPixels / 375f
        val dm = resources.displayMetrics
        dm.density = targetScale
        // Keeps the user's font scale ratio. For example, scaledDensity 3.3 over density 3.0 gives
        // a ratio of 1.1, so the new scaledDensity is 1.1 × 2.88 = 3.168.
        dm.scaledDensity = originalScaledDensity / originalDensity * targetScale
        // With a scale of 2.88, this gives 160 × 2.88 = 460.8, which is truncated to 460.
        dm.densityDpi = (DisplayMetrics.DENSITY_DEFAULT * targetScale).toInt()

        // Inflation comes after the metrics change, so every dimension in the layout is resolved
        // with the scaled density.
        setContentView(R.layout.market_activity_warrants)
        WidgetHelper(this)
        // Created before any request, since requestWarrants and the listeners below read
        // activity.presenter.
        presenter = WarrantsPresenter(this)
        failedLoadingEmptyLayout = findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).also {
            it.setLoadingView(StatusUiHelper.createLoadingView(this))
            it.setEmptyView(StatusUiHelper.createEmptyView(this))
            it.setFailedView(StatusUiHelper.createFailedView(this))
            // Clicks on the btn_retry child of the failed view are routed to a
            // WarrantsRetryListener bound to this activity.
            it.setChildClickListener(R.id.btn_retry, WarrantsRetryListener(this))
        }

        val toolbar = findViewById<CustomToolbar>(R.id.ctb_warrants)
        val imgBtnBack = toolbar.addItem(
            IconMenuItem(this, 0).apply {
                iconRes = R.drawable.resource_skin_ic_back
                clickListener = WarrantsClickListener2(this@WarrantsActivity, 0)
            }
        )
        // Registering the back icon's src with the skin manager lets it be swapped for the
        // drawable named resource_skin_ic_back in the active skin. The refresh icon and title
        // color below are registered the same way.
        SkinManager.registerSkinView(
            this,
            imgBtnBack.createSkinView(SkinAttrType.SRC, "resource_skin_ic_back")
        )
        imgBtnRefresh = toolbar.addItem(RotateButtonMenuItem(this)).apply {
            setOnClickListener(WarrantsClickListener(this@WarrantsActivity, 1))
        }
        SkinManager.registerSkinView(
            this,
            imgBtnRefresh.createSkinView(
                SkinAttrType.SRC,
                "resource_skin_ic_refresh"
            )
        )
        val titleView = toolbar.addItem(SimpleTitleMenuItem(this).apply {
            title = getString(R.string.market_warrants_and_cbbc)
        })
        SkinManager.registerSkinView(
            this,
            titleView.createSkinView(
                SkinAttrType.COLOR,
                "resource_skin_color_text30_333544"
            )
        )

        // The issuer list is laid out as a grid of ISSUER_GRID_SPAN (5) columns. Its check changes
        // are handled by issuerChangeListener further down.
        issuerAdapter = WarrantIssuerAdapter()
        findViewById<RecyclerView>(R.id.rv_issuer).apply {
            layoutManager = GridLayoutManager(this@WarrantsActivity, ISSUER_GRID_SPAN)
            adapter = issuerAdapter
        }

        val headerScroll = findViewById<LinkageHorizontalScrollView>(R.id.lhsv_header_scroll_view)
        // All five frames share one header scroll view. The type strings match the warrantsType
        // values that applyIntent maps to tabs.
        frameList = listOf(
            WarrantsFrame(this, headerScroll, "all"),
            WarrantsFrame(this, headerScroll, "call"),
            WarrantsFrame(this, headerScroll, "put"),
            WarrantsFrame(this, headerScroll, "bull"),
            WarrantsFrame(this, headerScroll, "bear")
        )
        // The adapter gets its own mutable copy of the list. onDestroy later replaces the
        // adapter's frameList without touching frameList here.
        frameAdapter = FramePagerAdapter(frameList.toMutableList())
        findViewById<NonSlidingViewPager>(R.id.view_pager).apply {
            adapter = frameAdapter
        }

        orderChangeListener = WarrantsRetryListener(this)
        val rightTitleContainer = findViewById<LinearLayout>(R.id.ll_right_title)
        // Builds 17 sort headers, one for each index of TITLE_RES_IDS and SORT_FIELD_CODES. Each
        // is given its width from ItemWidthHelper and appended in index order.
        val orderListener = orderChangeListener

        (0 until 17).forEach { index ->
            val titleId = WarrantsSortHelper.TITLE_RES_IDS[index]
            val widthPx = WarrantsSortHelper.ItemWidthHelper.getItemWidth(index)
            val orderTextView = SortOrderTextView(
                this,
                null,
                android.R.attr.textViewStyle
            ).apply {
                // These colors and drawables are the starting values. Styled attributes and the
                // assignments after setOnOrderChangeListener override some of them.
                sortOrder = SortOrderTextView.SortOrder.NONE
                val grayColor = ContextCompat.getColor(this@WarrantsActivity, ThemeColors.neutralColorRes())
                noneColor = grayColor
                ascendingColor = ContextCompat.getColor(this@WarrantsActivity, R.color.resource_color_499ef0)
                descendingColor = ascendingColor
                descendingDrawable = SkinManager.getResourceHelper().getDrawable(
                    this,
                    SkinManager.getResourceHelper().applyPrefix("resource_sort_descending")
                )
                ascendingDrawable = SkinManager.getResourceHelper().getDrawable(
                    this,
                    SkinManager.getResourceHelper().applyPrefix("resource_sort_ascending")
                )
                noneDrawable = SkinManager.getResourceHelper().getDrawable(
                    this,
                    SkinManager.getResourceHelper().applyPrefix("resource_sort_default")
                )

                // With a null AttributeSet, only theme defaults for SortOrderTextView are read.
                // The values set just above serve as fallbacks, and the array is recycled once
                // read.
                val styledArray =
                    obtainStyledAttributes(null, R.styleable.SortOrderTextView)
                cycleMode = styledArray.getInt(R.styleable.SortOrderTextView_cycleMode, 0)
                noneColor =
                    styledArray.getColor(R.styleable.SortOrderTextView_noOrderColor, grayColor)
                ascendingColor =
                    styledArray.getColor(
                        R.styleable.SortOrderTextView_ascendingColor,
                        ascendingColor
                    )
                descendingColor =
                    styledArray.getColor(
                        R.styleable.SortOrderTextView_descendingColor,
                        descendingColor
                    )
                styledArray.recycle()

                isClickable = true
                updateAppearance()
                // Using the title resource as the view id is what lets requestWarrants and
                // resetSortOrder find a column's index and the change-ratio column by id.
                id = titleId
                setOnOrderChangeListener(orderListener)
                // These assignments come last, so the effective ascending and descending colors
                // are both the neutral color, and cycleMode ends up as 2.
                ascendingColor = ContextCompat.getColor(this@WarrantsActivity, ThemeColors.neutralColorRes())
                descendingColor = ContextCompat.getColor(this@WarrantsActivity, ThemeColors.neutralColorRes())
                cycleMode = 2
                setText(titleId)
                gravity = Gravity.END
                textSize = 12f
            }
            // A height of -2 is LayoutParams.WRAP_CONTENT, and the width is the per-column value
            // from ItemWidthHelper.
            rightTitleContainer.addView(orderTextView, LinearLayout.LayoutParams(widthPx, -2))
        }

        findViewById<ConstraintLayout>(R.id.cl_stock_info_container)
            .setOnClickListener(WarrantsClickListener(this, 0))
        findViewById<TextView>(R.id.tv_change_object)
            .setOnClickListener(WarrantsNavigationClickListener(0))
        findViewById<CheckBox>(R.id.cb_filter)
            .setOnCheckedChangeListener(WarrantsCheckedChangeListener(this, 0))
        findViewById<TextView>(R.id.tv_open_issuer)
            .setOnClickListener(WarrantsClickListener(this, 3))//发行商
        findViewById<LinkageHorizontalScrollView>(R.id.lhsv_header_scroll_view)
            .viewTreeObserver.addOnScrollChangedListener(MarketStatusListener(this, 1))

        // Tab selection is handled by a WarrantsRangeCheckedListener with mode 1. applyIntent
        // drives this same group by checking one of its radio buttons.
        findViewById<RadioGroup>(R.id.rg_select_box)
            .setOnCheckedChangeListener(WarrantsRangeCheckedListener(this, 1)) //Warrant ccbc

        // Rebuilds the issuer filter from the adapter's rows each time an issuer is toggled. Rows
        // with an empty name are never included.
        issuerAdapter.issuerChangeListener = {
            val selectedNames = issuerAdapter.issuers
                .filter { it.name.isNotEmpty() && it.checked }
                .map { it.name }
            Logs.facade.info("on click issuer checked in warrants filter panel, the checked issuers = $selectedNames")
            issuerFilterModel.issuers = selectedNames.ifEmpty { null }
            requestWarrants(this, issuerFilterModel, 4)
        }

        findViewById<RadioGroup>(R.id.rg_maturity)
            .setOnCheckedChangeListener(WarrantsFilterCheckedListener(this, 0)) //Maturity
        findViewById<RadioGroup>(R.id.rg_money)
            .setOnCheckedChangeListener(WarrantsModeCheckedListener(this, 0))
        findViewById<RadioGroup>(R.id.rg_leverage)
            .setOnCheckedChangeListener(WarrantsRangeCheckedListener(this, 0)) //Leverage

        // One handler instance receives the multi-focus events of all seven range rows below.
        val layoutChangeHandler = MultiFocusListener(this, 1)
        // The strike, exchange ratio and reclaim price rows accept 5 decimal places, and the
        // premium row gets the sign flag set.
        findViewById<WarrantRangeFilterLayout>(R.id.wrfl_filter_strike_price)
            .setDecimalPlaces(5)
        findViewById<WarrantRangeFilterLayout>(R.id.wrfl_filter_exchange_ratio)
            .setDecimalPlaces(5)
        findViewById<WarrantRangeFilterLayout>(R.id.wrfl_filter_reclaim_price)
            .setDecimalPlaces(5)
        findViewById<WarrantRangeFilterLayout>(R.id.wrfl_filter_premium_ratio)
            .setEditTextSignFlag(true)
        findViewById<WarrantRangeFilterLayout>(R.id.wrfl_filter_strike_price)
            .setMultiFocusChangeListener(layoutChangeHandler) //Strike Price  行使价
        findViewById<WarrantRangeFilterLayout>(R.id.wrfl_filter_outstanding_ratio)
            .setMultiFocusChangeListener(layoutChangeHandler) //Outstanding Rate 发行数量
        findViewById<WarrantRangeFilterLayout>(R.id.wrfl_filter_exchange_ratio)
            .setMultiFocusChangeListener(layoutChangeHandler) //Exchange Ratio 兑换比例
        findViewById<WarrantRangeFilterLayout>(R.id.wrfl_filter_premium_ratio)
            .setMultiFocusChangeListener(layoutChangeHandler) //Premium溢价
        findViewById<WarrantRangeFilterLayout>(R.id.wrfl_filter_reclaim_price)
            .setMultiFocusChangeListener(layoutChangeHandler) //Reclaim Price收回价
        findViewById<WarrantRangeFilterLayout>(R.id.wrfl_filter_reclaim_price_differ_ratio)
            .setMultiFocusChangeListener(layoutChangeHandler)
        findViewById<WarrantRangeFilterLayout>(R.id.wrfl_filter_implied_volatility)
            .setMultiFocusChangeListener(layoutChangeHandler) //Implied Volatility 隐含波动

        // The filter panel reacts to both layout changes and pre-draw passes through listeners
        // bound to this activity.
        val icdFilter = findViewById<View>(R.id.icd_filter)
        icdFilter.addOnLayoutChangeListener(WarrantsLayoutChangeListener(this))
        icdFilter.viewTreeObserver.addOnPreDrawListener(WarrantsPreDrawListener(this))

        findViewById<TextView>(R.id.tv_reset)
            .setOnClickListener(WarrantsClickListener2(this, 1))
        findViewById<TextView>(R.id.tv_submit)
            .setOnClickListener(WarrantsClickListener(this, 2))

        // Order matters here. applyIntent sets securityInfo and the tab, resetSortOrder puts the
        // change-ratio column in DESC, and only then does flag 6 run the full request, with
        // showLoading false, so the loading view may appear.
        applyIntent(intent)
        resetSortOrder()
        requestWarrants(this, filterModel, 6)
    }

    /**
     * Reuses the activity for a new security. It reapplies the intent, clears the main filter and
     * sort, deactivates the filter checkbox, scrolls the headers back to 0, and then runs the same
     * full request as onCreate.
     */
    override fun onNewIntent(intent: android.content.Intent) {
        super.onNewIntent(intent)
        applyIntent(intent)
        filterModel.setToDefault()
        resetSortOrder()
        findViewById<CheckBox>(R.id.cb_filter).isActivated = false
        findViewById<LinkageHorizontalScrollView>(R.id.lhsv_header_scroll_view).scrollX = 0
        requestWarrants(this, filterModel, 6)
    }

    /**
     * Pauses only the frame at the adapter's current position. It also drops any pending resume so
     * a later resume is driven by onResume.
     */
    override fun onPause() {
        super.onPause()
        frameAdapter.resumePending = false
        // Skipped when currentPosition is -2 or when onDestroy has emptied the frame list, since
        // either case would make the index access fail.
        if (frameAdapter.currentPosition != -2 && frameAdapter.frameList.isNotEmpty()) {
            frameAdapter.frameList[frameAdapter.currentPosition].onPause()
        }
        // currentFocus may be null. The is EditText check is false for null, so nothing happens in
        // that case.
        currentFocus.let {
            if (it is EditText) {
                ShareHelper.hideKeyboard(this, it)
                it.clearFocus()
            }
        }
    }

    /**
     * Resumes the current frame and starts receiving market status changes. The matching removal
     * happens in onStop.
     */
    override fun onResume() {
        super.onResume()
        frameAdapter.resumeCurrentFrame()
        MarketInfoManager.addObserver(this)
    }

    /**
     * Undoes the onCreate setup: restores metrics, drops subscriptions, detaches the presenter and
     * tears down every frame.
     */
    override fun onDestroy() {
        super.onDestroy()
        val appDm = BaseApp.instance.applicationContext.resources.displayMetrics
        val dm = resources.displayMetrics
        // The application context's metrics are copied back over the activity's scaled ones.
        dm.density = appDm.density
        dm.scaledDensity = appDm.scaledDensity
        dm.densityDpi = appDm.densityDpi
        // Clearing the composite disposes every request still in flight, so no result is delivered
        // after this point.
        presenter.disposables.clear()
        presenter.activity = null
        frameAdapter.resumePending = false
        // Each frame is destroyed before the list is emptied. notifyDataSetChanged lets the pager
        // drop its pages.
        frameAdapter.frameList.forEach { it.onDestroy() }
        frameAdapter.frameList = emptyList()
        frameAdapter.notifyDataSetChanged()
    }

    override fun onStop() {
        super.onStop()
        MarketInfoManager.removeObserver(this)
    }

    /**
     * Only the first-open transition triggers a reload. Flag 2 gives a full request with
     * showLoading true, so the frames keep their scroll and the full-page loading view stays
     * hidden.
     */
    override fun onMarketStatusChanged(marketOpen: Boolean, firstMarketOpen: Boolean) {
        if (firstMarketOpen) requestWarrants(this, filterModel, 2)
    }

    /**
     * Copies a filter model into the panel widgets. updatingFilter stays raised for the whole
     * copy.
     */
    fun updateFilterPanel(model: WarrantsFilterModel) {
        updatingFilter = true
        val issuers = model.issuers
        val issuerItems = issuerAdapter.issuers
        // With no issuers in the model, every row returns to its defaultChecked state. The adapter
        // is refreshed only if some row changed.
        if (issuers.isNullOrEmpty()) {
            var changed = false
            issuerItems.forEach { item ->
                if (item.checked != item.defaultChecked) {
                    item.checked = item.defaultChecked
                    changed = true
                }
            }
            if (changed) issuerAdapter.notifyDataSetChanged()
        } else {
            var changed = false
            issuerItems.forEach { item ->
                val expected = item.name in issuers
                if (item.checked != expected) {
                    item.checked = expected
                    changed = true
                }
            }
            if (changed) issuerAdapter.notifyDataSetChanged()
        }

        // Day types 1 to 4 select the matching range button, and any other value, such as 0 or 5,
        // selects all. The money and leverage groups below follow the same rule with their own
        // values.
        findViewById<RadioGroup>(R.id.rg_maturity).check(
            when (model.maturityDayType) {
                1 -> R.id.rb_maturity_range_one
                2 -> R.id.rb_maturity_range_two
                3 -> R.id.rb_maturity_range_three
                4 -> R.id.rb_maturity_range_four
                else -> R.id.rb_maturity_all
            }
        )
        findViewById<RadioGroup>(R.id.rg_money).check(
            when (model.inOutType) {
                1 -> R.id.rb_money_in
                2 -> R.id.rb_money_out
                else -> R.id.rb_money_all
            }
        )
        findViewById<RadioGroup>(R.id.rg_leverage).check(
            when (model.leverageRatioType) {
                1 -> R.id.rb_leverage_range_one
                2 -> R.id.rb_leverage_range_two
                3 -> R.id.rb_leverage_range_three
                4 -> R.id.rb_leverage_range_four
                else -> R.id.rb_leverage_all
            }
        )

        // A missing range object passes null for both bounds.
        findViewById<WarrantRangeFilterLayout>(R.id.wrfl_filter_strike_price)
            .setRange(model.strikePrice?.from, model.strikePrice?.to)
        findViewById<WarrantRangeFilterLayout>(R.id.wrfl_filter_outstanding_ratio)
            .setRange(model.outstandingRatio?.from, model.outstandingRatio?.to)
        findViewById<WarrantRangeFilterLayout>(R.id.wrfl_filter_exchange_ratio)
            .setRange(model.exchangeRatio?.from, model.exchangeRatio?.to)
        findViewById<WarrantRangeFilterLayout>(R.id.wrfl_filter_premium_ratio)
            .setRange(model.premiumRatio?.from, model.premiumRatio?.to)
        findViewById<WarrantRangeFilterLayout>(R.id.wrfl_filter_reclaim_price)
            .setRange(model.reclaimPrice?.from, model.reclaimPrice?.to)
        findViewById<WarrantRangeFilterLayout>(R.id.wrfl_filter_reclaim_price_differ_ratio)
            .setRange(
                model.reclaimPriceDifferRatio?.from,
                model.reclaimPriceDifferRatio?.to
            )
        findViewById<WarrantRangeFilterLayout>(R.id.wrfl_filter_implied_volatility)
            .setRange(model.impliedVolatility?.from, model.impliedVolatility?.to)
        updatingFilter = false
    }

    /**
     * Reads the security and tab type from an intent and shows the security's name and code.
     */
    fun applyIntent(intent: android.content.Intent) {
        val stockParam = intent.getSerializableExtra("stock_param")
        val stockInfo =
            if (stockParam is SecurityBasicInfo) {
                stockParam
            } else {
                null
            }
        // When the extra is absent or of another type, a fixed hk security built from constants is
        // used, with its name taken from R.string.market_hs_index.
        securityInfo = stockInfo ?: SecurityBasicInfo.newBuilder()
            .marketCode("hk")
            .securityType("070102")
            .securityCode("HSI")
            .securityName(getString(R.string.market_hs_index))
            .build()
        findViewById<TextView>(R.id.tv_stock_name).text = securityInfo.securityName
        findViewById<TextView>(R.id.tv_stock_code).text =
            " (${securityInfo.securityCode})"

        val warrantsType = intent.getStringExtra("warrantsType")
        // A null or unknown type selects the all tab. For example, "bull" selects rb_bull, and
        // "other" selects rb_all.
        val radioButtonId = when (warrantsType) {
            null -> R.id.rb_all
            "call" -> R.id.rb_call//认购
            "put" -> R.id.rb_put//认沽
            "bull" -> R.id.rb_bull//牛证
            "bear" -> R.id.rb_bear//熊证
            else -> R.id.rb_all
        }
        // The lookup is scoped to rg_select_box. The safe call skips the assignment if the id is
        // not found there.
        findViewById<RadioGroup>(R.id.rg_select_box).findViewById<RadioButton>(radioButtonId)
            ?.isChecked = true
    }

    /**
     * Sets only the change-ratio column to DESC and records it in sortState. Other columns are not
     * changed by this loop.
     */
    fun resetSortOrder() {
        for (i in 0 until findViewById<LinearLayout>(R.id.ll_right_title).childCount) {
            val child = findViewById<LinearLayout>(R.id.ll_right_title).getChildAt(i)
            if (child is SortOrderTextView && child.id == WarrantsSortHelper.changeRatioTitleRes) {
                child.changeSortOrder(SortOrderTextView.SortOrder.DESC, false)
                sortState.setSortOrder(child, SortOrderTextView.SortOrder.DESC)
            }
        }
    }

    /**
     * For example, title "Call" with count 12 gives "Call\n12". Characters 0 to 4 are drawn at
     * 14dp, and characters 4 to 7 (the newline and "12") at 11dp in the positive color if
     * selected, or the neutral color if not.
     */
    fun buildTabLabel(count: Int, title: String, selected: Boolean): SpannableString {
        val full = "$title\n$count"
        val spannable = SpannableString(full)
        val color = if (selected) ContextCompat.getColor(
            this,
            ThemeColors.positiveColorRes()
        ) else ContextCompat.getColor(
            this,
            ThemeColors.neutralColorRes()
        )
        // The true argument makes the size unit dip rather than pixels.
        spannable.setSpan(AbsoluteSizeSpan(14, true), 0, title.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(AbsoluteSizeSpan(11, true), title.length, full.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(color), title.length, full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /**
     * Starting a load shows the full-page loading view only when showLoading is false. Ending a
     * load always shows content and stops the refresh rotation.
     */
    fun setLoadingState(loading: Boolean) {
        if (loading) {
            if (!showLoading) failedLoadingEmptyLayout.showLoading()
        } else {
            failedLoadingEmptyLayout.showContent()
            imgBtnRefresh.stopRotation()
        }
    }

    /**
     * The retry of a frame's failed view: the full request again, as the page's retry does.
     */
    fun onReloadClick() {
        requestWarrants(this, filterModel, 6)
    }

    /**
     * Switches the page to its failed view and also shows a network error dialog for the
     * throwable.
     */
    fun showError(throwable: Throwable) {
        failedLoadingEmptyLayout.showFailed()
        CommonUtils.showNetworkErrorDialog(this, throwable)
    }

    /**
     * Every frame receives the same full list. Frames whose adapter has synced its scroll filter
     * it immediately, and the others are marked dirtyData instead.
     */
    fun distributeModels(models: List<WarrantsModel>) {
        frameList.forEach { frame ->
            frame.warrantsList = models
            // Carries the showLoading value from the last requestWarrants call.
            frame.keepScroll = showLoading
            val ready = frame.adapter.scrollSynced
            if (ready) frame.filterList()
            frame.dirtyData = !ready
        }
    }

    /**
     * The argument order all, call, put, bull, bear matches indices 0 to 4 of counts and
     * tabTitleIds.
     */
    fun updateTabCounts(
        fromServer: Boolean,
        all: Int,
        call: Int,
        put: Int,
        bull: Int,
        bear: Int
    ) {
        // Local updates change only the labels. counts keeps the last values from the server.
        if (fromServer) {
            counts[0] = all
            counts[1] = call
            counts[2] = put
            counts[3] = bull
            counts[4] = bear
        }
        // Each label is rebuilt from its argument, and isChecked picks the count color in
        // buildTabLabel.
        findViewById<RadioButton>(R.id.rb_all).apply {
            text = buildTabLabel(all, getString(tabTitleIds[0]), isChecked)
        }
        findViewById<RadioButton>(R.id.rb_call).apply {
            text = buildTabLabel(call, getString(tabTitleIds[1]), isChecked)
        }
        findViewById<RadioButton>(R.id.rb_put).apply {
            text = buildTabLabel(put, getString(tabTitleIds[2]), isChecked)
        }
        findViewById<RadioButton>(R.id.rb_bull).apply {
            text = buildTabLabel(bull, getString(tabTitleIds[3]), isChecked)
        }
        findViewById<RadioButton>(R.id.rb_bear).apply {
            text = buildTabLabel(bear, getString(tabTitleIds[4]), isChecked)
        }
    }

    /**
     * Unchecks the filter checkbox before any activity is launched from here, which fires its
     * change listener.
     */
    override fun startActivity(intent: android.content.Intent) {
        findViewById<CheckBox>(R.id.cb_filter).isChecked = false
        super.startActivity(intent)
    }

    companion object {
        /**
         * TAB_COUNT sizes counts, and ISSUER_GRID_SPAN sets the issuer grid's column count.
         */
        private const val TAB_COUNT = 5
        private const val ISSUER_GRID_SPAN = 5
        private const val DEFAULT_FLAG = 0

        /**
         * Builds the sort pair from sortState, then subscribes either to a count-only warrants
         * query or to a quote query plus a full warrants list query. Each subscription is stored
         * on the presenter.
         */
        @JvmStatic
        fun requestWarrants(
            activity: WarrantsActivity,
            filterModel: WarrantsFilterModel,
            flag: Int
        ) {
            // Bit 2 clear means count-only, and bit 4 clear means showLoading is true. Flag 6
            // gives a full request with showLoading false, flag 2 a full request with showLoading
            // true, and flag 4 a count-only request with showLoading false.
            val justForCount = (flag and 2) == 0
            val showLoading = (flag and 4) == 0
            Logs.facade.debug("startWarrantsFilter justForCount=$justForCount")
            val sortView = activity.sortState.sortedView
            // With no sorted view, the request uses the field at index 1, descending. A sorted
            // view whose id matches no title also keeps this field.
            var sortField = WarrantsSortHelper.SORT_FIELD_CODES[1]
            var descending = 1
            if (sortView != null) {
                // Finds the header's column index by matching its view id against TITLE_RES_IDS,
                // then takes the field code at the same index.
                for (index in 0 until 17) {
                    if (sortView.id == WarrantsSortHelper.TITLE_RES_IDS[index]) {
                        sortField = WarrantsSortHelper.SORT_FIELD_CODES[index]
                        break
                    }
                }
                // Direction 1 is used only for DESC. Any other order, ascending or none, gives 0.
                descending =
                    if (activity.sortState.sortComparator.order == SortOrderTextView.SortOrder.DESC) 1 else 0
            }
            val sortPair = Pair(sortField, descending)
            // Stored before any subscription starts, so setLoadingState and distributeModels read
            // the value for this request.
            activity.showLoading = showLoading
            // Count-only path: only the previous count subscription is replaced. The quote and
            // list subscriptions keep running.
            if (justForCount) {
                val presenter = activity.presenter
                val info = activity.securityInfo
                // CompositeDisposable.remove also disposes the removed subscription, so its late
                // result is dropped.
                presenter.countObserver?.let { presenter.disposables.remove(it) }
                presenter.countObserver =
                    SingleResumeNext(ApiProviders.getMarketProvider()
                        .queryWarrants(
                            SecurityKeyUtils.buildSecurityKey(info.marketCode, info.securityCode),
                            -1,
                            sortPair.second,
                            sortPair.first,
                            1,
                            filterModel
                        )
                        .subscribeOn(SchedulerProvider.io)
                        .doOnSubscribe(ActionDispatcher(presenter, 11)),
                        CallbackDispatcher(17))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(BrokerFinallyAction(presenter, 2))
                        .doOnSubscribe(RenvoNex(21))
                        .doOnError(MarketDataCallback(27))
                        .doOnSuccess(ActionCallbacks(26))
                        .subscribe(WarrantsUpdateConsumer(presenter, 1))
                // The non-null assertion holds because the field was assigned on the line above.
                presenter.disposables.add(presenter.countObserver!!)
                return
            }

            // Full path: first replaces the quote subscription for the current security.
            val presenter = activity.presenter
            val info = activity.securityInfo
            presenter.quoteObserver?.let { presenter.disposables.remove(it) }
            presenter.quoteObserver =
                ApiProviders.getMarketProvider()
                    .querySecurityDetail(info.marketCode, info.securityCode)
                    .flatMap(ResponseMapper(2))
                    .subscribeOn(SchedulerProvider.io)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(StockQuoteLogger(info.marketCode, info.securityCode, 2))
                    .doOnError(ActionCallbacks(28))
                    .doOnSuccess(RenvoNex(23))
                    .subscribe(WarrantsUpdateConsumer(presenter, 0))
            presenter.disposables.add(presenter.quoteObserver!!)
            // A pending count-only request is cancelled as well, so its result cannot arrive after
            // the list request made here.
            presenter.countObserver?.let { presenter.disposables.remove(it) }
            presenter.listObserver?.let { presenter.disposables.remove(it) }
            // Same query as the count-only path, except that 0 is passed where that path passes 1.
            // Failures go to the second consumer.
            presenter.listObserver =
                ApiProviders.getMarketProvider()
                    .queryWarrants(
                        SecurityKeyUtils.buildSecurityKey(
                            activity.securityInfo.marketCode,
                            activity.securityInfo.securityCode
                        ),
                        -1,
                        sortPair.second,
                        sortPair.first,
                        0,
                        filterModel
                    )
                    .subscribeOn(SchedulerProvider.io)
                    .doOnSubscribe(WarrantsResponseConsumer(presenter, 0))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(NewsFinallyAction(presenter, 1))
                    .doOnSubscribe(ActionCallbacks(27))
                    .doOnError(RenvoNex(22))
                    .doOnSuccess(MarketDataCallback(28))
                    .subscribe(
                        WarrantsResponseConsumer(presenter, 1),
                        WarrantsUpdateConsumer(presenter, 2)
                    )
            // Tracked in the composite, so onDestroy's clear disposes it.
            presenter.disposables.add(presenter.listObserver!!)
        }
    }
}
