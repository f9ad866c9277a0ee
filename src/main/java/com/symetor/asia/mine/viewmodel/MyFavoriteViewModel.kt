package com.symetor.asia.mine.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ExternalLiveData
import androidx.lifecycle.MutableLiveData
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.mine.model.FavoriteItem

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
}
