package com.symetor.asia.middleware.helper

import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

/**
 * MainActivity's own hooks: observe() while it lives, onMainCreated() at the end of onCreate.
 * Neither MainActivity nor any other file of the tree tells what they start, so they start
 * nothing (README, open gaps).
 */
object MainPageHelper {

    /** The subscription MainActivity keeps until it is destroyed; none is known. */
    @JvmStatic
    fun observe(): Disposable = Disposables.disposed()

    @JvmStatic
    fun onMainCreated() {
    }
}
