/*
 * Pairs an index with a count; label is set at construction and never reassigned.
 */
package app.config2

class ItemConfig(val index: Int, val count: Int) {
    val label = ""
}
