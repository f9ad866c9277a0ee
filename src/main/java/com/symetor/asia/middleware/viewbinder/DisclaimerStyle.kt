/*
 * Disclaimer row style, defaulting to 15dp top and bottom padding in pixels on a transparent
 * background.
 */
package com.symetor.asia.middleware.viewbinder

import android.graphics.Color
import app.util.CommonUtils

class DisclaimerStyle(
    val paddingTop: Int = CommonUtils.dpToPx(15f),
    val paddingBottom: Int = CommonUtils.dpToPx(15f),
    val backgroundColor: Int = Color.TRANSPARENT
)
