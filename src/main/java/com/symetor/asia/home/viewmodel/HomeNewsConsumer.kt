/*
 * Consumes the result of a news request for HomeInformationViewModel and writes the news block
 * state into its newsState LiveData. With mode 0 the value is a PortfolioNewsResp, which is mapped
 * to at most five MenuItem2 rows. Any other mode treats the value as a Throwable, sets a state
 * carrying RetryRefreshAction and logs the failure. Both paths dispose the shared
 * CompositeDisposable before invoking the callback, which lets a caller that checks isDisposed see
 * the request as finished.
 */
package com.symetor.asia.home.viewmodel

import cn.belnorex.logger.Logs
import com.symetor.asia.network.model.information.PortfolioNewsResp
import app.brief.data.MenuItem2
import app.brief.data.MoreActionConfig
import io.reactivex.disposables.CompositeDisposable
import app.hex.DateUtils

class HomeNewsConsumer(
    private val viewModel: HomeInformationViewModel,
    private val cachedList: List<*>,
    private val disposable: CompositeDisposable,
    private val callback: (Throwable?) -> Unit,
    private val mode: Int
) : io.reactivex.functions.Consumer<Any> {
    override fun accept(result: Any) {
        when (mode) {
            0 -> {
                val response = result as PortfolioNewsResp
                var newspageList: List<MenuItem2>? =
                    response.list?.filterNotNull()?.takeIf { it.isNotEmpty() }?.map { newsItem ->
                        val stockInfo = newsItem.stockInfos?.takeIf { it.isNotEmpty() }?.get(0)
                        val stockName = stockInfo?.stockName ?: ""
                        val stockCode = stockInfo?.stockCode ?: ""
                        val marketCode = stockInfo?.marketCode ?: ""
                        val stockType = stockInfo?.stockType ?: ""
                        val title = newsItem.title ?: ""
                        val timestamp = try {
                            // A missing or non-numeric timestamp throws NumberFormatException here
                            // and falls back to 0.
                            java.lang.Long.parseLong(newsItem.timestamp)
                        } catch (e: NumberFormatException) {
                            0L
                        }
                        // The parsed value is multiplied by 1000 before formatting, so a timestamp
                        // of 90 is passed as 90000.
                        val timeText = DateUtils.formatTime("yyyy-MM-dd HH:mm", "", timestamp * 1000) ?: ""
                        MenuItem2(
                            false,
                            stockName,
                            stockCode,
                            marketCode,
                            stockType,
                            title,
                            "",
                            "",
                            timeText,
                            NewsStockInfoAction(newsItem, stockInfo)
                        )
                    }
                // the cached list does not change the shown model
                cachedList.isEmpty()
                // A null list, including one from an empty or all-null response list, becomes an
                // empty ArrayList. A list of 8 items is cut to its first 5.
                newspageList = if (newspageList != null && newspageList.isNotEmpty()) {
                    if (newspageList.size > 5) newspageList.take(5) else newspageList
                } else {
                    ArrayList()
                }
                viewModel.newsState.value = MoreActionConfig(null, 2, newspageList, MainTabSwitchAction)
                disposable.dispose()
                callback(null)
            }
            else -> {
                val error = result as Throwable
                // the cached list does not change the shown model
                cachedList.isEmpty()
                viewModel.newsState.value =
                    MoreActionConfig(RetryRefreshAction(viewModel), 1, moreAction = RealTimeNewsRouteFallbackAction)
                Logs.error("request home global stock market of realtime news info failed, error = ${error.message}")
                disposable.dispose()
                callback(error)
            }
        }
    }
}
