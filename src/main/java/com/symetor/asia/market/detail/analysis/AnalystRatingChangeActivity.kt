/*
 * Full-screen list of agency rating changes for one stock, opened with marketCode, stockCode and
 * stockName extras. onCreate reads the extras, binds an initially empty adapter, starts the
 * request and configures the loading, empty and failed views, whose retry button repeats the
 * request. loadAgencyRatings fetches on the io scheduler and maps the response on the main thread.
 * It toggles the status layout around the call and hands the result to handleAgencyRatings, which
 * shows either the empty view or the rows.
 */
package com.symetor.asia.market.detail.analysis

import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.market.R
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.market.AgencyRatingItem
import com.symetor.asia.resource.helper.StatusUiHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import app.callback2.AnalystRatingChangeAdapter
import app.handlers.ResponseMapper
import app.rx.schedulers.SchedulerProvider
import theme.ThemeColors

@Route(path = "/market/AnalystRatingChangeActivity")
class AnalystRatingChangeActivity : BaseTranslucentActivity() {
    lateinit var marketCode: String
    lateinit var stockCode: String
    lateinit var stockName: String
    lateinit var adapter: AnalystRatingChangeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.market_activity_analyst_rating_change)

        // Missing extras become empty strings, so the lateinit fields are always set before
        // loadAgencyRatings reads them.
        marketCode = intent.getStringExtra("marketCode") ?: ""
        stockCode = intent.getStringExtra("stockCode") ?: ""
        stockName = intent.getStringExtra("stockName") ?: ""
        Logs.e(
            "AnalystRatingChangeActivity init params, marketCode = $marketCode, stockCode = $stockCode, stockName = $stockName"
        )

        adapter = AnalystRatingChangeAdapter().apply {
            // An empty list lets the ListView bind before any data arrives.
            items = ArrayList()
        }
        val listView: ListView = findViewById(R.id.lv_list_view)
        listView.adapter = adapter

        findViewById<TextView>(R.id.tv_stock_name).text = getString(R.string.market_stock_format, stockName, stockCode)

        findViewById<View>(R.id.iv_backwards)
            .setOnClickListener { onBackPressed() }

        loadAgencyRatings()

        val failedLoadingEmptyLayout: FailedLoadingEmptyLayout =
            findViewById(R.id.failed_loading_empty_layout)
        failedLoadingEmptyLayout.setLoadingView(
            StatusUiHelper.createLoadingView(this, R.color.resource_color_00_00)
        )
        failedLoadingEmptyLayout.setEmptyView(StatusUiHelper.createEmptyView(this))
        failedLoadingEmptyLayout.setFailedView(StatusUiHelper.createFailedView(ThemeColors.failedImage(), this))
        // Each retry repeats the whole request and adds another subscription to
        // destroyDisposables.
        failedLoadingEmptyLayout.setChildClickListener(R.id.btn_retry) {
            loadAgencyRatings()
        }
    }

    fun loadAgencyRatings() {
        // observeOn sits before flatMap, so ResponseMapper and every callback below run on the
        // main thread and may touch views.
        destroyDisposables.add(ApiProviders.marketProvider.getAgencyRatings(marketCode, stockCode)
            .subscribeOn(SchedulerProvider.io)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(ResponseMapper(2))
            .doOnSubscribe {
                findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showLoading()
            }
            .doFinally {
                findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).hideLoading()
            }
            .doOnError {
                findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showFailed()
            }
            .subscribe({ handleAgencyRatings(it as List<AgencyRatingItem>?) }) {
                findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showFailed()
            })
    }

    private fun handleAgencyRatings(items: List<AgencyRatingItem>?) {
        // Null or empty shows the empty view and leaves the adapter's current rows unchanged.
        if (items == null || items.isEmpty()) {
            findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showEmpty()
        } else {
            // Copies into a new ArrayList so the adapter holds its own list, then redraws.
            adapter.items = ArrayList(items)
            adapter.notifyDataSetChanged()
        }
    }
}
