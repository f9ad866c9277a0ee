/*
 * Holds the order shown on the detail screen and a status that starts at Init; this class changes
 * neither.
 */
package com.symetor.asia.trade.orderstatus.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.symetor.asia.middleware.model.Status
import app.order.OrderItem

class OrderDetailViewModel(application: Application) : AndroidViewModel(application) {
    val orderItem = MutableLiveData<OrderItem>()
    val status = MutableLiveData<Status>().apply {
        value = Status.Init
    }
}
