/*
 * Names the main tab to switch to and optionally a sub-tab, which is null when none is given.
 */
package com.symetor.asia.middleware.model

import app.tab.TradeOperation

class MainTabSwitchNotify(
    val mainTab: TradeOperation.OperationKind,
    val subTab: TradeOperation.Operation? = null
) {

}
