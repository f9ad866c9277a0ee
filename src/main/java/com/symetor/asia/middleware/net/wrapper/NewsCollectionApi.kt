package com.symetor.asia.middleware.net.wrapper

import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.net.AppHttpService
import com.symetor.asia.network.model.information.AddNewsReq
import com.symetor.asia.network.model.information.FavoriteCancelReq
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Adds a news item to the user's collection or takes it out. The request runs on the io
 * scheduler; success (a reply with code 0) or failure (any other reply or an error) is called on
 * the main thread. The default callbacks do nothing.
 */
object NewsCollectionApi {

    @JvmStatic
    @JvmOverloads
    fun addCollectedNews(
        newsId: String,
        source: String,
        success: () -> Unit = AddCollectedNewsAction1,
        failure: () -> Unit = AddCollectedNewsAction2
    ): Disposable {
        val req = AddNewsReq()
            .setUin(AccountManager.getInstance().accountProvider.getUserId())
            .setNewsId(newsId)
            .setSource(source)
            .setDevice(AppHttpService.INSTANCE.serviceConfig.getDeviceInfo())
        return ApiProviders.informationProvider.addFavorite(req.query)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (it.isSuccess) success() else failure() }, { failure() })
    }

    /** The same request as addCollectedNews, with no failure callback. */
    @JvmStatic
    fun addCollectedNewsSimple(newsId: String, source: String, success: () -> Unit): Disposable =
        addCollectedNews(newsId, source, success)

    /**
     * isOriginal true sends source as given; otherwise it is sent as the source type number
     * (FavoriteCancelReq.sourceTypeMap).
     */
    @JvmStatic
    @JvmOverloads
    fun cancelFavorite(
        id: String,
        source: String,
        isOriginal: Boolean? = null,
        success: () -> Unit = CancelFavoriteAction1,
        failure: () -> Unit = CancelFavoriteAction2
    ): Disposable {
        val req = FavoriteCancelReq(
            AccountManager.getInstance().accountProvider.getUserId(),
            id,
            AppHttpService.INSTANCE.serviceConfig.getDeviceInfo(),
            source,
            isOriginal == true
        )
        return ApiProviders.informationProvider.cancelFavorite(req)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (it.isSuccess) success() else failure() }, { failure() })
    }
}
