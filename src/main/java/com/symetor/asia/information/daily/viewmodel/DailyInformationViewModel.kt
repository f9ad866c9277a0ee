/*
 * Holds the daily list's load status, starting at Init, and its latest result, whose third element
 * is the card list.
 */
package com.symetor.asia.information.daily.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.symetor.asia.middleware.model.Status
import dailyinfo.DailyInfoCard

class DailyInformationViewModel(app: Application) : AndroidViewModel(app) {

    val statusLiveData = MutableLiveData<Status>().apply { value = Status.Init }

    val resultLiveData =
        MutableLiveData<Triple<Boolean, ArrayList<String>?, List<DailyInfoCard>?>>()

    /**
     * Null when there is no result, or when the card list is null or empty.
     */
    fun getLastId(): Long? = resultLiveData.value?.third?.lastOrNull()?.id?.toLong()
}
