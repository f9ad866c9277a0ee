/*
 * A clickable span on an industry name that opens that industry's market stock list, using the
 * owning frame's current market code, and draws in the paint's link colour without an underline.
 */
package app.brief.ui

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.symetor.asia.network.model.market.HKCoOverviewModel
import app.util.CommonUtils

class IndustryLinkSpan(val industry: HKCoOverviewModel.IndustryModel, val owner: HkBriefCompanyFrame) : ClickableSpan() {
    override fun onClick(widget: View) {
        CommonUtils.navigateToMarketStockList(industry.name, industry.code, owner.securityBasicInfo.marketCode,
            industry.colorType, "1", industry.changeRatio)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.setColor(ds.linkColor)
        ds.setUnderlineText(false)
    }
}
