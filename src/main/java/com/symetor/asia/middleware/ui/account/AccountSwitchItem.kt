/*
 * Row model for one trade account; the popup flips selected, and onSelected receives the tapped
 * item itself.
 */
package com.symetor.asia.middleware.ui.account

import com.symetor.asia.middleware.model.TradeAccountType

class AccountSwitchItem(
    var selected: Boolean,
    val accountType: TradeAccountType,
    val accountNumber: String,
    val onSelected: (item: AccountSwitchItem) -> Unit,
)
