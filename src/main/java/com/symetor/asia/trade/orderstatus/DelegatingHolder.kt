/*
 * Packs several unrelated callback roles into one object with two untyped slots, primary and
 * secondary. Each override casts the slots to the type its role needs, so the constructor used
 * decides which methods work, and a mismatched call throws ClassCastException. The no-argument
 * constructor builds the weak-value cache from a HashMap and a ReentrantLock. The other
 * constructors store two of the given objects.
 */
package com.symetor.asia.trade.orderstatus

import android.content.Context
import cache.ReferenceCache
import com.symetor.asia.market.stock.StockDelegate
import com.symetor.asia.resource.widget.RepeatingButton
import com.symetor.asia.trade.confirmdialog.OrderConfirmDialog
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderAmountViewBinder
import javax.inject.Provider
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.MaybeObserver
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

class DelegatingHolder : MaybeObserver<Any>, RepeatingButton.RepeatingButtonListener, ReferenceCache,
    dagger.internal.Factory<Any>, OrderConfirmDialog.OrderRequestProvider {
    override fun onSubscribe(d: Disposable) {
        // If primary already holds the disposed marker, DisposableHelper.replace disposes d
        // instead of storing it. Otherwise it swaps d in without disposing the previous value.
        DisposableHelper.replace(primary as AtomicReference<Disposable>, d)
    }

    override fun onSuccess(t: Any) {
        (secondary as MaybeObserver<Any?>).onSuccess(t)
    }

    override fun onError(e: Throwable) {
        (secondary as MaybeObserver<Any?>).onError(e)
    }

    override fun onComplete() {
        (secondary as MaybeObserver<Any?>).onComplete()
    }

    fun onDurationChanged(duration: Int) {
        // do nothing
    }

    /**
     * Press and each repeat call both lower the amount, so holding the button keeps decreasing it.
     */
    override fun onRepeat(repeatingButton: RepeatingButton?) {
        (primary as PlaceOrderAmountViewBinder).viewModel.minusStockAmount()
    }

    /**
     * Releasing the button hands focus back to the holder's input view.
     */
    override fun onRelease(repeatingButton: RepeatingButton?) {
        (secondary as PlaceOrderAmountViewBinder.ViewHolder).input.requestFocus()
    }

    override fun onPress(repeatingButton: RepeatingButton?) {
        (primary as PlaceOrderAmountViewBinder).viewModel.minusStockAmount()
    }

    constructor(primary: Any?, secondary: Any?) {
        this.primary = primary
        this.secondary = secondary
    }

    val primary: Any?
    val secondary: Any?
    override fun lock() {
        (secondary as ReentrantLock).lock()
    }

    override fun unlock() {
        (secondary as ReentrantLock).unlock()
    }

    constructor() {
        primary = HashMap<Any?, Any?>()
        secondary = ReentrantLock()
    }

    /**
     * Values are wrapped in WeakReference, so the cache does not keep them alive. The unlock in
     * finally runs even if the map write throws.
     */
    override fun put(key: Any?, value: Any?) {
        val lock = secondary as ReentrantLock
        lock.lock()
        try {
            (primary as HashMap<Any?, Any?>)[key] = WeakReference(value)
        } finally {
            lock.unlock()
        }
    }

    constructor(sslSocketFactory: SSLSocketFactory, trustManager: X509TrustManager) {
        primary = sslSocketFactory
        secondary = trustManager
    }

    override fun get(): Any {
        return Pair(
            (primary as StockDelegate).get() as Context,
            (secondary as Provider<*>).get() as Any
        )
    }

    /**
     * Unlike put, store writes without taking the lock itself. lock() and unlock() expose the same
     * ReentrantLock for callers that need to bracket it.
     */
    override fun store(key: Any?, value: Any?) {
        (primary as HashMap<Any?, Any?>)[key] = WeakReference<Any?>(value)
    }

    override fun lookup(key: Any?): Any? {
        val value = (primary as HashMap<Any?, Any?>)[key]
        // Returns null both for an absent key and for a value the garbage collector has already
        // cleared, so callers see the two cases the same way.
        return if (value != null) {
            (value as Reference<*>).get()
        } else {
            null
        }
    }

    /**
     * The loading view is shown before the request function runs, and orderType is not used here.
     */
    override fun submitOrder(orderType: String): Disposable {
        (primary as OrderConfirmDialog).showLoading()
        return (secondary as () -> Disposable).invoke()
    }

    // the first argument is not kept
    constructor(label: String?, primary: String?, secondary: String?) {
        this.primary = primary
        this.secondary = secondary
    }
}
