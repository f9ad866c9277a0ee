/*
 * Holds a running request's Disposable and queues the single emitters waiting on it, so a failure
 * handler can reach all of them.
 */
package com.symetor.asia.trade.portfolio

import io.reactivex.disposables.Disposable
import java.util.concurrent.CopyOnWriteArrayList
import io.reactivex.SingleEmitter

class PortfolioEmitterDisposable(
    val disposable: Disposable
) : PortfolioMapService.SingleEmitterQueue<Any?> {
    val emitters: CopyOnWriteArrayList<SingleEmitter<Any?>> = CopyOnWriteArrayList()
    override fun emitters(): MutableIterator<SingleEmitter<Any?>> {
        // The iterator walks a snapshot: emitters offered during a loop are skipped, and calling
        // its remove throws UnsupportedOperationException.
        return emitters.iterator()
    }

    override fun offer(emitter: SingleEmitter<Any?>) {
        emitters.add(emitter)
    }

    override fun dispose() {
        disposable.dispose()
    }

    override fun isDisposed(): Boolean {
        return disposable.isDisposed()
    }
}
