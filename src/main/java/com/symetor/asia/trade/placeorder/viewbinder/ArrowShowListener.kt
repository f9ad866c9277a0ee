/*
 * Turns the order type field's trailing chevron to point up while a dialog shows;
 * DialogDismissListener points it back down on dismiss.
 */
package com.symetor.asia.trade.placeorder.viewbinder

import android.content.DialogInterface

import com.symetor.asia.trade.R

class ArrowShowListener : DialogInterface.OnShowListener {

    val viewHolder: PlaceOrderStockViewBinder.ViewHolder

    constructor(vh: PlaceOrderStockViewBinder.ViewHolder) {
        viewHolder = vh
    }

    override fun onShow(dialog: DialogInterface?) {
        viewHolder.orderTypeText.setCompoundDrawablesWithIntrinsicBounds(
            0, 0, R.drawable.resource_ic_chervon_up_blue, 0
        )
    }

}
