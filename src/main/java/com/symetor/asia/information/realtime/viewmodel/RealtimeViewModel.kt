package com.symetor.asia.information.realtime.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.symetor.asia.middleware.model.Status
import realtime.RealtimeItem
import realtime.RealtimeRepository

class RealtimeViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var repository: RealtimeRepository
    /**
     * Both start at Status.Init, so an observer gets a value as soon as it attaches.
     */
    val status = MutableLiveData<Status>().apply { value = Status.Init }
    val loadStatus = MutableLiveData<Status>().apply { value = Status.Init }

    val items = MutableLiveData<List<RealtimeRepository>>()
    val loadResult = MutableLiveData<Pair<Boolean, List<RealtimeItem>>>()

}
