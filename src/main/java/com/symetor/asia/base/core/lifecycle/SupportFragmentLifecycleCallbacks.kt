/*
 * Logs the canonical class name of each fragment when it is created or destroyed, for any fragment
 * manager it is registered with. Every other fragment event keeps the base class's behaviour.
 */
package com.symetor.asia.base.core.lifecycle

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cn.belnorex.logger.Logs

/**
 * Usage:
 *
 * <pre>
 * class MainActivity {
 *   override fun onCreate(savedInstanceState: Bundle?) {
 *     super.onCreate(savedInstanceState)
 *     val lcb = SupportFragmentLifecycleCallbacks()
 *     supportFragmentManager.registerFragmentLifecycleCallbacks(lcb, true)
 *   }
 * }
</pre> *
 */
open class SupportFragmentLifecycleCallbacks : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentCreated(
        fm: FragmentManager,
        f: Fragment,
        savedInstanceState: Bundle?
    ) {
        super.onFragmentCreated(fm, f, savedInstanceState)
        // canonicalName is null for anonymous and local classes, so the !! throws for a fragment
        // declared that way.
        Logs.info(f.javaClass.canonicalName!! + " : onFragmentCreated")
    }

    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
        super.onFragmentDestroyed(fm, f)
        Logs.info(f.javaClass.canonicalName!! + " : onFragmentDestroyed")
    }
}
