/*
 * Switches the order-type row's arrow to the blue up chevron when the dialog carrying this
 * listener is shown.
 */
package com.symetor.asia.trade.shortcut.placeorder

import android.content.Context
import android.content.DialogInterface
import com.symetor.asia.trade.R

class ChevronUpOnShowListener(val holder: PlaceOrderTypeViewBinder.ViewHolder, val context: Context) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        holder.arrowImage.background = context.getDrawable(R.drawable.resource_ic_chervon_up_blue)
    }
}
