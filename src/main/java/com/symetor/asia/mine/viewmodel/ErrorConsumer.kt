package com.symetor.asia.mine.viewmodel

import android.content.Context
import com.symetor.asia.middleware.model.Status
import app.rx.functions.ResultConsumer

// Kind 0 reports to the settings refresh handler, any other kind fails the favorites status
class ErrorConsumer(val target: Any, val kind: Int) : ResultConsumer {
    /**
     * Both casts are unchecked. A target of the wrong type for kind, or a null or non-Throwable
     * value, makes the cast throw.
     */
    override fun accept(throwable: Any?) {
        when (kind) {
            0 -> ClearCacheHandler.handleError(
                context = target as Context,
                throwable = throwable as Throwable
            )

            else -> (target as MyFavoriteViewModel).status.value = Status.Failed(throwable as Throwable)
        }
    }
}
