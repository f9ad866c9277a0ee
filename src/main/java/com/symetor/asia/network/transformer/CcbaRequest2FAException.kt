/*
 * Throwable that carries the OTP timeout and countdown values along with it.
 */
package com.symetor.asia.network.transformer

class CcbaRequest2FAException(
    val otpTimeOut: Long,
    val otpCountDown: Long,
) : Throwable()
