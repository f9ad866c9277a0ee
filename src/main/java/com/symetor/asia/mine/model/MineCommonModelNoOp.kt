package com.symetor.asia.mine.model

import android.content.Context

/**
 * 个人中心通用的空操作
 */
val MineCommonModelNoOp: ((Context) -> Unit) = {}
