/*
 * Holds a date as separate year, month and day strings, so callers must join and parse them.
 */
package com.symetor.asia.network.model.trade.resp

import com.google.gson.annotations.SerializedName

class DateItem(
    /** 年 */
    @SerializedName("year") val year: String?,
    /** 月 */
    @SerializedName("month") val month: String?,
    /** 日 */
    @SerializedName("day") val day: String?)
