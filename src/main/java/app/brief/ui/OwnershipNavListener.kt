/*
 * A click listener that routes by kind: 0 opens the ownership change screen, 1 the dividend
 * screen, and any other value the buy-back screen. Each is given the frame's current market code
 * and stock code, plus its subtitle or an empty string when that is null.
 */
package app.brief.ui

import android.view.View
import app.util.CommonUtils

class OwnershipNavListener(val owner: HkBriefCompanyFrame, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> CommonUtils.navigateTo("/market/SharesOwnershipChangeActivity", owner.securityBasicInfo.marketCode,
                owner.securityBasicInfo.securityCode, owner.subtitle2 ?: "")
            1 -> CommonUtils.navigateTo("/market/StockDividendActivity", owner.securityBasicInfo.marketCode,
                owner.securityBasicInfo.securityCode, owner.subtitle2 ?: "")
            else -> CommonUtils.navigateTo("/market/CompanyBuyBackActivity", owner.securityBasicInfo.marketCode,
                owner.securityBasicInfo.securityCode, owner.subtitle2 ?: "")
        }
    }
}
