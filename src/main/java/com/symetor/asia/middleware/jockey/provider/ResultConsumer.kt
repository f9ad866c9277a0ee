package com.symetor.asia.middleware.jockey.provider

import jockey.web.JockeyPayloads
import cn.belnorex.logger.Logs
import io.reactivex.functions.Consumer
import app.widget.JsonHelper
import org.json.JSONException
import org.json.JSONObject

/** Consumer shared by several providers; [kind] selects what is sent back for the captured [target]. */
class ResultConsumer(val target: Any?, val kind: Int) : Consumer<Any?> {
    @Throws(JSONException::class)
    override fun accept(result: Any?) {
        // Kind 0 echoes result, kind 1 ignores it and sends result -1, and any other kind reports
        // result as a failure.
        when(kind) {
            0 -> {
                val data = target as JockeyPayloads
                data.respond(JSONObject(JsonHelper.gson.toJson(result)))
            }
            1 -> {
                val data = target as JockeyPayloads
                data.respond(JSONObject(JsonHelper.gson.toJson(mapOf("result" to -1))))
            }
            else -> {
                // target may be null here, but result must be a Throwable.
                val onFailure = target as (() -> Unit)?
                onShareFailure(onFailure, result as Throwable)
            }
        }

    }
}

/**
 * A share failed: logs the error and runs the failure action, if any.
 */
private fun onShareFailure(onFailure: (() -> Unit)?, error: Throwable) {
    Logs.facade.error("share onError, throwable = $error")
    onFailure?.invoke()
}
