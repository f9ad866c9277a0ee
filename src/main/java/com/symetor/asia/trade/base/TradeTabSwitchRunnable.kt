/*
 * Turns type into a trade order operation and posts it on the sticky event bus as a
 * TradeTabSwitchNotify. That is the event type TradeTabFragment subscribes to. Types outside 0 to
 * 2 post nothing.
 */
package com.symetor.asia.trade.base

import com.symetor.asia.middleware.model.TradeTabSwitchNotify
import app.event.StickyEventBus
import app.tab.TradeOperation
import java.lang.ref.WeakReference

class TradeTabSwitchRunnable(val type: Int, val params: Map<String, String>, val fragment: TradeHasAccountFragment) :
    Runnable {
    override fun run() {
        val task = when (type) {
            0 -> TradeOperation.OperationKind.ORDER.PositionOperation(0)
            1 -> TradeOperation.OperationKind.ORDER.PlaceOrderOperation(params)
            2 -> TradeOperation.OperationKind.ORDER.OrderOperation(2)
            else -> null
        }
        task?.let {
            // requireActivity throws once the fragment is not added, so posting is skipped then.
            // The activity is held weakly.
            if (fragment.isAdded) {
                StickyEventBus.getInstance()
                    .post(TradeTabSwitchNotify(WeakReference(fragment.requireActivity()), it))
            }
        }
    }
}
