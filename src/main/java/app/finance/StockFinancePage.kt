/*
 * Hosts one stock's finance screen inside a status layout. Each start requests data unless the
 * scroll view built by FinanceDataConsumer is already in the layout. That consumer shows loading
 * on subscribe and fills the layout with the results. The request is built here from the
 * security's market and stock codes.
 */
package app.finance

import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import app.barcode.DataMatrixWriter
import tracker.EventTracker
import app.callback.RequestLogger
import app.callback2.ActionCallback
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.news.DispatchRunnable
import com.symetor.asia.market.stock.MarketStockActivity
import com.symetor.asia.network.model.market.FinanceDataReq
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.resource.helper.StatusUiHelper
import dailyinfo.DailyInfoCallback
import ui.frame.BaseFrame

class StockFinancePage(
        val activity: MarketStockActivity,
        var securityBasicInfo: SecurityBasicInfo,
        stockName: String
) : BaseFrame(FailedLoadingEmptyLayout(activity, null), stockName) {

    val layout = contentView as FailedLoadingEmptyLayout
    /**
     * Null until the first non-empty result; FinanceDataConsumer sets it to the built content.
     */
    var scrollView: ScrollView? = null

    init {
        layout.addView(LinearLayout(activity))
        layout.setLoadingView(StatusUiHelper.createLoadingView(context, R.color.resource_color_00_00, 12))
        layout.setEmptyView(StatusUiHelper.createEmptyView(context, 0, 62, null))
        layout.setOnFailedReloadListener(DailyInfoCallback(this, 1))
    }

    /**
     * True only when a scroll view exists and cannot scroll further up; with no scroll view this
     * returns false.
     */
    override fun isScrollable(): Boolean {
        return scrollView?.canScrollVertically(-1) == false
    }

    override fun onStart() {
        super.onStart()
        EventTracker.onPageStart()
        val scrollView = scrollView
        // 如果没有取数据
        if (scrollView == null || (layout.findViewById<View>(scrollView.id) as? ScrollView) != scrollView) {
            loadFinanceData()
        }
    }

    fun loadFinanceData() {
        val marketCode: String = securityBasicInfo.marketCode
        val stockCode: String = securityBasicInfo.securityCode
        val financeDataReq = FinanceDataReq()
        financeDataReq.setMarketCode(marketCode).setStockCode(stockCode)
        // Only hk requests add item "1"; other markets send just the two codes.
        if ("hk" == marketCode) {
            financeDataReq.setItem("1")
        }
        DataMatrixWriter.queryFinanceInformation(financeDataReq.query)
                .doOnSubscribe(FinanceDataConsumer(this, 0))
                .map(RequestLogger(29))
                .doFinally(DispatchRunnable(this, 6))
                .subscribe(FinanceDataConsumer(this, 1), ActionCallback(this, 16))
    }
}
