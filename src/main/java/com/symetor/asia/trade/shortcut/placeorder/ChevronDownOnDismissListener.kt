/*
 * Swaps the order-type row's arrow back to the blue down chevron once the dialog carrying this
 * listener is dismissed.
 */
package com.symetor.asia.trade.shortcut.placeorder

import android.content.Context
import android.content.DialogInterface
import com.symetor.asia.trade.R

class ChevronDownOnDismissListener(val holder: PlaceOrderTypeViewBinder.ViewHolder, val context: Context) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        holder.arrowImage.background = context.getDrawable(R.drawable.resource_ic_chervon_down_blue)
    }
}
