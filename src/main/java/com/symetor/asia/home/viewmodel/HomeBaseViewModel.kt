package com.symetor.asia.home.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import io.reactivex.disposables.Disposable

abstract class HomeBaseViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Each refresh returns the disposables it created, so callers can cancel requests still
     * running. The callback gets null when the load succeeded, the error otherwise.
     */
    abstract fun loadData(callback: (Throwable?) -> Unit): ArrayList<Disposable>
}
