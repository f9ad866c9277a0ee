/*
 * Describes one feature entry: optional title, icon string resources, visibility, badge and
 * divider flags, a SettingModel defaulting to DefaultModel, and a Context-taking action.
 */
package com.symetor.asia.mine.model

import android.content.Context
import androidx.annotation.StringRes

data class FeatureItem(
    val title: String? = null,
    @StringRes val iconRes: Int,
    @StringRes val startIconRes: Int? = null,
    @StringRes val endIconRes: Int? = null,
    val visible: Boolean = false,
    val hasBadge: Boolean = false,
    val hasDivider: Boolean = false,
    val model: SettingModel = SettingModel.DefaultModel,
    val action: ((Context) -> Unit)
)
