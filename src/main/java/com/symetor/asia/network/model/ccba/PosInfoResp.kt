/*
 * Holds the pos_enable_date value as an unparsed nullable string.
 */
package com.symetor.asia.network.model.ccba

import com.google.gson.annotations.SerializedName

class PosInfoResp(@SerializedName("pos_enable_date") val posEnableDate: String?)
