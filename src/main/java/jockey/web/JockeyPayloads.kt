package jockey.web

import jockey.core.JockeyResponse
import org.json.JSONObject

/**
 * What a @JockeyAction method receives: the page's request and the way to answer it.
 */
class JockeyPayloads {

    var request: JSONObject = JSONObject()

    var response: JockeyResponse? = null

    fun respond(data: JSONObject?) {
        response?.respond(data)
    }
}
