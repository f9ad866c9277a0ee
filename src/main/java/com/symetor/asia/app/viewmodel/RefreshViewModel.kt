package com.symetor.asia.app.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

class RefreshViewModel(application: Application) : AndroidViewModel(application) {
    var lastRefreshTime: Long = 0
    var refreshIntervalMillis: Long = 0
}
