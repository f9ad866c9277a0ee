package jockey.core

import org.json.JSONObject

/**
 * Answers the page for one event it sent.
 */
interface JockeyResponse {
    fun respond(data: JSONObject?)
}
