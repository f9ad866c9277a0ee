/*
 * Applies a StockPanel from a remote watchlist request to WatchlistViewModel. Every kind sets the
 * tips and the index board and re-sorts all tabs with the false flag. Kinds differ only in the log
 * line and in whether tabs 0 to 2 are first marked Success. INITIAL_QUOTES and the default branch
 * mark them; SILENT and POST_MODIFY do not.
 */
package com.symetor.asia.watchlist.roottab.viewmodel

import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.model.Status
import io.reactivex.functions.Consumer
import stock.StockPanel

/**
 * 远端自选股结果的回调，按 [kind] 分发；其他取值按服务端版本覆盖处理。
 */
class WatchlistResultHandler(
  @JvmField val kind: Int,
  @JvmField val context: WatchlistViewModel,
) : Consumer<Any> {

  override fun accept(t: Any) {
    // The cast comes before the kind check, so every kind requires a StockPanel.
    val panel = t as StockPanel
    when (kind) {
      INITIAL_QUOTES -> {
          Logs.info("get init watchlist quotes success")
          listOf(0, 1, 2).forEach { context.updateTabStatus(it, Status.Success, false) }
          context.totalTabUiState.setValue(panel.tips)
          context.headerState.setValue(panel.indexBoard)
          context.applySortToAllTabs(panel, false)
        }

      POST_MODIFY -> {
          Logs.info("request watchlist for merge success")
          context.totalTabUiState.setValue(panel.tips)
          context.headerState.setValue(panel.indexBoard)
          context.applySortToAllTabs(panel, false)
        }

      SILENT -> {
          Logs.info("silent refresh watchlist success")
          context.totalTabUiState.setValue(panel.tips)
          context.headerState.setValue(panel.indexBoard)
          context.applySortToAllTabs(panel, false)
        }

      else -> {
          // Any kind outside 0 to 2, such as 3, reaches this branch.
          Logs.info("replace watchlist by server version success")
          listOf(0, 1, 2).forEach { context.updateTabStatus(it, Status.Success, false) }
          context.totalTabUiState.setValue(panel.tips)
          context.headerState.setValue(panel.indexBoard)
          context.applySortToAllTabs(panel, false)
        }
    }
  }

  companion object {
    /** 静默刷新自选股 */
    const val SILENT = 0

    /** 初始化自选股行情 */
    const val INITIAL_QUOTES = 1

    /** 合并用的自选股请求 */
    const val POST_MODIFY = 2
  }
}
