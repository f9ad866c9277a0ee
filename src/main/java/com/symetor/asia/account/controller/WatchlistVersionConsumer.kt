/*
 * Checks watchlist versions against a fixed version and logs or reacts to the result of a version
 * update.
 */
package com.symetor.asia.account.controller

import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.core.WatchlistStatus
import com.symetor.asia.network.model.Response
import app.event.StickyEventBus
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

internal class WatchlistVersionConsumer(private val version: Long) :
    Predicate<Long>, Consumer<Any> {

    /**
     * True when the given value is at most version; with version 5, the value 5 passes and 6 does
     * not.
     */
    override fun test(response: Long): Boolean {
        return response <= version
    }

    override fun accept(t: Any) {
        val response: Response<*> = t as Response<*>
        if (response.isSuccess) {
            Logs.info("update watchlist version success, version is $version")
        } else {
            val code = response.code
            // Only code 5000 posts UPDATE_VERSION on the sticky bus; a null or other code just
            // logs the failure.
            if (code == null || code != 5000) {
                Logs.error("update watchlist version fail, version is $version, code is ${response.code}")
                return
            }
            StickyEventBus.getInstance().post(WatchlistStatus.UPDATE_VERSION)
        }
    }
}
