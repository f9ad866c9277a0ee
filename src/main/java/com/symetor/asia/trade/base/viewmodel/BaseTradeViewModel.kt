/*
 * Gives trade screens one base: the current trade account and its change notifications come
 * straight from the shared SwitchAccountViewModel, while each instance keeps its own page status
 * LiveData, starting at Status.Init. Screens change the status through updatePageStatus and react
 * to it through observePageStatus.
 */
package com.symetor.asia.trade.base.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.TradeAccountBean

/**
 * <p>
 * 交易模块使用的ViewModel基类
 */
open class BaseTradeViewModel constructor(application: Application, val tradeViewModel: SwitchAccountViewModel) : AndroidViewModel(application) {
    /**
     * 当前的交易账户
     */
    val currentTradeAccount: TradeAccountBean?
        get() = tradeViewModel.currentTradeAccount

    /**
     * 当前页面的状态
     */
    val pageStatusData: MutableLiveData<Status> = MutableLiveData<Status>().apply {
        value = Status.Init
    }

    /**
     * 获取页面状态
     */
    fun getPageStatus(): Status? {
        return pageStatusData.value
    }

    fun observePageStatus(owner: LifecycleOwner, observer: Observer<in Status>) {
        pageStatusData.observe(owner, observer)
    }

    fun observerCurrentTradeAccount(owner: LifecycleOwner, observer: Observer<in TradeAccountBean?>) {
        tradeViewModel.observerCurrentTradeAccount(owner, observer)
    }

    fun removeCurrentTradeAccountObserver(observer: Observer<in TradeAccountBean>) {
        tradeViewModel.tradeAccountLiveData.removeObserver(observer)
    }

    @Suppress("unused")
    fun removeObserverPageStatus(observer: Observer<in Status>) {
        pageStatusData.removeObserver(observer)
    }

    /**
     * Set isPost when calling off the main thread: postValue hands the value to the main thread
     * later, and of several posts made before delivery only the last reaches observers; direct
     * assignment must run on the main thread.
     */
    fun updatePageStatus(status: Status, isPost: Boolean = false) {
        if (isPost)
            pageStatusData.postValue(status)
        else
            pageStatusData.value = status
    }
}
