package jockey.web

import jockey.core.JockeyHandler

/**
 * The actions a page can call, by name, and the id counter for events sent to the page.
 */
class HandlerRegistry {

    val handlers: HashMap<String, JockeyHandler> = HashMap()

    /**
     * Id of the next event sent to the page (JockeyHost.triggerJsEvent).
     */
    var callbackId: Int = 0

    /**
     * Set by the host page; notified when the page acknowledges an event sent to it.
     */
    var messageCallback: Any? = null
}
