/*
 * Routes one checkbox listener by requestId. Id 0 copies the checked state into a
 * KeyboardController's shifted flag. Any other id sets a FinanceDetailActivity's compare mode and
 * rebuilds its compare data from its current list.
 */
package renvonex

import android.widget.CompoundButton
import com.symetor.asia.market.detail.finance.FinanceDetailActivity
import keyboard.KeyboardController

class CheckedChangeHandler(private val activity: Any, private val requestId: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        when (requestId) {
            0 -> {
                // Only the flag changes; key codes, labels and the shift icon stay as they are.
                val controller = activity as KeyboardController
                controller.shifted = isChecked
            }
            else -> {
                val financeActivity = activity as FinanceDetailActivity
                financeActivity.isCompareMode = isChecked
                financeActivity.buildCompareData(financeActivity.financeDataList)
            }
        }
    }
}
