package com.symetor.asia.network.transformer

import java.io.IOException

/**
 * 主动取消请求时
 */
class CcbaForceInterruptException : IOException()
