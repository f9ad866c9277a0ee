/*
 * Tracks the foreground activity. Once lifecycleCallbacks is registered with an Application, each
 * resume replaces currentActivity with a weak reference to that activity. Nothing clears it on
 * pause or destroy, so readers must call get() and handle null after the activity is collected.
 */
package cn.belnorex.share.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.annotation.RestrictTo
import java.lang.ref.WeakReference

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class AppActivityManager {
  /**
   * Null until the first resume is seen. Only the callbacks below assign it.
   */
  var currentActivity: WeakReference<Activity>? = null
    private set

  // Remembers the most recently resumed activity.
  val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
      val reference = WeakReference(activity)
      currentActivity = reference
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
  }

  companion object {
    val INSTANCE: AppActivityManager by lazy { AppActivityManager() }

    /** The same single instance, under the names callers use. */
    @JvmField
    val instance: AppActivityManager = INSTANCE

    @JvmStatic
    fun getInstance(): AppActivityManager = INSTANCE
  }
}
