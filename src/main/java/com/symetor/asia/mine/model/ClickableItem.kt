package com.symetor.asia.mine.model

import android.content.Context

/**
 * 可点击选项
 */
data class ClickableItem(
    val title: String?,
    val summary: String?,
    val checked: Boolean,
    val action: ((Context) -> Unit)
)
