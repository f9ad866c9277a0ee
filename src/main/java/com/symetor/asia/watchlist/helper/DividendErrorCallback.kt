package com.symetor.asia.watchlist.helper

import android.content.Context
import account.model.UserProfile
import app.brief.ui.CompanyConstituentFrame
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
