/*
 * Groups a title and subtitle with a mutable, untyped list of items.
 */
package trade.model

class TitledItems(val title: String,val subtitle: String, val items: ArrayList<Any>)
