/*
 * Routes callbacks from many screens through one class: most callbacks switch on the integer kind,
 * which decides what type owner must be and what type the incoming value must be. A mismatched
 * owner and kind pair fails with a ClassCastException. accept turns request results and errors
 * into Status updates on view models, screen updates, cache writes, or a new page of trade rows
 * for a graph adapter. onRetry, onLoadMore and onRefresh start a reload on the owning page. apply
 * ignores kind, stores a string on the account's user profile and returns it.
 */
package com.symetor.asia.trade.shortcut.order

import android.view.View
import androidx.core.util.Consumer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callback2.StockAnalysisFrame
import app.brief.ui.CompanyDetailFrame
import cn.belnorex.graph.helper.AnimationCallback
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import cn.belnorex.ui.core.keyboard.CustomKeyboardView
import cn.belnorex.ui.core.loadmore2.BaseLoadMoreWrapper
import stock.colors.StockColorUtil
import com.symetor.asia.account.AccountService
import com.symetor.asia.information.comment.CommentActivity
import com.symetor.asia.information.comment.ExpertLineupFragment
import com.symetor.asia.market.detail.ahstock.SoltaDorActivity
import com.symetor.asia.market.detail.ahstock.SoltaDorViewModel
import com.symetor.asia.market.detail.brief.adapter.AbsInfoFooterLoadingAdapter
import com.symetor.asia.market.detail.brief.view.CompanyBuyBackActivity
import com.symetor.asia.market.detail.brief.view.CompanyExecutiveActivity
import com.symetor.asia.market.detail.brief.view.StockDividendActivity
import com.symetor.asia.market.detail.margin.MarginStockActivity
import com.symetor.asia.market.graph.extra.GraphInfoAdapter
import com.symetor.asia.resource.widget.recycler.RecyclerViewBottomListener
import com.symetor.asia.market.graph.layout.GraphInfoListLayout
import com.symetor.asia.market.presenter.HotRankViewModel
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.StatusData
import com.symetor.asia.network.model.Data
import com.symetor.asia.network.model.DataPack
import com.symetor.asia.network.model.market.SoltaDorResp
import com.symetor.asia.network.model.market.AnalysisInfoResp
import com.symetor.asia.network.model.market.QueryLightResp
import com.symetor.asia.network.model.market.StockDetailResp
import com.symetor.asia.network.model.market.TradeDetailMoreResp
import com.symetor.asia.resource.widget.ToastPresenter
import com.symetor.asia.trade.portfolio.viewmodel.PortfolioViewModel
import com.symetor.asia.trade.shortcut.portfolio.PortfolioView
import com.symetor.asia.trade.widget.PortfolioWidgetViewModel
import com.symetor.asia.watchlist.utils.WatchlistUtil
import com.google.common.base.Optional
import com.google.gson.JsonParseException
import app.finance.FinanceComparePage
import io.reactivex.functions.Consumer as ResultConsumer
import app.rx.functions.Mapper
import app.global.KLineGraph
import app.helper.AppUtils
import app.brief.data.MoreActionConfig
import renvonex.StockDetailLoader
import renvonex.StockQuotesLoader
import stockdetail.StockDetailListener
import app.widget.JsonHelper
import watchlist2.WatchlistResponse

/**
 * Shared callback implementation; [kind] selects which action runs on [owner].
 */
class OrderShortCutCallback(
    val owner: Any?,
    val kind: Int
) : FailedLoadingEmptyLayout.RetryListener,
    ResultConsumer<Any>,
    SwipeRefreshLayout.OnRefreshListener,
    BaseLoadMoreWrapper.LoadMoreListener,
    AbsInfoFooterLoadingAdapter.OnLoadMoreListener,
    Mapper<Any,Any>,
    CustomKeyboardView.CancelListener {


    /**
     * The type of t depends on kind: a Throwable for kinds 2, 4, 6 and 19, a response object for
     * kinds 7, 11 and 12, and a page list in the fallback branch. Kinds 3 and 13 ignore t, and any
     * kind not matched below falls to the trade-detail branch.
     */
    override fun accept(t: Any?) {
        when(kind) {
            2 -> {
                val model: PortfolioWidgetViewModel = owner as PortfolioWidgetViewModel
                // LiveData.setValue must run on the main thread, so this consumer has to be
                // observed there.
                model.status.setValue(Status.Failed(t as Throwable))
            }
            3 -> {
                // In kind 3 owner may be null and t is ignored; the util call's return value is
                // discarded, and the log runs either way.
                val  watchlist2: WatchlistResponse ? = owner as WatchlistResponse?
                if (watchlist2 != null) {
                    WatchlistUtil.getWatchlistPersistBeanInfoText(watchlist2)
                }
                Logs.info("start persist watchlist $watchlist2")
            }
            4 -> {
                val vm: HotRankViewModel = owner as HotRankViewModel
                val e = t as Throwable
                vm.statusLiveData.setValue(Status.Failed(e))
                Logs.error("refresh hot rank data failed, error = $e")
            }
            5 -> {
                // Kind 5 forwards t unchanged to a consumer held as owner; t must be a Data or
                // null.
                val finance: Consumer<Data<*>?> = owner as Consumer<Data<*>?>
                finance.accept(t as Data<*>?)
            }
            6 -> {
                val animationComplete: AnimationCallback? = owner as AnimationCallback?
                val e = t as Throwable
                // A null owner skips resuming the animation, but the failure is still logged; a
                // non-null owner must also be a KLineGraph.AnimationResumer.
                if (animationComplete != null) {
                    (animationComplete as KLineGraph.AnimationResumer).resumeAnimation()
                }
                Logs.error("request quotes failed, error = " + e.message)
            }
            7 -> {
                val loader: StockQuotesLoader = owner as StockQuotesLoader
                val resp: QueryLightResp = t as QueryLightResp
                Logs.info("check stock remind success")
                val activity = loader.activity
                // Order buttons show only when status is exactly "1"; any other value, including
                // null, hides them before the bottom bar is redrawn.
                activity.showOrderButtons = resp.status == "1"
                activity.refreshBottomButtons()
            }
            8 -> {
                val stockDetailLoader: StockDetailLoader = owner as StockDetailLoader
                // t must be a present Optional wrapping a DataPack whose resp is a
                // StockDetailResp, since Guava's get() throws on an absent Optional.
                val detailOptional = t as Optional<*>
                val activity = stockDetailLoader.activity
                (activity as StockDetailListener).updateStockDetail(
                    (detailOptional.get() as DataPack<*>).resp as StockDetailResp,
                    (detailOptional.get() as DataPack<*>).isGetFromCache
                )
                (activity as StockDetailListener).onStockDetailReceived(
                    (detailOptional.get() as DataPack<*>).resp as StockDetailResp
                )
            }
            11 -> {
                val soltaDorViewModel = owner as SoltaDorViewModel
                val resp = t as SoltaDorResp
                // Success is published before the response is handled, so observers leave the
                // loading state first.
                soltaDorViewModel.statusLiveData.setValue(Status.Success)
                soltaDorViewModel.handleResponse(resp)
            }
            12 -> {
                val frame:StockAnalysisFrame  = owner as StockAnalysisFrame
                val stockAnalysisInfo = t as AnalysisInfoResp
                // The requested flag is set before the analysis is shown and cached, so the frame
                // counts as loaded even if the cache write below fails.
                frame.requested = true
                frame.showAnalysis(stockAnalysisInfo)
                try {
                    val cache = frame.cache
                    val info = frame.securityInfo
                    // The key joins market code and security code, so each security gets its own
                    // cache entry, for example analysis_data_HK_00700.
                    cache.put(
                        "analysis_data_${info.marketCode}_${info.securityCode}",
                        JsonHelper.gson.toJson(stockAnalysisInfo)
                    )
                } catch (e: JsonParseException) {
                    Logs.errorWithThrowable("AnalysisInfoResp write to disk cache failed, msg = %s", e, e.message)
                }
            }
            13 -> {
                val frame:CompanyDetailFrame  = owner as CompanyDetailFrame
                // Kind 13 ignores t; it shows the failed layout and a toast with the message for a
                // null error code.
                frame.failedLoadingLayout.showFailed()
                ToastPresenter.ToastUtils.showToast(frame.activity, AppUtils.errorCodeMessage(null))
            }
            19 -> {
                val activity = owner as CompanyExecutiveActivity
                val e = t as Throwable
                Logs.errorWithThrowable("request company executive failed", e)
                activity.stateLayout.showFailed()
            }
            23 -> {
                // Kind 23 hands the owner view model and a StatusData to a static loader that
                // processes the data.
                PortfolioViewModel.onPortfolioDataLoaded(owner as PortfolioViewModel, t as StatusData)
            }
            else -> {
                // Kind 26: the next page of trade details for the detail list.
                val adapter = owner as GraphInfoAdapter
                // A null or empty list falls to the else branch and only shows the no-more footer.
                val list = t as List<TradeDetailMoreResp>?
                val rootView: View = adapter.recyclerView
                if (list != null && list.isNotEmpty()) {
                    // A full page of 100 records means more may follow
                    if (list.size < 100) {
                        adapter.showNoMore()
                    } else {
                        adapter.footerView.visibility = View.VISIBLE
                        adapter.loadingProgress.visibility = View.VISIBLE
                        adapter.noMoreText.visibility = View.GONE
                        // When no bottom listener is attached, only the footer views change.
                        val bottomCallback = adapter.bottomListenerRef
                        if (bottomCallback != null) {
                            val listener: RecyclerViewBottomListener = bottomCallback.owner()
                            listener.loading = false
                            listener.hasMore = true
                        }
                    }
                    val tradeItems = ArrayList<GraphInfoListLayout.DealItem>()
                    for (resp in list) {
                        // A non-numeric colorType falls back to 0, the same code passed for the
                        // item's last color argument.
                        val colorType = try {
                            Integer.parseInt(resp.colorType)
                        } catch (e: NumberFormatException) {
                            0
                        }
                        val item = GraphInfoListLayout.DealItem(
                            resp.time,
                            StockColorUtil.getChangeTextColor(colorType, rootView.context),
                            resp.price,
                            resp.amount,
                            StockColorUtil.getChangeTextColor(0, rootView.context)
                        )
                        // A non-numeric id falls back to a sequence of 0.
                        item.sequence = try {
                            Integer.parseInt(resp.id)
                        } catch (e: NumberFormatException) {
                            0
                        }
                        item.side = resp.tradeDirection
                        item.displayText = resp.type
                        tradeItems.add(item)
                    }
                    if (tradeItems.isNotEmpty()) {
                        // lastItemId comes from the last row of this page, so a last row whose id
                        // failed to parse leaves it at 0.
                        adapter.lastItemId = tradeItems[tradeItems.size - 1].sequence
                        val headerItems = adapter.headers
                        val dataItems = adapter.items
                        // Header rows come before data rows in adapter positions, so with 1 header
                        // and 100 rows already loaded, the new rows start at position 101.
                        val insertStart = dataItems.size + headerItems.size
                        val wasEmpty = dataItems.isEmpty()
                        dataItems.addAll(tradeItems)
                        // The first page triggers a full rebind, and later pages notify only the
                        // inserted range.
                        if (wasEmpty) {
                            adapter.notifyDataSetChanged()
                        } else {
                            adapter.notifyItemRangeInserted(insertStart, tradeItems.size)
                        }
                    }
                } else {
                    adapter.showNoMore()
                }
            }
        }
    }

    /**
     * Kind is not checked: owner must be an AccountService and t a String. The value is stored as
     * biometricsVersion and returned unchanged, so the Rx chain continues with the same string.
     */
    override fun apply(t: Any?): Any? {
        val accountService: AccountService = owner as AccountService
        val userId = t as String
        accountService.userProfile.biometricsVersion = userId
        return userId
    }

    /**
     * Kinds 0, 1, 14, 16 and 22 each reload their own page, and any other kind is treated as the
     * margin stock page.
     */
    override fun onRetry() {
        when(kind) {
            0 -> {
                (owner as OrderShortCutView).loadOrders()
            }
            1 -> {
                val portfolioView: PortfolioView = owner as PortfolioView
                Logs.info("stock portfolio tab failed loading empty layout click")
                portfolioView.requestPortfolio()
            }
            14 -> {
                val config:MoreActionConfig  = owner as MoreActionConfig
                Logs.info("home information click retry")
                val onClick = config.onClick
                // When no click action is configured, a retry only logs.
                if (onClick != null) {
                    onClick.invoke()
                }
            }
            16 -> {
                val fragment = owner as ExpertLineupFragment
                Logs.info("ExpertLineupFragment load more click")
                fragment.loadExpertLineup()
            }
            22 -> {
                val compareFragment = owner as FinanceComparePage
                compareFragment.loadCompareData()
            }
            else -> {
                val marginStockActivity = owner as MarginStockActivity
                Logs.info("retry refresh margin stock list")
                marginStockActivity.loadData(true)
            }
        }
    }


    /**
     * Only kinds 15, 18 and 20 react, and any other kind ignores the load-more event.
     */
    override fun onLoadMore() {
        when(kind) {
            // Kinds 18 and 20 are the footer load-more of the company buy-back and dividend lists.
            18 -> (owner as CompanyBuyBackActivity).loadData()
            20 -> (owner as StockDividendActivity).loadData()
            15 -> {
                val activity = owner as CommentActivity
                Logs.info("commentActivity load more spark")
                val loadMoreAdapter = activity.loadMoreAdapter
                // The footer is made visible before comments are requested, so the loading row
                // shows during the fetch.
                loadMoreAdapter.setFooterVisible(true)
                activity.loadMoreComments()
            }
        }
    }

    /**
     * Only kind 10 reacts. It reloads the rank list with the activity's current sort field, sort
     * direction and list type, so a pull-to-refresh keeps the user's ordering.
     */
    override fun onRefresh() {
        when(kind) {
            10 -> {
                val soltaDorActivity = owner as SoltaDorActivity
                Logs.info("on refresh to get ah rank data")
                soltaDorActivity.loadRankList(
                    soltaDorActivity.sortField,
                    soltaDorActivity.sortDirection,
                    soltaDorActivity.listType,
                    true
                )
            }
        }
    }
}
