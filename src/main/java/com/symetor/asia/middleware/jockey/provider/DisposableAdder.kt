/*
 * Rx Consumer that adds each Disposable it receives to the given CompositeDisposable, so all of
 * them can be disposed together.
 */
package com.symetor.asia.middleware.jockey.provider

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class DisposableAdder(
    val compositeDisposable: CompositeDisposable
) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        compositeDisposable.add(t)
    }
}
