/*
 * Holds a load status, starting at Init, and the latest list of label pairs for observers.
 */
package com.symetor.asia.information.comment.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.symetor.asia.middleware.model.Status
import results.LabelPair

class ExpertLineupViewModel(application: Application) : AndroidViewModel(application) {

    val statusLiveData: MutableLiveData<Status> = MutableLiveData<Status>().apply {
        value = Status.Init
    }

    /**
     * Stays null until a list is posted.
     */
    val lineupLiveData: MutableLiveData<List<LabelPair>> = MutableLiveData()
}
