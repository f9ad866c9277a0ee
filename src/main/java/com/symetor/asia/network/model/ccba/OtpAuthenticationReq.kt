/*
 * Query builder that puts the one-time password under the oneTimePassword key and returns itself
 * for chaining.
 */
package com.symetor.asia.network.model.ccba

import com.symetor.asia.network.model.BaseQueryRequest

class OtpAuthenticationReq : BaseQueryRequest() {
    fun setOneTimePassword(oneTimePassword: String): OtpAuthenticationReq {
        setParam(KEY_ONE_TIME_PASSWORD, oneTimePassword)
        return this
    }

    companion object {
        private const val KEY_ONE_TIME_PASSWORD = "oneTimePassword"
    }
}
