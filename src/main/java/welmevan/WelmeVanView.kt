/*
 * Frame that lists hot stocks for one period, with pull-to-refresh and loading and empty status
 * views. The init block wires the recycler view, adapter, status views and refresh listener, and
 * onStart loads with the status view enabled. loadHotStocks cancels any running request, fetches
 * the first page of 20 on the io scheduler and maps the response on the main thread. Items go to
 * ItemAdapter and errors to DailyInfoCallback. loadDisposable holds the one request in flight, so
 * both onPause and the next load can cancel it.
 */
package welmevan

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.welmevan.WelmeVanActivity
import com.symetor.asia.market.detail.welmevan.WelmeVanAdapter
import com.symetor.asia.market.detail.news.ViewClickAction
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.watchlist.roottab.viewmodel.RecentWatchErrorHandler
import dailyinfo.DailyInfoCallback
import ui.frame.BaseFrame
import app.handlers.ResponseMapper
import io.reactivex.internal.observers.ConsumerSingleObserver
import app.rx.schedulers.SchedulerProvider
import io.reactivex.android.schedulers.AndroidSchedulers

class WelmeVanView(
    activity: WelmeVanActivity, title: String,
    val period: String
) : BaseFrame(activity, R.layout.market_frame_hot_stock, title) {

    val refreshLayout: SwipeRefreshLayout
    val statusLayout: FailedLoadingEmptyLayout
    /**
     * 获取数据的 Disposable
     */
    private var loadDisposable: ConsumerSingleObserver<*>? = null
    val adapter: WelmeVanAdapter

    init {
        refreshLayout = findViewById(R.id.pull_refresh_layout)
        statusLayout = findViewById(R.id.failed_loading_empty_layout)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        // The adapter receives the recycler view and the period given to this frame.
        adapter = WelmeVanAdapter(recyclerView, period)
        recyclerView.adapter = adapter

        val loadingView =
            StatusUiHelper.createLoadingView(R.color.resource_color_00_00, activity)
        val emptyView = StatusUiHelper
            .createEmptyView(
                activity,
                "resource_skin_color_base1_ff",
                R.string.resource_text_no_content,
                "resource_skin_no_contents",
                ViewClickAction(2)
            )
        statusLayout.setLoadingView(loadingView)
        statusLayout.setEmptyView(emptyView)
        refreshLayout.setOnRefreshListener(ItemAdapter(this))
    }

    override fun onPause() {
        super.onPause()
        // Cancels a load still running when the frame pauses; onStart issues a fresh one.
        loadDisposable?.let {
            if (!it.isDisposed)
                it.dispose()
        }
    }

    override fun onStart() {
        super.onStart()
        loadHotStocks(true)
    }

    fun loadHotStocks(isLoadStatusView: Boolean) {
        // Disposing the previous request first means that only one response can reach the adapter.
        loadDisposable?.let {
            if (!it.isDisposed)
                it.dispose()
        }

        // Only page 1 is requested, so every refresh replaces the list instead of appending to it.
        val pageSize = 20
        // The observeOn call comes before flatMap, so ResponseMapper runs on the main thread.
        // doFinally runs after success, error or disposal, and it receives the same
        // isLoadStatusView flag as doOnSubscribe.
        loadDisposable = ApiProviders.marketProvider
            .getHotStocks(period, 1, pageSize)
            .subscribeOn(SchedulerProvider.io)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(ResponseMapper(2))
            .doOnSubscribe(
                RecentWatchErrorHandler(
                    this,
                    isLoadStatusView
                )
            )
            .doFinally(FinallyAction(this, isLoadStatusView))
            .subscribe(ItemAdapter(this), DailyInfoCallback(this, 2)) as ConsumerSingleObserver<*>
    }
}
