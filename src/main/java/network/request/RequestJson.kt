/*
 * Gson-bound counterpart of Request: the @SerializedName keys map JSON fields onto private
 * nullable properties that are read back through getters. Every property starts as null and stays
 * null when its key is absent from the input.
 */
package network.request

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class RequestJson : JsonSerializable {

    @SerializedName("id")
    private var id: String? = null
    @SerializedName("url")
    private var url: String? = null
    @SerializedName("method")
    private var method: String? = null
    /**
     * Boxed Long, so a missing timeout reads as null rather than 0.
     */
    @SerializedName("timeout")
    private var timeout: Long? = null
    @SerializedName("params")
    private var params: String? = null
    /**
     * The JSON key is "headers", not the property name, so renaming this property does not change
     * the expected JSON.
     */
    @SerializedName("headers")
    private var headerMap: Map<String, String>? = null

    fun getId(): String? {
        return id
    }

    fun getUrl(): String? {
        return url
    }

    fun getMethod(): String? {
        return method
    }

    fun getTimeout(): Long? {
        return timeout
    }

    fun getParams(): String? {
        return params
    }

    fun getHeaderMap(): Map<String, String>? {
        return headerMap
    }
}
