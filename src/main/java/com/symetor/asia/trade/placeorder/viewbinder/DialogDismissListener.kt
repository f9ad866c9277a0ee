/*
 * On dialog dismiss, resets UI state on the owner that the type code names: the order type
 * chevron, a shortcut label checkbox, a real-time category checkbox, or a KeyboardManager
 * hand-off. The owner is cast to the class its type implies, so the constructor pair must match or
 * closing the dialog throws ClassCastException.
 */
package com.symetor.asia.trade.placeorder.viewbinder

import android.content.DialogInterface
import android.widget.CheckBox

import com.symetor.asia.information.R as InformationR
import com.symetor.asia.trade.R
import com.symetor.asia.information.realtime.RealTimeFragment
import com.symetor.asia.resource.widget.keyboard.KeyboardManager
import com.symetor.asia.trade.shortcut.TradeShortcutContainer

// Dismiss handling shared by several owners; [type] selects how [owner] is treated.
class DialogDismissListener : DialogInterface.OnDismissListener {

    val type: Int
    val owner: Any

    constructor(owner: Any, type: Int) {
        this.owner = owner
        this.type = type
    }

    override fun onDismiss(dialog: DialogInterface?) {
        when (type) {
            TYPE_PLACE_ORDER_STOCK -> {
                (owner as PlaceOrderStockViewBinder.ViewHolder)
                    .orderTypeText
                    .setCompoundDrawablesWithIntrinsicBounds(
                        0, 0,
                        R.drawable.resource_ic_chervon_down_blue, 0
                    )
            }

            // Re-checks the shortcut's current label checkbox.
            TYPE_SHORTCUT -> {
                (owner as TradeShortcutContainer).currentLabelCheckBox.setChecked(true)
            }

            // The !! requires the fragment to have the category selector view cached; otherwise
            // dismissing throws.
            TYPE_REAL_TIME -> {
                (owner as RealTimeFragment).findCachedView<CheckBox>(InformationR.id.cb_category_selector)!!
                    .setChecked(false)
            }

            else -> {
                // Every type other than 0, 1 or 2 lands here, so owner must then be a
                // KeyboardManager.
                KeyboardManager.dispatchDismiss(owner as KeyboardManager, dialog)
            }
        }
    }

    companion object {
        const val TYPE_PLACE_ORDER_STOCK = 0
        const val TYPE_SHORTCUT = 1
        const val TYPE_REAL_TIME = 2
    }

}
