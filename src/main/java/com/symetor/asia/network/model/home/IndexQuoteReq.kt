/*
 * Request body: Gson writes the list of strings under the key "data".
 */
package com.symetor.asia.network.model.home

import com.google.gson.annotations.SerializedName

class IndexQuoteReq(
    @SerializedName(value = "data") val list: List<String>
)
