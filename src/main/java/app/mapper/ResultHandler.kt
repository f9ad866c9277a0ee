/*
 * Handles results by kind. Kind 0 only logs the start of a margin stock query, kind 1 publishes
 * top searches, and any other kind applies a manual watchlist refresh. The two-argument
 * constructor fixes kind to 1 for a TopSearchesViewModel. state, and for kinds 1 and up the value
 * too, must match the type each branch casts to, or the cast throws ClassCastException.
 */
package app.mapper

import io.reactivex.functions.Consumer
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.topsearches.TopSearchesViewModel
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistViewModel
import stock.StockPanel

/**
 * ResultHandler implementation of Consumer.
 */
class ResultHandler(
    private val reverse: Int,
    private val kind: Int,
    private val state: Any?
) : Consumer<Any?> {

    constructor(reverse: Int, state: TopSearchesViewModel) : this(reverse, 1, state)

    override fun accept(value: Any?) {
        when (kind) {
            0 -> {
                val marketCode = state as String
                Logs.info("start to query margin stock list, marketCode = $marketCode, reverse = $reverse")
            }
            1 -> {
                val viewModel = state as TopSearchesViewModel
                val result = value as List<*>
                // A non-empty list sets the margin status to 2 when reverse is 1 and the normal
                // status otherwise. An empty list changes neither, but it is still published.
                if (result.isNotEmpty()) {
                    val manager = AccountManager.getInstance()
                    if (reverse == 1) {
                        manager.marginStatus = 2
                    } else {
                        manager.normalStatus = 2
                    }
                }
                viewModel.topSearchesLiveData.value = viewModel.mapToItems(result.toMutableList())
            }
            else -> {
                val viewModel = state as WatchlistViewModel
                val result = value as StockPanel

                Logs.info("manual refresh watchlist success")
                viewModel.lastRefreshTime = System.currentTimeMillis()
                // reverse is passed to updateTabStatus as the tab to mark Success, after the
                // refresh time has been stamped.
                viewModel.updateTabStatus(reverse, Status.Success, false)
                viewModel.totalTabUiState.value = result.tips
                viewModel.headerState.value = result.indexBoard
                viewModel.applySortToAllTabs(result, false)
            }
        }
    }
}
