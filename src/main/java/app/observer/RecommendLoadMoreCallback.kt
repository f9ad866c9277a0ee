/*
 * Handles load-more for the recommend list. onLoadMore shows the footer, then runs BackgroundTask
 * 0 on the background scheduler and delivers its outcome on the main thread. As a consumer, it
 * logs a failed recommendation request and shows the failed state of the fragment's loading
 * layout.
 */
package app.observer

import android.view.View
import io.reactivex.android.schedulers.AndroidSchedulers
import app.rx.functions.ResultConsumer
import app.rx.schedulers.SchedulerProvider
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import cn.belnorex.ui.core.loadmore2.BaseLoadMoreWrapper
import com.symetor.asia.information.R
import com.symetor.asia.information.recommend.RecommendFragment

class RecommendLoadMoreCallback(private val fragment: RecommendFragment) : ResultConsumer,
    BaseLoadMoreWrapper.LoadMoreListener {

    override fun onLoadMore() {
        fragment.apply {
            // The footer is shown before the request starts, so it is visible while the work runs.
            loadMoreWrapper.setFooterVisible(true)

            // The callable runs on the background scheduler and its result or error is delivered
            // on the main thread to the two consumers passed to subscribe.
            io.reactivex.internal.operators.single.SingleFromCallable(BackgroundTask(this, 0))
                .subscribeOn(SchedulerProvider.background)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(android.support.v4.media.session.QuoteCacheCallbacks(7), androidx.appcompat.graphics.drawable.CacheChainCallbacks(4))

        }
    }

    override fun accept(t: Any?) {
        val error = t as Throwable
        Logs.facade.error("get recommended info failed, error = $error")
        // requireView throws IllegalStateException if the fragment's view no longer exists when
        // the error arrives.
        val failed = fragment.requireView().findViewById<View>(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout
        failed.showFailed()
    }
}
