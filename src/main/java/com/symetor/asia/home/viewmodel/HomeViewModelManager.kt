/*
 * Runs loadData on every registered HomeBaseViewModel and folds their outcomes into one Status in
 * statusLiveData. Each loadData returns the disposables it owns. The shared callback waits until
 * all of them are disposed, then posts Failed with the recorded error or Success, and clears the
 * list.
 */
package com.symetor.asia.home.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.symetor.asia.middleware.model.Status
import io.reactivex.disposables.Disposable

class HomeViewModelManager(application: Application) : AndroidViewModel(application) {
    val viewModels = linkedSetOf<HomeBaseViewModel>()
    val disposables = arrayListOf<Disposable>()
    private var hasError: Boolean = false
    private var failedStatus: Status? = null
    val statusLiveData = MutableLiveData<Status>().apply {
        value = Status.Init
    }

    fun request() {
        // A request already in flight is not restarted.
        if (statusLiveData.value == Status.Loading) return
        hasError = false
        statusLiveData.value = Status.Loading
        for (viewModel in viewModels) {
            viewModel.loadData {
                if (it != null) {
                    hasError = true
                    // Only the latest error is kept. If two requests fail, the error from the
                    // later callback is reported.
                    failedStatus = Status.Failed(it)
                }
                // the status is only reported once every request has finished
                for (disposable in disposables) {
                    if (!disposable.isDisposed) return@loadData
                }
                when {
                    hasError -> {
                        // failedStatus is set in the same call that sets hasError.
                        statusLiveData.value = failedStatus
                    }
                    else -> {
                        statusLiveData.value = Status.Success
                    }
                }
                // Clearing lets the next request start from an empty list.
                disposables.clear()
            }.let {
                disposables.addAll(it)
            }
        }
    }

    public override fun onCleared() {
        super.onCleared()
        // Disposing stops requests still in flight, so their consumers and callbacks do not run
        // after clearing.
        disposables.forEach {
            it.dispose()
        }
        disposables.clear()
        statusLiveData.value = Status.Init
    }
}
