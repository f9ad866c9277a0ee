/*
 * Login query builder that stores the language and secure parameters under fixed keys in the
 * inherited map. Each setter returns CcbaLoginReq, so chaining keeps the subtype where setParam
 * would not.
 */
package com.symetor.asia.network.model.ccba

import com.symetor.asia.network.model.BaseQueryRequest

class CcbaLoginReq : BaseQueryRequest() {
    fun setLanguage(language: String): CcbaLoginReq {
        setParam(KEY_LANGUAGE, language)
        return this
    }

    fun setSecureParams(secureParams: String): CcbaLoginReq {
        setParam(KEY_SECURE_PARAMS, secureParams)
        return this
    }

    companion object {
        private const val KEY_LANGUAGE = "gLanguage"
        private const val KEY_SECURE_PARAMS = "secureParams"
    }
}
