/*
 * Rx Action run when a request ends, in one of two modes chosen by kind. Mode 0 runs a callback
 * and then deletes the file held in an AtomicReference, such as the zip that LogArchiveTask
 * stores. Other kinds dispose a pending PortfolioMapService request by key and remove it from the
 * map.
 */
package com.symetor.asia.middleware.helper

import cn.belnorex.logger.Logs
import com.symetor.asia.trade.portfolio.PortfolioMapService
import app.util.AppDirectories
import io.reactivex.functions.Action
import java.io.File
import java.util.concurrent.atomic.AtomicReference

/**
 * 请求结束时执行的清理动作
 */
class CleanupRunnable(
        private val arg: Any,
        private val ref: Any,
        private val kind: Int,
    ) : Action {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                val action = arg as () -> Unit
                val mergedLogFileReference = ref as AtomicReference<File>

                action()
                // Runs after the callback, so a callback that throws leaves the file in place.
                AppDirectories.delete(mergedLogFileReference.get())
            }
            else -> {
                val key = arg as String
                val svc = ref as PortfolioMapService
                val msg = "PortfolioMapService $key request dispose do in finally"
                Logs.facade.info(msg)
                val reference = svc.pendingRequests.get(key)
                val sub = if (reference is PortfolioMapService.SingleEmitterQueue<*>) reference else null
                sub?.dispose()
                svc.pendingRequests.remove(key)
            }
        }
    }
}
