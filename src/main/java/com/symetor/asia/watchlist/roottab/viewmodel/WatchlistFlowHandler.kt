/*
 * Runs the watchlist start-up, post-delete refresh and recent-watch steps of WatchlistViewModel as
 * RxJava callbacks. With INITIAL_STARTED, accept shows the first panel and then starts a quote
 * refresh. Success of that refresh goes to WatchlistResultHandler.INITIAL_QUOTES, and failure
 * comes back to this class as INITIAL_ERROR. apply ignores kind: it shows the recent-watch quotes
 * it receives at once and returns a Single that fetches fresh ones through three mapping steps.
 */
package com.symetor.asia.watchlist.roottab.viewmodel

import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.jockey.provider.TaggedCallback as ProviderFunction
import com.symetor.asia.middleware.model.Status
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.SingleSource
import io.reactivex.internal.operators.single.SingleMap
import app.watchlist.QuoteSubscriber as WatchlistFetchMapper
import app.watchlist.QuoteTransformer as WatchlistDiffMapper
import app.watchlist.QuoteErrorHandler as WatchlistStateMapper
import stock.StockPanel
import stock.StockQuote

/**
 * 自选股初始化、删除后刷新及近期浏览的 RxJava 回调，按 [kind] 分发。
 * [apply] 不区分 [kind]，用于拉取近期浏览股行情。
 */
class WatchlistFlowHandler(
  @JvmField val kind: Int,
  @JvmField val context: WatchlistViewModel,
) : Consumer<Any>, Function<Any, SingleSource<Any>> {

  @Suppress("UNCHECKED_CAST")
  override fun accept(t: Any) {
    when (kind) {
      INITIAL_STARTED -> {
          val stockPanel = t as StockPanel
          context.totalTabUiState.postValue(stockPanel.tips)
          context.headerState.postValue(stockPanel.indexBoard)
          // An empty first panel is not applied, so the tabs are not re-sorted until the quotes
          // arrive.
          if (stockPanel.summary.stocks.isNotEmpty()) {
            context.applySortToAllTabs(stockPanel, true)
          }
          val watchlistRepository = context.watchlistRepository
          watchlistRepository.suspended = false
          val cachedBean = watchlistRepository.cachedBean
          // The codes come from the repository's cached bean, not from the panel just shown. For
          // example, a cache holding marks A and B requests [A, B]. With no cache, or a null stock
          // list, the request gets an empty list.
          val codes = if (cachedBean != null && cachedBean.summary.stocks != null) {
            cachedBean.summary.stocks.map { it.stockMark }
          } else {
            emptyList()
          }
          val fetchWatchlist = watchlistRepository.fetchWatchlist(codes, true, true)
          val providerFunction = ProviderFunction(watchlistRepository, 9, codes, cachedBean)
          // The chain runs in this order: fetch, then ProviderFunction with the same codes and
          // cached bean, then refreshWatchlist. The result is observed on the main thread.
          watchlistRepository.refreshWatchlist(SingleMap(fetchWatchlist, providerFunction))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
              WatchlistResultHandler(WatchlistResultHandler.INITIAL_QUOTES, context),
              WatchlistFlowHandler(INITIAL_ERROR, context)
            )
        }

      INITIAL_ERROR -> {
          val th = t as Throwable
          Logs.error("get init watchlist quotes failed, error = $th")
          // Marks tabs 0 to 2 as failed with the same throwable; tab 3, which the recent-watch
          // paths use, is left as it is.
          listOf(0, 1, 2).forEach { context.updateTabStatus(it, Status.Failed(th), false) }
        }

      RECENT_WATCH_LOCAL -> {
          // The cast is unchecked, so a list holding other element types fails only when
          // applySortAndUpdate reads an element.
          val list = t as List<StockQuote>
          Logs.info("get recent watch local stock success")
          context.applySortAndUpdate(3, list, false)
        }

      else -> {
          // 删除自选股后重新获取的结果
          val stockPanel2 = t as StockPanel
          // Any kind other than 1 to 3, such as 0, lands in this branch.
          Logs.info("get watchlist after deleted success, stock: ${stockPanel2.summary.stocks.map { it.stockMark }}")
          context.totalTabUiState.setValue(stockPanel2.tips)
          context.headerState.setValue(stockPanel2.indexBoard)
          context.applySortToAllTabs(stockPanel2, false)
        }
    }
  }

  @Suppress("UNCHECKED_CAST")
  override fun apply(t: Any): SingleSource<Any> {
    // Shows the given quotes on tab 3 straight away with the true flag, then builds the fetch
    // chain. Nothing is subscribed here, so the fetch runs only when the caller subscribes to the
    // returned Single.
    val results = t as List<StockQuote>
    val codes = results.map { it.stockMark }
    context.applySortAndUpdate(3, results, true)
    Logs.info("start get recent watch stock: $codes")
    val tradeRepository = context.tradeRepository
    val fetched = tradeRepository.fetchWatchlist(codes, true, false)
    val mapped = SingleMap(fetched, WatchlistFetchMapper(tradeRepository, 1))
    val diffed = SingleMap(mapped, WatchlistDiffMapper(tradeRepository, 3))
    // Each SingleMap wraps the previous one, so the steps run in this order: fetch,
    // WatchlistFetchMapper(1), WatchlistDiffMapper(3), WatchlistStateMapper(2).
    return SingleMap(diffed, WatchlistStateMapper(tradeRepository, 2))
  }

  companion object {
    /** 初始化自选股完成，继续拉取行情 */
    const val INITIAL_STARTED = 1

    /** 初始化自选股行情失败 */
    const val INITIAL_ERROR = 2

    /** 近期浏览本地数据回写 */
    const val RECENT_WATCH_LOCAL = 3
  }
}
