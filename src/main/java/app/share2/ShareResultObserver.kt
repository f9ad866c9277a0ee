/*
 * Adapts an RxJava stream of NetworkErrorCode values into ShareListener callbacks for
 * SharePlatform.WHATSAPP. It holds the listener weakly and disposes its subscription after the
 * first value or error, so it reports at most one result.
 */
package app.share2

import cn.belnorex.share.core.ShareListener
import cn.belnorex.share.core.constant.SharePlatform
import errors.NetworkErrorCode
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.HashMap
import io.reactivex.Observer

class ShareResultObserver(callback: ShareListener?) : Observer<Any> {
    /**
     * A weak reference lets the listener be garbage-collected while the observer is alive; once
     * cleared, results are dropped.
     */
    val callbackRef: WeakReference<ShareListener?> = WeakReference<ShareListener?>(callback)
    val callback: ShareListener?
        get() = callbackRef.get()
    var disposable: Disposable? = null
    override fun onSubscribe(d: Disposable) {
        this.disposable = d
    }

    override fun onNext(info: Any) {
        // Any value that is not a NetworkErrorCode throws ClassCastException here.
        val value = info as NetworkErrorCode

        val callback: ShareListener? = callbackRef.get()
        if (callback != null) {
            // 0: completed, 1: started, 2: failed
            when (value.code) {
                0 -> callback.onShareComplete(SharePlatform.WHATSAPP, HashMap<String, Any>())
                1 -> callback.onShareStart(SharePlatform.WHATSAPP)
                // Code 2 with a null error throws at the !! assertion.
                2 -> callback.onShareError(SharePlatform.WHATSAPP, value.error!!)
                else -> {}
            }
        }
        // Disposing after the first item stops any further values from reaching the listener.
        disposable?.dispose()
    }

    override fun onError(e: Throwable) {
        val callback = callbackRef.get()
        callback?.onShareError(SharePlatform.WHATSAPP, e)
        disposable?.dispose()
    }

    override fun onComplete() {
    }
}
