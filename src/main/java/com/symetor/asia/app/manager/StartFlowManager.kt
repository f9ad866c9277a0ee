/*
 * Holds the start activity weakly so other steps can finish it without keeping it alive.
 */
package com.symetor.asia.app.manager

import android.app.Activity
import java.lang.ref.WeakReference

class StartFlowManager {

    var activityRef: WeakReference<Activity>? = null

    companion object {
        val lazyInstance = lazy { StartFlowManager() }
    }

}
