package com.symetor.asia.mine.model

import android.content.Context

/**
 * FirstSettingModel的空操作
 */
val FirstSettingModelNoOp: ((Context) -> Unit) = {}
