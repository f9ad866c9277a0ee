/*
 * Builds any requested ViewModel by reflection through its public (Application,
 * SwitchAccountViewModel) constructor, passing every instance the same two objects; a class
 * without that exact constructor makes getConstructor throw NoSuchMethodException.
 */
package com.symetor.asia.trade.base.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.symetor.asia.middleware.core.SwitchAccountViewModel

class BaseTradeViewModelFactory constructor(val application: Application, val tradeViewModel: SwitchAccountViewModel) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val constructor = modelClass.getConstructor(Application::class.java, SwitchAccountViewModel::class.java)
        return constructor.newInstance(application, tradeViewModel)
    }
}
