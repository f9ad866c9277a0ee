/*
 * Keeps a process-wide registry of live activities behind one lazily created instance. Its
 * lifecycle tracker adds a weak reference for each created activity, removes it on destroy and
 * remembers the last resumed one. On creation it also attaches fragment logging callbacks to the
 * activity's support or framework fragment manager. It sets a flag while an activity named
 * MainActivity exists, and topActivity reads the list to find the newest activity still usable.
 */
package com.symetor.asia.base.core

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.symetor.asia.base.core.lifecycle.SupportFragmentLifecycleCallbacks
import app.lifecycle.ActivityLifecycleTracker
import app.lifecycle.FragmentLifecycleLogger
import java.lang.ref.WeakReference
import java.util.LinkedList

class AppActivityManager {

    companion object {
        @JvmStatic
        val instance by lazy { AppActivityManager() }
    }

    /**
     * Entries are appended in creation order, so the newest activity is last. Weak references keep
     * the list from holding activities in memory.
     */
    val activities = LinkedList<WeakReference<Activity>>()

    /**
     * This is replaced on every resume and never cleared on destroy, so it can point to a
     * finishing activity or to nothing after collection.
     */
    var currentActivity: WeakReference<Activity>? = null

    val lifecycleCallbacks: ActivityLifecycleTracker

    /**
     * This matches on the simple class name only, so a MainActivity class in any package toggles
     * it. Destroying one of two such instances sets it back to false.
     */
    var mainActivityPresent = false

    init {
        val supportFragmentCallbacks = SupportFragmentLifecycleCallbacks()
        // used for activities that only have the framework fragment manager
        var fragmentCallbacks: FragmentLifecycleLogger? = null
        fragmentCallbacks = FragmentLifecycleLogger()

        lifecycleCallbacks = object : ActivityLifecycleTracker() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                super.onActivityCreated(activity, savedInstanceState)
                if (activity is FragmentActivity) {
                    // The true argument also reports fragments nested inside other fragments.
                    activity.supportFragmentManager.registerFragmentLifecycleCallbacks(
                        supportFragmentCallbacks,
                        true
                    )
                } else {
                    fragmentCallbacks?.also {
                        activity.fragmentManager.registerFragmentLifecycleCallbacks(it, true)
                    }
                }
                if ("MainActivity" == activity::class.java.simpleName) {
                    mainActivityPresent = true
                }
                activities.add(WeakReference(activity))
            }

            override fun onActivityDestroyed(activity: Activity) {
                super.onActivityDestroyed(activity)
                val it = activities.iterator()
                if ("MainActivity" == activity::class.java.simpleName) {
                    mainActivityPresent = false
                }
                while (it.hasNext()) {
                    val ref = it.next()
                    // Activities are matched by identity and only the first match is removed.
                    // Entries whose referent was already collected stay in the list; topActivity
                    // skips them through mapNotNull.
                    if (ref.get() === activity) {
                        it.remove()
                        return
                    }
                }
            }

            override fun onActivityResumed(activity: Activity) {
                currentActivity = WeakReference(activity)
            }
        }.apply {
            // Every callback of this listener has an empty body.
            listener = ActivityListener()
        }
    }

    /**
     * findLast scans from the newest entry. For example, with A, B, C tracked and C finishing,
     * this returns B; with all of them finishing or destroyed, it returns null.
     */
    val topActivity: Activity? get() {
        return activities.mapNotNull {
            it.get()
        }.findLast {
            !(it.isFinishing || it.isDestroyed)
        }
    }

    class ActivityListener :
        ActivityLifecycleListener {
        override fun onMoveToForeground() {}

        override fun onMoveToBackground() {}

        override fun onCreate(tag: ActivityTag?) {}

        override fun onStart(tag: ActivityTag?) {}

        override fun onResume(tag: ActivityTag?) {}

        override fun onPause(tag: ActivityTag?) {}

        override fun onStop(tag: ActivityTag?) {}

        override fun onDestroy(tag: ActivityTag?) {}
    }
}
