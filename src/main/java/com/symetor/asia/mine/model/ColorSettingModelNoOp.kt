package com.symetor.asia.mine.model

import android.content.Context

/**
 * 颜色设置的空操作
 */
val ColorSettingModelNoOp: ((Context) -> Unit) = {}
