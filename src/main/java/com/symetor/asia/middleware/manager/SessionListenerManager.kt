/*
 * Keeps the registered session listeners and, from the first register call on, one main-thread
 * subscription to ActivityTag events on StickyEventBus, whose non-null names it fans out as
 * session error codes.
 */
package com.symetor.asia.middleware.manager

import app.event.StickyEventBus
import com.symetor.asia.base.core.ActivityTag
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the session codes the network layer posts (an ActivityTag on StickyEventBus) to the
 * registered listeners, on the main thread.
 */
object SessionListenerManager {

    /**
     * Copy-on-write so a listener may unregister from inside sessionErrorAction without breaking
     * the loop.
     */
    private val listeners = CopyOnWriteArrayList<SessionListener>()

    private var subscription: Disposable? = null

    @JvmStatic
    fun register(listener: SessionListener) {
        // Registering the same listener twice adds it once, so it is called once per code.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        if (subscription == null) {
            subscription = StickyEventBus.getInstance().observe(ActivityTag::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ tag -> tag.name?.let { dispatchSessionError(it) } }, { })
        }
    }

    @JvmStatic
    fun unregister(listener: SessionListener) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun dispatchSessionError(sessionErrorCode: String) {
        for (listener in listeners) {
            listener.sessionErrorAction(sessionErrorCode)
        }
    }
}
