/*
 * Posts the same tab switch notification as MainTabSwitchAction, OPTIONAL with
 * OptionalOperation(4), to the sticky event bus. The Context argument is not read.
 */
package com.symetor.asia.home.viewmodel

import android.content.Context
import app.event.StickyEventBus
import app.tab.TradeOperation
import com.symetor.asia.middleware.model.MainTabSwitchNotify

internal object MainTabSwitchFallbackAction : (Context) -> Unit {
    override fun invoke(it: Context) {
        StickyEventBus.getInstance()
            .post(
                MainTabSwitchNotify(
                    TradeOperation.OperationKind.OPTIONAL,
                    TradeOperation.OperationKind.OPTIONAL.OptionalOperation(4)
                )
            )
    }
}
