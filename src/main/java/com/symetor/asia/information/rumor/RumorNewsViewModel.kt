/*
 * Holds the rumor news screen state as LiveData: the request status and a pair of the hasMore flag
 * with the accumulated rows.
 */
package com.symetor.asia.information.rumor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.information.model.CommentItem

internal class RumorNewsViewModel(application: Application) : AndroidViewModel(application) {

    val status = MutableLiveData<Status>()

    /**
     * First is if has more data, Second is data
     */
    val news = MutableLiveData<Pair<Boolean, MutableList<CommentItem>>>()

    init {
        // Starting at Init rather than Loading lets the fragment's first loadNews call pass its
        // guard.
        status.value = Status.Init
    }

}
