/*
 * Shows one broker's holdings of one security. onCreate reads the security, broker name and broker
 * id from the intent, and finishes when the name or id is empty. Otherwise it builds a
 * pinned-section list with hidden header and footer rows, a broker selector list, click and scroll
 * listeners and the holding graph, then starts loadHoldingDetail and colours the graph. Views are
 * fetched through findViewCached, which stores findViewById results in viewCache. The network
 * reply and its errors go to listener objects built from this activity and a numeric argument.
 */
package com.symetor.asia.market.detail.broker

import app.ui.click.ClickDispatcher as ViewClickHandler
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.mapper.ActionCallbacks
import app.mapper.MarketDataCallback
import app.dispatch.ClickDispatcher
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.market.R
import com.symetor.asia.market.widget.chart.MultiGraph
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.PinnedSectionListView
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.information.daily.SkinRefreshTask
import io.reactivex.android.schedulers.AndroidSchedulers
import app.handlers.ResponseMapper
import app.rx.schedulers.SchedulerProvider
import theme.ThemeColors

/**
 * 经纪人持股明细Activity
 */
@Route(path = "/market/BrokerHoldingDetailActivity")
class BrokerHoldingDetailActivity : BaseTranslucentActivity() {
    companion object {
        const val INITIAL_VALUE = 0

    }

    /**
     * Maps a view id to its view. Only non-null lookups are stored, so an id missing from the
     * layout is searched again on every call.
     */
    val viewCache = mutableMapOf<Int, View?>()

    /**
     * Returns the cached view, or looks it up and caches it. The cast to T is unchecked, so asking
     * for the wrong type fails with ClassCastException where the caller uses the result. Callers
     * here add !!, so a missing view throws NullPointerException.
     */
    fun <T : View?> findViewCached(id: Int): T? {
        @Suppress("UNCHECKED_CAST")
        var cachedView = viewCache[id] as T
        if (cachedView == null) {
            cachedView = findViewById(id)
            if (cachedView != null) {
                viewCache[id] = cachedView
            }
        }
        return cachedView
    }

    /**
     * Resolves theme colour resource ids with ContextCompat.getColor and sets them on hold_graph.
     * The divider colour goes to the divider, border and dialog background; the secondary colour
     * to the dialog border and empty state; the selected background to the selected date; and the
     * primary text colour to the rest. The closing invalidate makes the graph redraw with the new
     * colours.
     */
    fun applyGraphColors() {
        findViewCached<MultiGraph>(R.id.hold_graph)!!.setDividerColor(
            ContextCompat.getColor(this, ThemeColors.dividerColor())
        )
        findViewCached<MultiGraph>(R.id.hold_graph)!!.setBorderColor(
            ContextCompat.getColor(this, ThemeColors.dividerColor())
        )
        findViewCached<MultiGraph>(R.id.hold_graph)!!.setDialogBorderColor(
            ContextCompat.getColor(this, ThemeColors.secondaryColor())
        )
        findViewCached<MultiGraph>(R.id.hold_graph)!!.setSelectDateBgColor(
            ContextCompat.getColor(this, ThemeColors.selectedBackgroundColor())
        )
        findViewCached<MultiGraph>(R.id.hold_graph)!!.setSelectDateBorderColor(
            ContextCompat.getColor(this, ThemeColors.primaryTextColor())
        )
        findViewCached<MultiGraph>(R.id.hold_graph)!!.setOrdinateLabelColor(
            ContextCompat.getColor(this, ThemeColors.primaryTextColor())
        )
        findViewCached<MultiGraph>(R.id.hold_graph)!!.setIndicatorLineColor(
            ContextCompat.getColor(this, ThemeColors.primaryTextColor())
        )
        findViewCached<MultiGraph>(R.id.hold_graph)!!.setDialogBgColor(
            ContextCompat.getColor(this, ThemeColors.dividerColor())
        )
        findViewCached<MultiGraph>(R.id.hold_graph)!!.setDialogTextColor(
            ContextCompat.getColor(this, ThemeColors.primaryTextColor())
        )
        findViewCached<MultiGraph>(R.id.hold_graph)!!.setEmptyColor(
            ContextCompat.getColor(this, ThemeColors.secondaryColor())
        )

        findViewCached<MultiGraph>(R.id.hold_graph)!!.invalidate()
    }

    /**
     * These lateinit fields are set only on the branch of onCreate where both broker extras are
     * present. If the activity finishes early they stay unset, and reading them throws.
     */
    lateinit var headerView: View
    lateinit var footerView: View
    lateinit var detailAdapter: BrokerHoldingDetailAdapter
    lateinit var selectorAdapter: SelectorBrokerAdapter

    lateinit var securityBasicInfo: SecurityBasicInfo
    lateinit var brokerName: String
    lateinit var brokerId: String

    var currentTab: Int = 0
    var isLoadingMore: Boolean = false
    var hasLoaded: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.market_activity_broker_holding_detail)

        // stock_param is required: a missing extra can't be cast to the non-null type, so it
        // throws before the broker check.
        securityBasicInfo = intent.getSerializableExtra("stock_param") as SecurityBasicInfo
        // Absent extras become empty strings, so the single isEmpty check below covers both absent
        // and empty values.
        brokerName = intent.getStringExtra("broker_name") ?: ""
        brokerId = intent.getStringExtra("broker_id") ?: ""
        if (!TextUtils.isEmpty(brokerId) && !TextUtils.isEmpty(brokerName)) {
            selectorAdapter = SelectorBrokerAdapter().apply {
                items = mutableListOf()
            }
            findViewCached<ListView>(R.id.broker_list_view)!!.adapter = selectorAdapter
            // The header and footer are inflated with the list as parent only for layout params,
            // and they start hidden. They are added before setAdapter, which older ListView
            // versions require for headers.
            headerView = LayoutInflater.from(this).inflate(
                R.layout.market_layout_broker_holding_detail_header_view,
                findViewCached<PinnedSectionListView>(R.id.lv_list_view)!!,
                false
            )
            headerView.visibility = View.GONE
            findViewCached<PinnedSectionListView>(R.id.lv_list_view)!!.addHeaderView(headerView)
            footerView = LayoutInflater.from(this).inflate(
                R.layout.market_capital_list_footer,
                findViewCached<PinnedSectionListView>(R.id.lv_list_view)!!,
                false
            )
            footerView.visibility = View.GONE
            findViewCached<PinnedSectionListView>(R.id.lv_list_view)!!.addFooterView(footerView)
            detailAdapter = BrokerHoldingDetailAdapter().apply {
                items = mutableListOf()
            }
            findViewCached<PinnedSectionListView>(R.id.lv_list_view)!!.adapter = detailAdapter

            // The title shows the name, then the code in parentheses; for example, name ABC and
            // code 00005 give ABC(00005). The same text goes on the page and on the selector.
            var title = String.format(
                "%s(%s)",
                securityBasicInfo.securityName,
                securityBasicInfo.securityCode
            )

            findViewCached<TextView>(R.id.tv_stock_name)!!.text = title

            findViewCached<TextView>(R.id.tv_selector_stock_name)!!.text = title

            findViewCached<AppCompatTextView>(R.id.actv_broker_name)!!.text = brokerName

            showUpdateTime("--")
            findViewById<View>(R.id.iv_backwards).setOnClickListener(
                BrokerHoldingNavClickListener(this, 0)
            )

            findViewCached<ImageView>(R.id.iv_check_icon)!!.setOnClickListener(
                BrokerHoldingNavClickListener(this, 1)
            )

            findViewCached<AppCompatTextView>(R.id.actv_broker_name)!!.setOnClickListener(
                ViewClickHandler(this, 2)
            )

            findViewCached<ImageView>(R.id.iv_selector_close_icon)!!.setOnClickListener(
                ClickDispatcher(this, 4)
            )
            findViewCached<PinnedSectionListView>(R.id.lv_list_view)!!.setOnScrollListener(
                BrokerHoldingScrollListener(this)
            )
            findViewCached<ListView>(R.id.broker_list_view)!!.onItemClickListener =
                BrokerSelectorItemListener(this, 0)

            // The request starts before the graph is coloured and before the graph view is
            // registered with SkinManager; all three happen only when both broker extras are
            // valid.
            loadHoldingDetail()

            applyGraphColors()
            // 添加注册监听
            SkinManager.registerSkinView(this, SkinRefreshTask(
                this,
                findViewCached<View>(R.id.hold_graph)!!,
                emptyList()
            ))
        } else {
            // finish() doesn't return from onCreate, so the status-layout setup below still runs
            // on this path.
            Logs.i("BrokerHoldingDetailActivity params contains null so finish")
            finish()
        }

        // Runs on both branches: sets the loading view, the empty view and the failed-reload
        // listener.
        findViewCached<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout)!!.setLoadingView(
            StatusUiHelper.createLoadingView(this, R.color.resource_color_00_00, 12)
        )
        findViewCached<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout)!!.setEmptyView(
            StatusUiHelper.createEmptyView(this, 0, 62, null)
        )
        findViewCached<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout)!!.setOnFailedReloadListener(
            BrokerHoldingDetailConsumer(
                this,
                0
            )
        )


    }

    /**
     * Fetches the detail by the security's market code, security code and brokerId on the io
     * scheduler, then switches to the main thread, so ResponseMapper and both subscribe listeners
     * run there. BrokerHoldingResultConsumer appears on subscribe and on error with different
     * second arguments. The disposable goes into destroyDisposables.
     */
    fun loadHoldingDetail() {
        val disposable = ApiProviders.marketProvider.getBrokerHoldDetail(
            securityBasicInfo.marketCode,
            securityBasicInfo.securityCode,
            brokerId
        )
            .subscribeOn(SchedulerProvider.io)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(ResponseMapper(2))
            .doOnSubscribe(BrokerHoldingResultConsumer(this, 2))
            .doOnError(MarketDataCallback(23))
            .doOnSuccess(ActionCallbacks(23))
            .doFinally(BrokerHoldingActionRunnable2(this, 0))
            .subscribe(
                BrokerHoldingDetailConsumer(this, 2),
                BrokerHoldingResultConsumer(this, 0)
            )
        destroyDisposables.add(disposable)
    }

    /**
     * Formats resource_update_time with dateStr, using "--" for null, so a null date prints the
     * same text as the call made in onCreate.
     */
    fun showUpdateTime(dateStr: String?) {
        val timeStr =
            resources.getString(R.string.resource_update_time).format(dateStr ?: "--")
        findViewCached<TextView>(R.id.tv_update_time)!!.text = timeStr
        Logs.i("BrokerHoldingDetailActivity set update time = $timeStr")
    }

    /**
     * While the broker selector overlay is visible, back only hides it; the next back press leaves
     * the screen normally.
     */
    override fun onBackPressed() {
        if (findViewCached<LinearLayout>(R.id.selector_container)!!.visibility == View.VISIBLE) {
            findViewCached<LinearLayout>(R.id.selector_container)!!.visibility = View.GONE
            return
        }
        super.onBackPressed()
    }

}
