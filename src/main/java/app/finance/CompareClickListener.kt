/*
 * Lets a FinanceFrame switch between its finance and industry comparison panels. A click moves the
 * activated state to the clicked tab, then calls the frame method that matches the tab's view id.
 */
package app.finance

import android.view.View
import cn.belnorex.logger.Logs
import com.symetor.asia.market.R

class CompareClickListener(val frame: FinanceFrame) : View.OnClickListener {

    /**
     * The tab that is currently activated; it starts as the frame's finance tab, which
     * FinanceFrame also activates when it builds its views.
     */
    var mSelectedView: View

    init {
        mSelectedView = frame.mFinanceCmpTab
    }

    override fun onClick(view: View) {
        if (view != mSelectedView) {
            mSelectedView.isActivated = false
            mSelectedView = view
            view.isActivated = true
        }

        val clickId = view.id
        if (clickId == R.id.tv_finance_cmp) {
            Logs.e("finance compare clicked")
            frame.showFinanceCompare()
        } else if (clickId == R.id.tv_industry_cmp) {
            Logs.e("industry compare clicked")
            frame.showIndustryCompare()
        }
    }
}
