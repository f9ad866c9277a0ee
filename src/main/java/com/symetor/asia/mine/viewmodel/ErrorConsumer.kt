/*
 * Error callback that routes a failure by kind: kind 1 updates a message reminder screen, and any
 * other kind marks a favorites view model as failed.
 */
package com.symetor.asia.mine.viewmodel

import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.mine.R
import com.symetor.asia.mine.controller.MessageReminderActivity
import com.symetor.asia.middleware.model.Status
import app.rx.functions.ResultConsumer

// Kind 1 reports a failed message-reminder load, any other kind fails the favorites status
class ErrorConsumer(val target: Any, val kind: Int) : ResultConsumer {
    override fun accept(throwable: Any?) {
        // target must be the class cast for its kind, and throwable must be a non-null Throwable,
        // or the casts throw.
        when (kind) {
            1 -> {
                Logs.error("get message reminder failed, error = ${(throwable as Throwable).message}")
                (target as MessageReminderActivity).findViewById<FailedLoadingEmptyLayout>(R.id.flel_status_container).showFailed()
            }

            else -> (target as MyFavoriteViewModel).status.value = Status.Failed(throwable as Throwable)
        }
    }
}
