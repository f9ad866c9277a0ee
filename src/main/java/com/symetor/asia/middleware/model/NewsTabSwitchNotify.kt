/*
 * Wraps one TradeOperation.Operation tab for a tab switch; unlike the main-tab notice, it has no
 * sub-tab.
 */
package com.symetor.asia.middleware.model

import app.tab.TradeOperation

class NewsTabSwitchNotify(
    val tab: TradeOperation.Operation
) {

}
