package models

import trade.order.OrderFilter

/**
 * One option group of the order filter: its options (items, the first being the group's "all")
 * and seenItems, the options currently checked. A new group starts with only "all" checked, the
 * state resetSelected() restores.
 */
class TypeRegistration(val type: Class<*>?, val name: String?, val items: List<OrderFilter>) {
    val seenItems: LinkedHashSet<OrderFilter> = LinkedHashSet()

    init {
        items.firstOrNull()?.let { seenItems.add(it) }
    }
}
