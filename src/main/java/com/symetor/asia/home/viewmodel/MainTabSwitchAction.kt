/*
 * Posts a MainTabSwitchNotify for the OPTIONAL tab kind with OptionalOperation(4) to the sticky
 * event bus. The given Context is not read. HomeInformationViewModel uses it as the news more
 * action.
 */
package com.symetor.asia.home.viewmodel

import android.content.Context
import app.event.StickyEventBus
import app.tab.TradeOperation
import com.symetor.asia.middleware.model.MainTabSwitchNotify

// 跳转更多 (资讯)
internal object MainTabSwitchAction : (Context) -> Unit {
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
