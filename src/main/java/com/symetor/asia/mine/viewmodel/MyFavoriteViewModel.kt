package com.symetor.asia.mine.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ExternalLiveData
import androidx.lifecycle.MutableLiveData
import app.handlers.ResponseMapper
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.mine.model.FavoriteItem
import com.symetor.asia.network.model.information.MyFavoriteResp
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MyFavoriteViewModel(application: Application) : AndroidViewModel(application) {
    val status = MutableLiveData<Status>()
    /**
     * The list is changed in place by CancelAction, which does not repost favorites; removedIndex
     * reports each removal instead.
     */
    val favorites = MutableLiveData<Pair<Boolean, MutableList<FavoriteItem>>>()

    // Index of the removed favorite, or -1 when nothing was removed
    val removedIndex = ExternalLiveData<Int>()

    var selectedId: String? = null

    // The server's cursor of the next page; "" for the first page and when no page follows
    private var next: String = ""

    /**
     * Loads the first page (loadMore false) or the page after the loaded ones: status goes
     * Loading, then Success with the list posted as (has more pages, all loaded items), or
     * Failed (ErrorConsumer kind 2).
     */
    fun connectFavoritesResp(loadMore: Boolean): Disposable {
        if (!loadMore) next = ""
        status.value = Status.Loading
        return ApiProviders.informationProvider
            .listFavorites(AccountManager.getInstance().accountProvider.getUserId(), next, PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(ResponseMapper(2))
            .subscribe({ data ->
                val resp = data as MyFavoriteResp
                next = resp.next.orEmpty()
                val page = resp.list.orEmpty().map {
                    FavoriteItem(
                        it.newsId.orEmpty(), it.source.orEmpty(), it.title.orEmpty(), it.thumbnail.orEmpty(),
                        it.collectedTime?.toLongOrNull() ?: 0L, it.source.orEmpty(), it.contentUrl.orEmpty()
                    )
                }
                val list = if (loadMore) favorites.value?.second ?: mutableListOf() else mutableListOf()
                list.addAll(page)
                status.value = Status.Success
                favorites.value = Pair(next.isNotEmpty(), list)
            }, ErrorConsumer(this, 2))
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
