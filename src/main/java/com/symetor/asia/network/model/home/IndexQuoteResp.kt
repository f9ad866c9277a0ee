/*
 * Gson reads IndexQuoteItem rows from "list"; a missing key leaves list null.
 */
package com.symetor.asia.network.model.home

import com.google.gson.annotations.SerializedName

class IndexQuoteResp(
    @SerializedName(value = "list") val list: List<IndexQuoteItem>?
)
