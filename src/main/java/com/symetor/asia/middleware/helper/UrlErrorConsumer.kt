package com.symetor.asia.middleware.helper

import cn.belnorex.logger.Logs
import io.reactivex.functions.Consumer

/**
 * Logs a failed request to the given url; kind 0 is the biometric device list, 5 a preview photo.
 */
class UrlErrorConsumer(private val url: String, private val kind: Int) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        when (kind) {
            0 -> Logs.facade.error("fetch device list failed, url = $url, error = $error")
            else -> Logs.facade.error("load preview bitmap failed, url = $url, error = $error")
        }
    }
}
