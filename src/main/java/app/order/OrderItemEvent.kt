package app.order

/** Posted on the StickyEventBus when an order changed (placed, amended, cancelled); order lists reload on it. */
object OrderItemEvent {
    @JvmField
    val event: OrderItemEvent = this
}
