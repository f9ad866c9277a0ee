/*
 * Handles watchlist status events and load-more requests for a WatchlistFragment. accept clears
 * the fragment's news list and hides the load-more footer after a watchlist add, delete or version
 * update. onLoadMore shows the footer and requests 10 more items for the view model's
 * pendingQuery.
 */
package watchlist

import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.loadmore2.BaseLoadMoreWrapper
import com.symetor.asia.information.portfolio.WatchlistFragment
import com.symetor.asia.middleware.core.WatchlistStatus
import app.rx.functions.ResultConsumer

/**
 * 刷新状态监听及加载更多监听
 */
class WatchlistNewsListener(private val target: WatchlistFragment) : ResultConsumer, BaseLoadMoreWrapper.LoadMoreListener {
    override fun accept(t: Any?) {
        // A null value returns early; a non-null value of another type fails the cast with
        // ClassCastException.
        val newsStatus = t as WatchlistStatus? ?: return
        when (newsStatus) {
            WatchlistStatus.ADD_WATCHLIST, WatchlistStatus.DELETE_WATCHLIST, WatchlistStatus.UPDATE_VERSION -> {
                Logs.info("Watchlist status = ${newsStatus.name}, reset watchlist news item list")
                target.adapter.setItems(ArrayList<Any>())
                target.loadMoreWrapper.setFooterVisible(false)
            }
            else -> {
                // do nothing
            }
        }
    }

    override fun onLoadMore() {
        Logs.info("Watchlist news fragment load more")
        target.loadMoreWrapper.setFooterVisible(true)
        target.watchlistViewModel.run {
            // The request's disposables are tracked in the fragment's destroyDisposables.
            target.destroyDisposables.addAll(
                this.queryPortfolioNewsList(
                    10,
                    this.pendingQuery,
                    true
                )
            )
        }
    }
}
