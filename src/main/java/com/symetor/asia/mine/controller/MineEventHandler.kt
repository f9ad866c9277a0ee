/*
 * One object serves as both an Rx Consumer and a retry listener for a failed-loading layout,
 * acting on the activity it was given. Any emitted item sets selectedFloatColor on an
 * AppFirstSettingActivity. A retry calls request() on a MessageReminderActivity when action is 1,
 * and otherwise reloads favorites on a MyFavoriteActivity.
 */
package com.symetor.asia.mine.controller

import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import io.reactivex.functions.Consumer

class MineEventHandler(private val activity: BaseTranslucentActivity, private val action: Int) :
    Consumer<Any?>, FailedLoadingEmptyLayout.RetryListener {

    override fun accept(t: Any?) {
        // app up and down color changed
        val target = activity as AppFirstSettingActivity
        Logs.i("app up and down color changed")
        target.selectedFloatColor = true
    }

    override fun onRetry() {
        when (action) {
            1 -> {
                val messageReminderActivity = activity as MessageReminderActivity
                messageReminderActivity.request()
            }
            else -> {
                val myFavoriteActivity = activity as MyFavoriteActivity
                myFavoriteActivity.loadFavorites(false)
            }

        }
    }
}
