package jockey.core

import org.json.JSONObject

/**
 * Handles one JS bridge event: params is the event's payload, response answers the page.
 */
interface JockeyHandler {
    fun handle(params: JSONObject?, response: JockeyResponse?)
}
