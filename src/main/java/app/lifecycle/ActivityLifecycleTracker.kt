/*
 * Tracks how many activities are started so the app can tell when it moves between foreground and
 * background. The first start sets isForeground and the last stop clears it. On each of these
 * changes it posts a BiometricResult to the sticky event bus, true on entering the foreground and
 * false on leaving it, but only while a listener is set. Creation and destruction only log the
 * activity's class name.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.event.BiometricResult
import app.event.StickyEventBus
import cn.belnorex.logger.Logs
import com.symetor.asia.base.core.AppActivityManager

abstract class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

    // number of started activities; the app is in the foreground while it is above zero
    @JvmField
    var startedCount = 0
    @JvmField
    var isForeground = false
    @JvmField
    var listener: AppActivityManager.ActivityListener? = null

    final override fun onActivityPaused(activity: Activity) {
    }

    final override fun onActivityStarted(activity: Activity) {
        // The check runs before the increment, so only the start that takes the count from 0 to 1
        // counts as entering the foreground.
        if (startedCount == 0) {
            isForeground = true
            if (listener != null) {
                StickyEventBus.getInstance().post(BiometricResult(true))
            }
        }
        startedCount++
    }

    final override fun onActivityStopped(activity: Activity) {
        // The decrement comes first, so the stop that brings the count back to 0 is the one that
        // marks the app as backgrounded.
        startedCount--
        if (startedCount == 0) {
            isForeground = false
            // The listener is only checked for null here and is never called, so a set listener
            // turns on the bus posts.
            if (listener != null) {
                StickyEventBus.getInstance().post(BiometricResult(false))
            }
        }
    }

    final override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logs.facade.info("%s : onActivityDestroyed", activity!!.javaClass.canonicalName)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Logs.facade.info("%s : onActivityCreated", activity!!.javaClass.canonicalName)
    }
}
