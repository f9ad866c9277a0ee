package com.symetor.asia.mine.model

import android.content.Context

/**
 * 可基于{@link Context}进行自定义操作
 */
data class CallbackItem(val action: ((Context) -> Unit)?)
