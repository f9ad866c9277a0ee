package com.symetor.asia.base.core

import android.app.Activity

/**
 * Carries an optional name. Listener callbacks also accept a null tag. A tag for [activity] asks it
 * to inject its route arguments into [target].
 */
class ActivityTag(
    val name: String?,
    val activity: Activity? = null,
    val target: Any? = null
)
