/*
 * Keeps string query parameters in a private map. setParam and removeParam return this, so
 * subclasses can chain calls. query hands out that same map without copying it.
 */
package com.symetor.asia.network.model

import java.util.HashMap

open class BaseQueryRequest {
    private val params: HashMap<String, String> = HashMap()

    open fun getPrintableParam(): String {
        return params.toString()
    }

    fun removeParam(key: String): BaseQueryRequest {
        params.remove(key)
        return this
    }

    fun getParam(key: String): String? {
        return params[key]
    }

    /**
     * Setting a key that already exists replaces its earlier value.
     */
    fun setParam(key: String, value: String): BaseQueryRequest {
        params[key] = value
        return this
    }

    val query: Map<String, String>
        get() = params
}
