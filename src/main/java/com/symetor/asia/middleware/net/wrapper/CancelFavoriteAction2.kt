/*
 * Singleton no-op lambda, usable wherever a () -> Unit is required.
 */
package com.symetor.asia.middleware.net.wrapper

internal object CancelFavoriteAction2 : () -> Unit {
    override fun invoke() {
        // intentionally empty
    }
}
