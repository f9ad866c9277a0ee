/*
 * Publishes a successful home quote response. Type 0 turns the first news item into a headline
 * TextAction, and any other type builds the index quote list. Both branches then dispose the
 * shared CompositeDisposable and call callback with null to report success.
 */
package com.symetor.asia.home.viewmodel

import com.symetor.asia.network.model.home.IndexQuoteResp
import com.symetor.asia.network.model.information.RealtimeNewsDetailResp
import app.rx.functions.ResultConsumer
import app.brief.data.IndexQuote
import app.brief.data.TextAction
import app.brief.data.ValueListHolder
import io.reactivex.disposables.CompositeDisposable

class HomeQuoteConsumer(
    val model: HomeBaseViewModel,
    val disposable: CompositeDisposable,
    val callback: (Throwable?) -> Unit,
    val type: Int
) :
    ResultConsumer {
    override fun accept(o: Any?) {
        when (type) {
            0 -> {
                //首条即时资讯
                val viewModel = model as HomeInstantNewsViewModel
                // Only the first element is used. A null or empty list, or a null first element,
                // sets newsState to null.
                val item = (o as List<RealtimeNewsDetailResp?>?)?.firstOrNull()
                viewModel.newsState.value = item?.let {
                    TextAction(
                        text = it.title.orEmpty(),
                        extra = it.contentUrl.orEmpty(),
                        action = InstantNewsArticleAction(it)
                    )
                }

                disposable.dispose()
                callback.invoke(null)
            }

            else -> {
                //指数行情数据
                val viewModel = model as HomeIndexQuoteViewModel
                val item = o as IndexQuoteResp
                val list = ArrayList<IndexQuote>()
                item.list?.filterNotNull()?.forEach {
                    // ct falls back to 0 when it is missing or not an integer. delay is true only
                    // for the exact string "1", so "0", null or "true" all give false.
                    list.add(
                        IndexQuote(
                            stockCode = it.stockCode.orEmpty(),
                            currentPrice = it.currentPrice.orEmpty(),
                            changeRatio = it.changeRatio.orEmpty(),
                            marketCode = it.marketCode.orEmpty(),
                            chineseName = it.chineseName.orEmpty(),
                            englishName = it.englishName.orEmpty(),
                            stockType = it.stockType.orEmpty(),
                            ct = it.ct?.toIntOrNull() ?: 0,
                            delay = (it.delay == "1")
                        )
                    )
                }
                // An empty result, including a null response list, leaves the previous quotes on
                // screen instead of clearing them.
                list.takeIf { it.isNotEmpty() }?.run {
                    viewModel.quoteLiveData.value = ValueListHolder(list)
                }

                disposable.dispose()
                callback.invoke(null)
            }
        }
    }
}
