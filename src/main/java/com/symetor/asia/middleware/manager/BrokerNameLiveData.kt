/*
 * Holds one process-wide LiveData that carries a pair of a Long and a String.
 */
package com.symetor.asia.middleware.manager

import androidx.lifecycle.MutableLiveData
import kotlin.Pair

object BrokerNameLiveData {
    @JvmField
    val brokerNameLiveData: MutableLiveData<Pair<Long, String>> = MutableLiveData()
}
