package com.symetor.asia.mine.model

import androidx.annotation.StringRes

/**
 * 标题
 */
data class TitleItem(@StringRes val titleRes: Int)
