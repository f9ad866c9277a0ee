/*
 * Holds a request's id, url and timeout, plus a nullable method, params and header map, in private
 * read-only properties exposed only through explicit getters, so an instance never changes after
 * construction.
 */
package network.request

import com.symetor.asia.network.model.JsonSerializable

/**
 * 请求对象
 */
class Request constructor(
        private val id: String,
        private val url: String,
        private val method: String?,
        private val timeout: Long,
        private val params: String?,
        private val headerMap: Map<String, String>?
) : JsonSerializable {

    fun getId(): String {
        return id
    }

    fun getUrl(): String {
        return url
    }

    fun getMethod(): String? {
        return method
    }

    fun getTimeout(): Long {
        return timeout
    }

    fun getParams(): String? {
        return params
    }

    /**
     * Returns the map given to the constructor as is, which may be null.
     */
    fun getHeaderMap(): Map<String, String>? {
        return headerMap
    }
}
