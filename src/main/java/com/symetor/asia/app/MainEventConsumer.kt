package com.symetor.asia.app

import cn.belnorex.utils.android.MainThreadExecutor
import com.symetor.asia.base.event.EventStatus
import com.symetor.asia.middleware.model.UpsDownsColorNotifier
import app.rx.functions.ResultConsumer

class MainEventConsumer(
    @JvmField val context: MainActivity,
    @JvmField val type: Int,
) : ResultConsumer {

    // 处理回调
    override fun accept(o: Any?) {
        // Type 0 refreshes data only on an ACTION_DOWN event. Any other type rebuilds all
        // fragments on the main thread, clearing them before relaunching.
        when (type) {
            0 -> context.run {
                val status = o as EventStatus?
                if (status == EventStatus.ACTION_DOWN) {
                    refreshData()
                }
            }
            else -> {
                val notifier = o as UpsDownsColorNotifier?
                MainThreadExecutor.runOnMainThread {
                    // 先清除所有 fragment
                    context.clearFragments()
                    // 再重新启动所有 fragment
                    context.launchFragments()
                }
            }
        }
    }
}
