/*
 * Handles a successful home-screen response. The type decides which view model the model is cast
 * to and how the payload becomes that model's LiveData value. After publishing the value, every
 * branch disposes the shared CompositeDisposable and calls callback with null to report success,
 * so the subscriptions held there end once one result arrives.
 */
package com.symetor.asia.home.viewmodel

import com.symetor.asia.network.model.home.BannerResp
import com.symetor.asia.network.model.home.NoticeActiveResp
import com.symetor.asia.network.model.information.RealtimeNewsDetailResp
import app.rx.functions.ResultConsumer
import app.hex.DateUtils
import app.brief.data.BannerEntry
import app.brief.data.ItemListHolder
import app.brief.data.MenuItem2
import app.brief.data.MoreActionConfig
import io.reactivex.disposables.CompositeDisposable

class HomeDataConsumer(
    val model: HomeBaseViewModel,
    val disposable: CompositeDisposable,
    val callback: (Throwable?) -> Unit,
    val type: Int
) : ResultConsumer {

    override fun accept(o: Any?) {
        when (type) {
            //最新资讯
            0 -> {
                val viewModel = model as HomeInformationViewModel
                val item = o as List<RealtimeNewsDetailResp?>?

                val list = item?.mapNotNull {
                    it?.let {
                        // updateTime is read as seconds and scaled to milliseconds, so "1700"
                        // becomes 1700000. A missing or non-numeric value falls back to 0.
                        MenuItem2(
                            enabled = true,
                            tag = it.title.orEmpty(),
                            hint = it.thumbnail.orEmpty(),
                            footer = it.author.orEmpty(),
                            code = DateUtils.formatTime(
                                "yyyy-MM-dd HH:mm",
                                "",
                                it.updateTime.orEmpty().toLongOrNull()?.times(1000) ?: 0L
                            ).orEmpty(),
                            action = ArticleDetailAction(it)
                        )
                    }
                } ?: emptyList()

                // A null or empty response gives a fresh empty ArrayList. Otherwise the mapped
                // list is used, and any null entries have already been dropped by mapNotNull.
                viewModel.newsState.value =
                    MoreActionConfig(
                        limit = 2,
                        list = if (item.isNullOrEmpty()) ArrayList<MenuItem2>() else list,
                        moreAction = RealTimeNewsRouteAction
                    )

                disposable.dispose()
                callback.invoke(null)
            }

            //获取banner数据
            1 -> {
                val viewModel = model as HomeBannerViewModel
                val response = o as BannerResp
                // Null entries are filtered out first. If response.list itself is null, the
                // LiveData is set to null rather than to an empty holder.
                viewModel.bannerLiveData.value =
                    response.list?.filterNotNull()?.map {
                        BannerEntry(it.jumpUrl.orEmpty(), it.imgUrl.orEmpty())
                    }?.let {
                        ItemListHolder(ArrayList(it))
                    }

                disposable.dispose()
                callback.invoke(null)
            }

            //顶部提示数据
            else -> {
                // Any type other than 0 and 1 ends up here, so the model must be a
                // HomeTopTipsViewModel or the cast throws.
                val viewModel = model as HomeTopTipsViewModel
                val response = o as NoticeActiveResp
                val items = viewModel.noticeItems
                // Clearing first replaces the previous notices instead of appending to them.
                // buildTipsModel runs afterwards, so it reads the refreshed items.
                items.clear()
                response.list?.let { items.addAll(it.filterNotNull()) }
                viewModel.tipsLiveData.value = viewModel.buildTipsModel()

                disposable.dispose()
                callback.invoke(null)
            }
        }
    }
}
