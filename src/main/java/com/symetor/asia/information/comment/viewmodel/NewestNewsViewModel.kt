/*
 * Holds a load status, starting at Init, and the newest news list for observers.
 */
package com.symetor.asia.information.comment.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.information.model.NewsItem

class NewestNewsViewModel(application: Application) : AndroidViewModel(application) {

    val statusLiveData: MutableLiveData<Status> = MutableLiveData<Status>().apply {
        value = Status.Init
    }

    /**
     * First is whether another page may exist and second is the accumulated list, as built by
     * NewsLoadFailureHandler.
     */
    val newsLiveData: MutableLiveData<Pair<Boolean, List<NewsItem>>> = MutableLiveData()
}
