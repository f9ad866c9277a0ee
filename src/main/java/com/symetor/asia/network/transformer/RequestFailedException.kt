package com.symetor.asia.network.transformer

import app.helper.AppUtils

/**
 * 接口失败异常
 */
open class RequestFailedException(val code: Int?, val data: String? = null) : Throwable(AppUtils.errorCodeMessage(code))
