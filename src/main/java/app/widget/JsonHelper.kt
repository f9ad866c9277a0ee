package app.widget

import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * The app's shared Gson instance and JSON parser.
 */
object JsonHelper {
    @JvmField
    val gson: Gson = Gson()

    @JvmField
    val parser: JsonParser = JsonParser()

    /**
     * Reads a flat JSON object into a map of its entries as strings. Empty or invalid input gives
     * an empty map; a non-primitive value is kept as its JSON text.
     */
    @JvmStatic
    fun parse(json: String?): Map<String, String> {
        val result = LinkedHashMap<String, String>()
        if (json.isNullOrEmpty()) return result
        try {
            val element = parser.parse(json)
            if (element.isJsonObject) {
                for ((key, value) in element.asJsonObject.entrySet()) {
                    result[key] = if (value.isJsonPrimitive) value.asString else value.toString()
                }
            }
        } catch (e: RuntimeException) {
            // not JSON: no parameters
        }
        return result
    }
}
