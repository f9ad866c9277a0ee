/*
 * A setting row: title and summary string resources, checkable and enabled flags, and an optional
 * Context action.
 */
package com.symetor.asia.mine.model

import android.content.Context
import androidx.annotation.StringRes

data class SettingEntry(
    @StringRes val titleRes: Int,
    @StringRes val summaryRes: Int,
    val checkable: Boolean,
    val enabled: Boolean,
    val action: ((Context) -> Unit)?
)
