package com.symetor.asia.middleware.jockey.provider

import io.reactivex.functions.Consumer
import jockey.web.JockeyPayloads
import org.json.JSONObject

/**
 * Answers a page's request with a success result; kind 20 (simulated trading login) also passes
 * the trade account number it got.
 */
class JockeyTask(private val payloads: JockeyPayloads, private val kind: Int) : Consumer<Any?> {

    override fun accept(value: Any?) {
        val json = JSONObject().put("result", 0)
        if (kind == 20) {
            json.put("accountNum", value?.toString().orEmpty())
        }
        payloads.respond(json)
    }
}
