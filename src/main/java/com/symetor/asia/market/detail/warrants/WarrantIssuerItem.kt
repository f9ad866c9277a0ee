package com.symetor.asia.market.detail.warrants

import androidx.annotation.StringRes

/**
 * One chip of the issuer filter: the issuer name sent in the filter (empty for "all"), its label,
 * and whether it is checked. defaultChecked is the state a reset of the filter panel restores.
 */
class WarrantIssuerItem(
    val name: String,
    @StringRes val nameRes: Int,
    val defaultChecked: Boolean = false
) {
    var checked: Boolean = defaultChecked
}
