package models

import trade.order.OrderFilter

class TypeRegistration(val type: Class<*>?, val name: String?, val items: List<OrderFilter>) {
    val seenItems: LinkedHashSet<Set<OrderFilter>> = LinkedHashSet()

    init {
        // Records the initial items as a set, so duplicate filters collapse into one.
        seenItems.add(items.toSet())
    }
}
