package com.symetor.asia.watchlist.helper

import android.content.Context
import account.model.UserProfile
import app.brief.ui.CompanyConstituentFrame
import app.listener.QuoteLoader
import app.watchlist.WatchlistRepository
import com.symetor.asia.market.controller.MarketRankFrame
import com.symetor.asia.market.presenter.HotRankViewModel
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.network.model.market.DerivativeResp
import com.symetor.asia.network.model.market.MarketNavigationEntranceResp
import com.symetor.asia.network.model.watchlist.WatchlistQueryResp
import entrance.StockDetailContext
import marketmodel.MarketNavEntranceItem
import marketmodel.MarketTabHeaderItem
import stock.StockPanel
import app.brief.ui.HkBriefCompanyFrame
import app.rx.functions.Mapper
import app.rx.functions.ResultConsumer
import app.util.CommonUtils
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.home.controller.CallbackDispatcher
import com.symetor.asia.market.detail.brief.adapter.AbsInfoFooterLoadingAdapter
import com.symetor.asia.market.detail.brief.view.AbsStockBriefActivity
import com.symetor.asia.market.detail.brief.view.MainBusinessCompositionDetailActivity
import com.symetor.asia.market.detail.brief.view.SharesOwnershipChangeActivity
import com.symetor.asia.market.detail.brief.view.StockDividendActivity
import com.symetor.asia.middleware.core.RequestStatus
import com.symetor.asia.middleware.model.AdvertisingInfo
import com.symetor.asia.network.model.user.QuotesLevelInfoResp
import com.symetor.asia.trade.orderstatus.view.StockFilterPopupWindow
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import market.derivatives.DerivativesFrame
import renvonex.DetailConsumer
import renvonex.StockDetailLoader

/**
 * Shared callback of several screens: [kind] selects the body and the type [target] is cast to
 * (a wrong pair throws ClassCastException). Roles: a result or error consumer (accept), a map or
 * flat-map function (apply), a retry listener of a FailedLoadingEmptyLayout (onRetry), a
 * load-more listener (onLoadMore) and a Single source (subscribe).
 */
class DividendErrorCallback(@JvmField val target: Any?, @JvmField val kind: Int) : ResultConsumer,
    Mapper<Any?, Any?>, FailedLoadingEmptyLayout.RetryListener,
    AbsInfoFooterLoadingAdapter.OnLoadMoreListener, SingleOnSubscribe<Any> {

    override fun accept(t: Any?) {
        when (kind) {
            0 -> {
                // the watchlist could not be written to the local store
                Logs.error("persist watchlist failed, error = %s", t)
            }
            3 -> {
                // the full load of the hot rank list failed
                val vm = target as HotRankViewModel
                vm.statusLiveData.setValue(Status.Failed(t as Throwable))
                Logs.error("load hot rank data failed, error = $t")
            }
            4 -> {
                // the navigation entrances of the market page: kept on the loader and shown after
                // the page header
                val loader = target as QuoteLoader
                val frame = loader.view as MarketRankFrame
                val resp = t as MarketNavigationEntranceResp
                val entries = resp.entrances?.filterNotNull()?.map {
                    StockDetailContext(it.id ?: "", it.title ?: "", it.imgUrl ?: "", it.jumpUrl ?: "")
                } ?: emptyList()
                val item = if (entries.isEmpty()) null else MarketNavEntranceItem(entries)
                loader.context = item
                val index = frame.items.indexOfFirst { it is MarketNavEntranceItem }
                if (index >= 0) {
                    if (item == null) frame.items.removeAt(index) else frame.items[index] = item
                } else if (item != null && frame.items.firstOrNull() is MarketTabHeaderItem) {
                    frame.items.add(1, item)
                }
                frame.adapter.notifyDataSetChanged()
            }
            6 -> {
                Logs.error("query index detail failed, error = %s", t)
            }
            7 -> {
                // the index detail, a present Optional<DataPack<StockDetailResp>>, goes to the
                // page the same way a stock detail does
                DetailConsumer(target as StockDetailLoader, 1).accept(t!!)
            }
            15 -> {
                val frame = target as HkBriefCompanyFrame
                frame.failedLoadingLayout.showFailed()
                CommonUtils.showNetworkErrorDialog(frame.context, t as Throwable)
            }
            22 -> {
                val activity = target as StockDividendActivity
                Logs.error("request dividend list failed, error = %s", t)
                // Only a failed first page replaces the list with the failed view.
                if (activity.dividendAdapter.items.isEmpty()) {
                    activity.stateLayout.showFailed()
                }
            }
            29 -> {
                // the derivatives of the stock: the list, its empty view and the tips row
                val frame = (target as QuoteLoader).view as DerivativesFrame
                val list = (t as DerivativeResp).allData ?: emptyList()
                frame.loadingLayout.hideLoading()
                frame.adapter.items = ArrayList(list)
                frame.adapter.notifyDataSetChanged()
                if (list.isEmpty()) frame.loadingLayout.showEmpty() else frame.loadingLayout.showContent()
                frame.setTabVisibility(frame.adapter.hasDelayedItem(), list.isNotEmpty())
            }
            23 -> {
                val dispatcher = target as CallbackDispatcher
                val popup = dispatcher.target as StockFilterPopupWindow
                Logs.error("search stock data list failed, error = %s", t)
                popup.adjustEmptyLayoutHeight()
                popup.failedLoadingEmptyLayout.showFailed()
            }
        }
    }

    override fun apply(t: Any?): Any? {
        return when (kind) {
            5 -> {
                // the watchlist answer becomes the panel: tips, index board and stocks
                val resp = t as WatchlistQueryResp
                val repo = target as WatchlistRepository
                val timeSh = try {
                    java.lang.Long.parseLong(resp.delayInfo?.timeSh)
                } catch (e: NumberFormatException) {
                    0L
                }
                val timeHk = try {
                    java.lang.Long.parseLong(resp.delayInfo?.timeHk)
                } catch (e: NumberFormatException) {
                    0L
                }
                StockPanel(repo.buildTipsConfig(timeSh, timeHk, resp), repo.buildIndexBoard(resp), repo.buildPortfolio(timeSh, timeHk, resp))
            }
            25 -> {
                // the quote level of the login: the counter and stream levels of the user
                val profile = target as UserProfile
                val resp = t as QuotesLevelInfoResp
                profile.quotesLevel.counter = resp.counter?.toIntOrNull()
                profile.quotesLevel.stream = resp.stream?.toIntOrNull()
                profile.status = RequestStatus.SUCCESS
                Single.just(profile)
            }
            else -> t
        }
    }

    override fun onRetry() {
        when (kind) {
            16 -> (target as CompanyConstituentFrame).loadConstituents()
            19 -> (target as AbsStockBriefActivity).loadData()
            20 -> {
                // the page of the filter that is checked now is requested again
                val activity = target as MainBusinessCompositionDetailActivity
                activity.onFilterChanged(activity.filterGroup.checkedRadioButtonId)
            }
            28 -> (target as DerivativesFrame).onStart()
        }
    }

    override fun onLoadMore() {
        when (kind) {
            21 -> (target as SharesOwnershipChangeActivity).loadData()
        }
    }

    /**
     * Kind 24: the Google Play advertising id of the device ("" when it cannot be read).
     */
    override fun subscribe(emitter: SingleEmitter<Any>) {
        val info = AdvertisingInfo.read(target as Context)
        emitter.onSuccess(info.advertisingId.orEmpty())
    }
}
