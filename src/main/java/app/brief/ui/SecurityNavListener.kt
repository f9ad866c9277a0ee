package app.brief.ui

import android.view.View
import kotlin.reflect.full.a_2

/**
 * kind 0 and 1 each open a fixed route; every other value takes the else branch. A null subtitle
 * is passed as an empty string.
 */
class SecurityNavListener(val owner: HkBriefCompanyFrame, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> a_2.Z("/market/CompanyExecutiveActivity", owner.securityBasicInfo.marketCode,
                owner.securityBasicInfo.securityCode, owner.subtitle2 ?: "")
            1 -> a_2.Z("/market/SharesSplitActivity", owner.securityBasicInfo.marketCode,
                owner.securityBasicInfo.securityCode, owner.subtitle2 ?: "")
            else -> a_2.V(owner.securityBasicInfo.marketCode, 1,
                owner.securityBasicInfo.securityCode, owner.subtitle2 ?: "")
        }
    }
}
