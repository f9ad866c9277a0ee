package com.symetor.asia.base.core

/**
 * What AppActivityManager tells about the app's activities: the app moving to the foreground or
 * the background, and each lifecycle step (the tag names the activity, or is null).
 */
interface ActivityLifecycleListener {
    fun onMoveToForeground()

    fun onMoveToBackground()

    fun onCreate(tag: ActivityTag?)

    fun onStart(tag: ActivityTag?)

    fun onResume(tag: ActivityTag?)

    fun onPause(tag: ActivityTag?)

    fun onStop(tag: ActivityTag?)

    fun onDestroy(tag: ActivityTag?)
}
