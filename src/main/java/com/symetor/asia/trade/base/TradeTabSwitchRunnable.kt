package com.symetor.asia.trade.base

import com.symetor.asia.middleware.model.TradeTabSwitchNotify
import app.event.StickyEventBus
import tradeswitch.TradeSwitch
import java.lang.ref.WeakReference

class TradeTabSwitchRunnable(val type: Int, val params: Map<String, Any>, val fragment: TradeHasAccountFragment) :
    Runnable {
    override fun run() {
        // Only types 0 to 2 map to a tab, and any other type posts nothing.
        val task = when (type) {
            0 -> TradeSwitch.Page.Tab.FirstTab(0)
            1 -> TradeSwitch.Page.Tab.SecondTab(params)
            2 -> TradeSwitch.Page.Tab.ThirdTab(2)
            else -> null
        }
        task?.let {
            // Skipped when not added, since requireActivity would throw. The activity is held
            // weakly so the event does not keep it alive.
            if (fragment.isAdded) {
                StickyEventBus.getInstance()
                    .post(TradeTabSwitchNotify(WeakReference(fragment.requireActivity()), it))
            }
        }
    }
}
