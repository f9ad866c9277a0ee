/*
 * Runs a Runnable on the main thread: inline when already there, otherwise posted to a Handler
 * created on first need.
 */
package cn.belnorex.utils.android

import android.os.Handler
import android.os.Looper

object MainThreadExecutor {

    @Volatile
    private var mainHandler: Handler? = null

    fun runOnMainThread(runnable: Runnable) {
        if (Looper.getMainLooper().thread === Thread.currentThread()) {
            runnable.run()
            return
        }

        // Double-checked creation under the class lock; @Volatile makes the stored Handler visible
        // to other threads.
        if (mainHandler == null) {
            synchronized(MainThreadExecutor::class.java) {
                if (mainHandler == null) {
                    mainHandler = Handler(Looper.getMainLooper())
                }
            }
        }

        mainHandler?.post(runnable)
    }

}
