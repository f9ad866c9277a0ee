/*
 * Runs when a stock is picked in the stock filter popup. It closes the popup, puts the stock code
 * in the search field and restyles the filter box as unchecked, brand blue, with the up-down
 * triangle. The box is labelled code.market in upper case, so "00700" and "hk" give "00700.HK".
 */
package com.symetor.asia.trade.orderstatus.view

import android.content.Context
import android.widget.CheckBox
import com.symetor.asia.trade.R
import java.util.Locale

internal class StockFilterPopupWindowSearchHandler(val controller: StockFilterPopupWindow) :
    (String, String) -> Unit {
    override fun invoke(marketCode: String, stockCode: String) {
        controller.dismiss()
        controller.search.setText(stockCode)
        controller.checkBoxState?.run {
            SkinAwareFilterController.applyStyle(
                controller = owner as SkinAwareFilterController,
                context = ownerContext as Context,
                box = checkBox as CheckBox,
                checked = false,
                textColorPrimary = null,
                textColor = R.color.resource_color_brand_blue_49b7ff,
                text = "${stockCode}.${marketCode}".uppercase(Locale.getDefault()),
                drawable = "resource_blue_triangle_up_and_down_selector"
            )
        }
    }

}
