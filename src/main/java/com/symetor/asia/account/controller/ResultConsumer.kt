package com.symetor.asia.account.controller

import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.network.model.CcbaEmptyResp
import com.symetor.asia.network.model.CcbaGetHKIDRResp
import io.reactivex.functions.Consumer

/**
 * type decides how accept casts resp, so a response of the wrong class throws ClassCastException.
 */
internal class ResultConsumer private constructor(private val type: Int) : Consumer<Any> {

    companion object {
        private const val DEFAULT = 0
        private const val HKIDR_CONSENT = 2

        /**
         * No separator is added. "step1" plus an IOException with message "x" gives
         * "step1java.io.IOException: x".
         */
        @JvmStatic
        fun appendError(progress: String, throwable: Throwable): String {
            return StringBuilder(progress).append(throwable).toString()
        }

    }
 constructor() : this(DEFAULT) {
}

    // the activity is not kept; this variant refreshes the HKIDR consent flag
    constructor(activity: SmsOtpActivity) : this(HKIDR_CONSENT)

    override fun accept(resp: Any) {
        when (type) {
            DEFAULT -> {
                // DEFAULT expects a CcbaEmptyResp and hands it to BiometricsOtpAction.
                BiometricsOtpHandler.onEmptyResponse(resp as CcbaEmptyResp)
            }

            else -> {
                // A null or empty secAccList makes the flag false.
                val resp = resp as CcbaGetHKIDRResp
                // true when any securities account has not submitted the HKIDR consent yet
                AccountManager.instance.hkidr = resp.secAccList?.any{!it.submittedHKidrConsent} == true
            }
        }
    }
}
