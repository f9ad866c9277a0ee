/*
 * Applies a StockPanel from the local watchlist to WatchlistViewModel, choosing the path by kind.
 * MERGE_LOCAL marks tabs 0 to 2 as Success and shows the changed local panel at once. It then
 * requests quotes for the same stock marks and sends the result to a second handler of kind
 * MERGE_REMOTE, which shows it. Any other kind is a plain local load, which may leave the list as
 * it is when the local list is empty.
 */
package com.symetor.asia.watchlist.roottab.viewmodel

import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.model.Status
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import stock.StockPanel

/**
 * 本地自选股数据的回调，按 [kind] 分发；其他取值按本地自选股首次加载处理。
 */
class LocalWatchlistHandler(
  @JvmField val kind: Int,
  @JvmField val context: WatchlistViewModel,
) : Consumer<Any> {

  override fun accept(t: Any) {
    // The cast comes before the kind check, so every kind fails with ClassCastException if the
    // stream emits something other than a StockPanel.
    val stockPanel = t as StockPanel

    when (kind) {
      MERGE_LOCAL -> {
          Logs.info("get changed local watchlist success")
          listOf(0, 1, 2).forEach { context.updateTabStatus(it, Status.Success, true) }
          context.totalTabUiState.postValue(stockPanel.tips)
          context.headerState.postValue(stockPanel.indexBoard)
          context.applySortToAllTabs(stockPanel, true)

          Logs.info("start get watchlist quotes for changed local watchlist")
          // Sends every stock mark of the panel just shown, even when the list is empty. The
          // MERGE_REMOTE handler built here shares this view model, and its result arrives on the
          // main thread. Errors go to RxJava's ON_ERROR_MISSING consumer.
          val disposable = context.watchlistRepository
            .updateWatchlist(ArrayList(stockPanel.summary.stocks.map { it.stockMark }))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LocalWatchlistHandler(MERGE_REMOTE, context), Functions.ON_ERROR_MISSING)
          // Adding the request to compositeDisposable means that disposing the container also
          // cancels this request.
          context.compositeDisposable.add(disposable)
        }

      MERGE_REMOTE -> {
          Logs.info("get watchlist quotes for changed local watchlist success")
          context.totalTabUiState.setValue(stockPanel.tips)
          context.headerState.setValue(stockPanel.indexBoard)
          context.applySortToAllTabs(stockPanel, false)
        }

      else -> {
          Logs.info("get local watchlist success")
          listOf(0, 1, 2).forEach { context.updateTabStatus(it, Status.Success, false) }
          context.totalTabUiState.postValue(stockPanel.tips)
          context.headerState.postValue(stockPanel.indexBoard)
          // 本地为空且首个 tab 尚无状态、已失败或仍在加载时，不刷新列表
          if (stockPanel.summary.stocks.isEmpty()) {
            if (context.getMessageContent(0) == null) {
              return
            }
            if (context.getMessageContent(0)?.lastOrNull() is Status.Failed) {
              return
            }
            if (context.getMessageContent(0)?.lastOrNull() is Status.Loading) {
              return
            }
          }
          // An empty panel reaches this line only when tab 0 has a status list whose last entry is
          // neither Failed nor Loading. For example, a last entry of Success lets the empty panel
          // replace the list, and so does an existing but empty status list, because lastOrNull
          // gives null.
          context.applySortToAllTabs(stockPanel, false)
        }
    }
  }

  /**
   * Only kinds 0 and 1 are named here; any other value, such as 2, takes the first-load branch.
   */
  companion object {
    /** 本地自选股变更后的结果，随后拉取行情 */
    const val MERGE_LOCAL = 0

    /** 本地自选股变更后的行情结果 */
    const val MERGE_REMOTE = 1
  }
}
