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
        // Type 0 refreshes data only on an ACTION_DOWN event. Any other type recreates the
        // activity on the main thread, so every page is drawn again in the new colours.
        when (type) {
            0 -> context.run {
                val status = o as EventStatus?
                if (status == EventStatus.ACTION_DOWN) {
                    refreshData()
                }
            }
            else -> {
                val notifier = o as UpsDownsColorNotifier?
                MainThreadExecutor.runOnMainThread(SessionErrorOrRecreateTask(context, 1))
            }
        }
    }
}
