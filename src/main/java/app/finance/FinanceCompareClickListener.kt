/*
 * Reacts to clicks in the finance frame according to the kind fixed at construction. Kind 0 routes
 * to the compare screen with the owner's market code, stock code, stock name and selected item
 * code. Kind 1 opens the owner's unit-type popup at the clicked view, and any other kind shows a
 * hint dialog.
 */
package app.finance

import android.view.LayoutInflater
import android.view.View
import app.market.ui.PositionedDialog
import com.symetor.asia.market.R
import app.dispatch.ArouterNavigator

class FinanceCompareClickListener(private val owner: FinanceFrame, private val kind : Int) : View.OnClickListener{

    override fun onClick(anchorView: View) {
        when(kind){
            0 -> {
                ArouterNavigator.getInstance().build("/market/FinanceCompareActivity")
                    .withString("marketCode", owner.marketCode)
                    .withString("stockCode", owner.stockCode)
                    .withString("stockName", owner.mStockName)
                    .withInt("itemType", owner.getSelectedCode())
                    .navigation()
            }

            1 -> owner.mUnitTypePopup.showAt(anchorView, -50, -5)

            else -> {
                val popup = PositionedDialog(owner.activity)
                val view = LayoutInflater.from(owner.context)
                    .inflate(R.layout.market_layout_popup_compare_hint, null)
                popup.setContentView(view)
                // The listener is given the inflated content view, not the anchor, so skin
                // handling runs on the dialog's own views once it is shown.
                popup.setOnShowListener(PopupShowSkinListener(owner, view))
                popup.showAt(anchorView, 0, -15)
            }
        }
    }
}
