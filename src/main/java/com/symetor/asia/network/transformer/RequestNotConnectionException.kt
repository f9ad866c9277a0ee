package com.symetor.asia.network.transformer

/**
 * 网络连接异常
 */
open class RequestNotConnectionException : Throwable("Network not connection")
