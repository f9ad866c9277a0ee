package com.symetor.asia.middleware.viewbinder

import android.graphics.Color
import kotlin.reflect.full.a_2

/**
 * Both paddings are pixel values passed to setPadding. The background defaults to transparent.
 */
class DisclaimerStyle(
    val paddingTop: Int = a_2.G(15f),
    val paddingBottom: Int = a_2.G(15f),
    val backgroundColor: Int = Color.TRANSPARENT
)
