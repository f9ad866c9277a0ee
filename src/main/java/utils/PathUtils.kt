package utils

/**
 * Path helpers.
 */
object PathUtils {

    /**
     * Joins the parts with the separator, e.g. ("/", "Documents", "p004", "a.pdf") gives
     * "Documents/p004/a.pdf".
     */
    @JvmStatic
    fun join(separator: String, vararg parts: String): String = parts.joinToString(separator)
}
