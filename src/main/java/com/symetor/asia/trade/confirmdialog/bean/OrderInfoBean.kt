/*
 * Models the label/value rows of an order confirmation as a sealed hierarchy. Each subclass fixes
 * its label resource and passes a raw value, an optional value string resource, and indent/append
 * flags to the base. valueGetter then builds the displayed text from a Context, so string lookup
 * waits until the row is bound.
 */
package com.symetor.asia.trade.confirmdialog.bean

import android.content.Context
import androidx.annotation.StringRes
import com.symetor.asia.trade.R
import app.hex.DateUtils as DateFormatter
import java.util.Calendar
import java.util.Date

sealed class OrderInfoItem(
    @StringRes val labelRes: Int,
    @StringRes valueId: Int = 0,
    val value: String?,
    val indent: Boolean = false,
    val append: Boolean = false
) {
    /**
     * Result is value only when append is true, then the valueId string only when valueId is
     * positive; AmountItem(valueId, 100) gives "100 " plus that string, while a non-append item
     * with valueId 0 yields an empty string.
     */
    val valueGetter = { context: Context -> (if (append) value else "") + (if (valueId > 0) context.getString(valueId) else "") }
    class AccountItem (accountNum: String) : OrderInfoItem(labelRes = R.string.trade_text_account, value = accountNum)
    class OrderDirectionItem (buyOrSell: String) : OrderInfoItem(labelRes = R.string.trade_text_order_direction, value = buyOrSell)
    class StockNameItem (name: String, code: String) : OrderInfoItem(labelRes = R.string.resource_stock_name_and_code, value = "$name($code)", indent = true)
    class GenericItem(labelRes: Int, valueId: Int, indent: Boolean, append: Boolean, value: String?) : OrderInfoItem(labelRes, valueId, value, indent, append)
    class OrderTypeItem (@StringRes valueId: Int) : OrderInfoItem(labelRes = R.string.resource_order_type, valueId = valueId, value = "")
    class PriceItem (priceValue: String, @StringRes valueId: Int) : OrderInfoItem(labelRes = R.string.trade_price, valueId = valueId, value = priceValue)
    class StopLossPriceItem(priceValue: String) : OrderInfoItem(labelRes = R.string.trade_stop_loss_price, value = priceValue)
    class MinSellPriceItem(priceValue: String) : OrderInfoItem(labelRes = R.string.trade_min_sell_out_price, value = priceValue)
    /**
     * The trailing space in the value keeps the amount apart from the appended unit string.
     */
    class AmountItem (@StringRes valueId: Int, amount: Long) : OrderInfoItem(labelRes = R.string.resource_stock_amount, valueId = valueId, value = "$amount ", append = true)
    /**
     * A null date yields an empty value; otherwise the date is read through a Calendar to inspect
     * its year.
     */
    class ValidDateItem (date: Date?) : OrderInfoItem(labelRes = R.string.resource_valid_date, value = date?.let {
        val currentDate = Calendar.getInstance().apply {
            time = it
        }
        val year = currentDate.get(Calendar.YEAR)
        if (year == 1970) {
            //1970 is the default year for date that doesn't have the year information
            DateFormatter.formatTime("MM/dd", "",
                    it.time)
        } else {
            // Any year other than 1970 is formatted with year, month and day.
            DateFormatter.formatTime("yyyy/MM/dd", "",
                    it.time)
        }
    } ?: "")
}
