/*
 * Passes one checkbox's checked state to one of several targets, chosen by the integer type given
 * at construction. The target is cast to the class that type expects, so a mismatched target and
 * type throw ClassCastException on the first toggle. Type 0 opens or closes the warrants filter
 * panel, type 1 sets a trading flag, type 2 switches a text view between one ellipsized line and
 * full text, and any other type hides the target view when checked.
 */
package com.symetor.asia.market.detail.warrants

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.core.view.isGone
import androidx.core.view.isVisible
import cn.belnorex.logger.Logs
import com.symetor.asia.market.R
import com.symetor.asia.market.widget.StockInfoLayout
import com.symetor.asia.market.stock.StockPageState
import tracker.EventTracker

class WarrantsCheckedChangeListener(val target: Any, val type: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (type) {
            0 -> (target as WarrantsActivity).run {
                // The applied filter is read before anything changes: opening the panel shows it,
                // and closing it sets the checkbox's activated look from it.
                val beforeFilterStatus = filterModel
                EventTracker.track()
                Logs.info("on click warrants filter checkbox, checked status = $isChecked")
                if (isChecked) {
                    // The panel edits issuerFilterModel, so copying the applied filter into it
                    // makes each opening start from what is currently applied.
                    issuerFilterModel.setTo(beforeFilterStatus)
                    updateFilterPanel(beforeFilterStatus)
                    findViewById<View>(R.id.icd_filter).isVisible = true
                } else {
                    findViewById<View>(R.id.icd_filter).isVisible = false
                    // Tab counts are redrawn only when no list request is running; the != false
                    // test treats a null observer the same as a disposed one.
                    if (presenter.listObserver?.isDisposed != false) {
                        counts.run {
                            updateTabCounts(false, get(0), get(1), get(2), get(3), get(4))
                        }
                    }
                    // Activated marks the checkbox whenever a non-default filter is in effect.
                    findViewById<CheckBox>(R.id.cb_filter).isActivated = !beforeFilterStatus.isDefault()
                }
            }
            1 -> (target as StockPageState).run {
                tradeEnabled = isChecked
            }
            2 -> (target as StockInfoLayout).run {
                contentView.ellipsize = if (isChecked) TextUtils.TruncateAt.END else null
                contentView.setSingleLine(isChecked)
            }
            else -> (target as View).run {
                // Checked makes the view GONE, and unchecked makes it visible again.
                isGone = isChecked
            }
        }
    }
}
