package com.symetor.asia.network.transformer

/**
 * session失效异常
 */
class CcbaSessionException(val code: Int?, val data: String? = null) : Throwable()
