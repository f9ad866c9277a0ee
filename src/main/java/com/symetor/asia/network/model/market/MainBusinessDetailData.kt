/*
 * Pairs a list of YearResp entries with one MainBusinessModel, both mapped by Gson.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

class MainBusinessDetailData(
        @SerializedName("year_list") val yearList: List<YearResp>?,
        @SerializedName("main_business") val mainBusiness: MainBusinessModel?
)
