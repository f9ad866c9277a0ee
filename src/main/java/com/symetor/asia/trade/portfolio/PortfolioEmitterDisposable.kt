package com.symetor.asia.trade.portfolio

import io.reactivex.disposables.Disposable
import java.util.concurrent.CopyOnWriteArrayList
import reactive.ResultEmitter

class PortfolioEmitterDisposable(
    val disposable: Disposable
) : PortfolioMapService.SingleEmitterQueue {
    /**
     * Iteration works on a snapshot, so adding from another thread never throws. The iterator does
     * not support remove.
     */
    val emitters: CopyOnWriteArrayList<ResultEmitter> = CopyOnWriteArrayList()
    override fun iterator(): MutableIterator<ResultEmitter> {
        return emitters.iterator()
    }

    override fun add(emitter: ResultEmitter) {
        emitters.add(emitter)
    }

    /**
     * Only the request subscription is cancelled. Queued emitters stay in the list.
     */
    override fun dispose() {
        disposable.dispose()
    }

    override fun isDisposed(): Boolean {
        return disposable.isDisposed()
    }
}
