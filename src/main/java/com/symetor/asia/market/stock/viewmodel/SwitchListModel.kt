/*
 * Holds a checked flag, a typed list of fold items, and the listener for switch toggles.
 */
package com.symetor.asia.market.stock.viewmodel

import android.widget.CompoundButton
import java.util.ArrayList

class SwitchListModel(
    val checked: Boolean,
    val items: ArrayList<StockFoldInformationItem>,
    val listener: CompoundButton.OnCheckedChangeListener
)
