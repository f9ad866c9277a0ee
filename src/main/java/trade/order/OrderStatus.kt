/*
 * Order status filter choices, each pairing a label resource with the list of status code strings
 * it matches.
 */
package trade.order

import com.symetor.asia.trade.R

sealed class OrderStatus(
    final override val stringResId: Int,
    val includedStatuses: List<String>
) : OrderFilter(stringResId) {
    /**
     * AllStatus carries the single marker "total" rather than status codes.
     */
    object AllStatus : OrderStatus(R.string.trade_all_order, listOf("total"))

    object ReceivedStatus : OrderStatus(R.string.trade_order_received, listOf("2", "200", "208"))

    object QueuedStatus : OrderStatus(R.string.trade_order_queued, listOf("3"))

    /**
     * Codes overlap: "2" is also in ReceivedStatus and "3" in QueuedStatus, so a code does not map
     * back to a single status object.
     */
    object UnexecutedStatus : OrderStatus(R.string.resource_order_unexecuted, listOf("2", "3"))

    object PartiallyExecutedStatus : OrderStatus(R.string.trade_order_partially_executed, listOf("4"))

    object ExecutedStatus : OrderStatus(R.string.trade_order_executed, listOf("5"))

    object RejectedStatus : OrderStatus(R.string.trade_order_rejected, listOf("6", "207", "210"))

    object CancelledStatus : OrderStatus(R.string.trade_order_cancelled, listOf("7", "201"))

    object PendingCancelStatus : OrderStatus(R.string.trade_order_pending_cancellation, listOf("203"))

    object ExceptionStatus : OrderStatus(R.string.trade_order_exception, listOf("1"))
}
