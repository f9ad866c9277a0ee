/*
 * Function object with no parameters that does nothing when invoked.
 */
package com.symetor.asia.middleware.net.wrapper

internal object AddCollectedNewsAction1 : () -> Unit {
    override fun invoke() {
        // intentionally empty
    }
}
