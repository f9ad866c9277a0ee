package jockey.web

import jockey.core.JockeyHandler
import jockey.core.JockeyResponse
import org.json.JSONObject

/**
 * All handlers registered under one action name; each one gets the event.
 */
class CompositeHandler : JockeyHandler {

    var handlers: ArrayList<JockeyHandler> = ArrayList()

    override fun handle(params: JSONObject?, response: JockeyResponse?) {
        for (handler in handlers) {
            handler.handle(params, response)
        }
    }
}
