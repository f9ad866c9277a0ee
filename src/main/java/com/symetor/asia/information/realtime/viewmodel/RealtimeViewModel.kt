/*
 * Holds the realtime news screen's state as LiveData: the category list, the chosen category, a
 * loaded page of items paired with a flag, and two Status values that both start at Status.Init.
 */
package com.symetor.asia.information.realtime.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.symetor.asia.middleware.model.Status
import model.NewsCategory
import realtime.RealtimeItem

class RealtimeViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The category the news list shows; the first loaded category until one is chosen.
     */
    var currentCategory: NewsCategory? = null
    val status = MutableLiveData<Status>().apply { value = Status.Init }
    val loadStatus = MutableLiveData<Status>().apply { value = Status.Init }

    val items = MutableLiveData<List<NewsCategory>>()
    val loadResult = MutableLiveData<Pair<Boolean, List<RealtimeItem>>>()

}
