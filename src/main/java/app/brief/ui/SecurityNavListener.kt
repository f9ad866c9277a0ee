/*
 * A click listener that routes by kind: 0 opens the executive screen, 1 the share split screen,
 * and any other value business commentary with 1 as its second argument. Each receives the frame's
 * market code, stock code and subtitle, or an empty string.
 */
package app.brief.ui

import android.view.View
import app.util.CommonUtils

class SecurityNavListener(val owner: HkBriefCompanyFrame, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> CommonUtils.navigateTo("/market/CompanyExecutiveActivity", owner.securityBasicInfo.marketCode,
                owner.securityBasicInfo.securityCode, owner.subtitle2 ?: "")
            1 -> CommonUtils.navigateTo("/market/SharesSplitActivity", owner.securityBasicInfo.marketCode,
                owner.securityBasicInfo.securityCode, owner.subtitle2 ?: "")
            else -> CommonUtils.navigateToBusinessCommentary(owner.securityBasicInfo.marketCode, 1,
                owner.securityBasicInfo.securityCode, owner.subtitle2 ?: "")
        }
    }
}
