/*
 * Holds two request timestamps in milliseconds in an application-scoped view model; both start at
 * zero.
 */
package com.symetor.asia.app.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

class RefreshViewModel(application: Application) : AndroidViewModel(application) {
    var ccbaRequestTimeMillis: Long = 0
    var yyRequestTimeMillis: Long = 0
}
