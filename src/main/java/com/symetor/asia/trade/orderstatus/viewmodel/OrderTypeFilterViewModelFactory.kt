/*
 * Builds view models by reflection: it looks up a public constructor taking Application,
 * OrderFilter and a primitive boolean, which matches OrderFilterViewModel's, and passes the stored
 * values.
 */
package com.symetor.asia.trade.orderstatus.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class OrderTypeFilterViewModelFactory(
    val application: Application?,
    val orderViewModel: OrderFilter,
    val isHistory: Boolean
) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A class without that exact constructor makes getConstructor throw NoSuchMethodException.
        // A null application is passed through as it is.
        return modelClass.getConstructor(Application::class.java, OrderFilter::class.java, Boolean::class.java)
            .newInstance(application, orderViewModel, isHistory)
    }

}
