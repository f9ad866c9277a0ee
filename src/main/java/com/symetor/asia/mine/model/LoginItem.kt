package com.symetor.asia.mine.model

import android.content.Context

/**
 * 登录信息
 */
data class LoginItem(
    val iconRes: Int,
    val title: String?,
    val lastLoginInfo: String,
    val action: ((Context) -> Unit)?
)
