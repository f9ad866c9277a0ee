/*
 * Drives pull-to-refresh for the recommend list. onRefresh requests top recommended info for the
 * current account id and subscribes two new instances of this class, one with actionId 2 for
 * success and one with 0 for failure. It adds the resulting disposable to the fragment's
 * destroyDisposables. Both accept paths stop the refresh spinner and differ only in what they log.
 */
package app.observer

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.rx.functions.ResultConsumer
import cn.belnorex.logger.Logs
import com.symetor.asia.information.R
import com.symetor.asia.information.recommend.RecommendFragment
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout

// actionId 0 handles a failed request, any other id a successful one
class RecommendRefreshCallback(
    private val fragment: RecommendFragment,
    val actionId: Int
) : ResultConsumer, SwipeRefreshLayout.OnRefreshListener {

    override fun accept(t: Any?) {
        when (actionId) {
            0 -> {
                val error = t as Throwable
                Logs.facade.error("get top recommended info failed, error = $error")
                val refreshLayout =
                    fragment.requireView().findViewById<View>(R.id.srl_refresh_information) as SkinSwipeRefreshLayout
                refreshLayout.setRefreshing(false)
            }
            else -> {
                // The response string is cast to check its type but is otherwise unused here.
                val response = t as String
                Logs.facade.info("get top recommended info success")

                // requireView throws if the fragment's view is gone, so this relies on the
                // fragment's disposables cancelling the request first.
                val refreshLayout =
                    fragment.requireView().findViewById<View>(R.id.srl_refresh_information) as SkinSwipeRefreshLayout
                refreshLayout.setRefreshing(false)
            }
        }
    }

    /**
     * The actionId of the instance registered as refresh listener is not used here; only the two
     * new instances passed to subscribe matter.
     */
    override fun onRefresh() {
        fragment.apply {
            // Keeping the subscription in destroyDisposables lets it be disposed together with the
            // fragment's other subscriptions.
            destroyDisposables.add(
                recommendViewModel.getRecommendedInfo(
                    AccountManager.get().accountProvider.getAccountId(),
                    "10"
                ).subscribe(RecommendRefreshCallback(this, 2), RecommendRefreshCallback(this, 0))
            )
        }
    }
}
