/*
 * Holds five HTTP method names as an ordered, read-only list.
 */
package app.tab

object HttpMethods {
    val HTTP_METHODS = listOf("GET", "HEAD", "DELETE", "POST", "PUT")
}
