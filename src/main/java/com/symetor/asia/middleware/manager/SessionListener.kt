package com.symetor.asia.middleware.manager

/**
 * A screen that reacts to session errors and login changes; registered through
 * SessionListenerManager while it is in the foreground.
 */
interface SessionListener {

    fun onLoginStateChanged(isCanceled: Boolean, isAlreadyInit: Boolean)

    /**
     * @param sessionErrorCode the server's business code, e.g. "20004"
     */
    fun sessionErrorAction(sessionErrorCode: String)
}
