/*
 * Callback contract asking the implementer to load the page at an index, with an optional string
 * argument.
 */
package callbacks

interface PageLoadListener {

    fun loadPage(index: Int, param: String?)
}
