/*
 * Gson matches the JSON key "status" by field name because no SerializedName is given.
 */
package com.symetor.asia.network.model.market

class QueryLightResp(
    val status: String?
)
