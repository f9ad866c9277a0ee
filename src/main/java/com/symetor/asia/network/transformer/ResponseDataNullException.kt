package com.symetor.asia.network.transformer

/**
 * 响应数据为null异常
 */
class ResponseDataNullException : Throwable("response data is null")
