/*
 * Logs the canonical class name of each fragment as the framework FragmentManager creates and
 * destroys it. All other fragment callbacks keep their default behaviour.
 */
package app.lifecycle

import android.annotation.TargetApi
import android.app.Fragment
import android.app.FragmentManager
import android.os.Build
import android.os.Bundle
import cn.belnorex.logger.Logs

@TargetApi(Build.VERSION_CODES.O)
class FragmentLifecycleLogger : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentCreated(
        fm: FragmentManager,
        f: Fragment,
        savedInstanceState: Bundle?
    ) {
        // The superclass hook runs before logging, so the default behaviour is kept.
        super.onFragmentCreated(fm, f, savedInstanceState)
        Logs.facade.info("${f.javaClass.canonicalName!!} : onFragmentCreated")
    }

    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
        super.onFragmentDestroyed(fm, f)
        Logs.facade.info("${f.javaClass.canonicalName!!} : onFragmentDestroyed")
    }
}
