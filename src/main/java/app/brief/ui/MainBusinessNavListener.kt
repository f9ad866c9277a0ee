/*
 * A click listener for the main-business section of HkBriefCompanyFrame. Kind 0 opens the main
 * business composition detail screen by route, and any other kind opens business commentary with 0
 * as its second argument. Each is given the frame's market code and stock code, plus its subtitle
 * or an empty string.
 */
package app.brief.ui

import android.view.View
import app.dispatch.ArouterNavigator
import app.util.CommonUtils

class MainBusinessNavListener(val owner: HkBriefCompanyFrame, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                ArouterNavigator.getInstance()
                ArouterNavigator.build("/market/MainBusinessCompositionDetailActivity")
                    .withString("marketCode", owner.securityBasicInfo.marketCode)
                    .withString("stockCode", owner.securityBasicInfo.securityCode)
                    .withString("stockSubtitle", owner.subtitle2 ?: "")
                    .navigation()
            }
            else -> CommonUtils.navigateToBusinessCommentary(owner.securityBasicInfo.marketCode, 0,
                owner.securityBasicInfo.securityCode, owner.subtitle2 ?: "")
        }
    }
}
