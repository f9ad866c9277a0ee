/*
 * Pairs an untyped list of items with a boolean flag saying whether it is expanded.
 */
package app.chart.model

class FlaggedList(val items: ArrayList<*>, val expanded: Boolean) {
}
