/*
 * Holds a checked flag, a list of unspecified element type, and a toggle listener.
 */
package com.symetor.asia.market.stock.viewmodel

import android.widget.CompoundButton
import java.util.ArrayList

class SwitchListState(
    val checked: Boolean,
    val items: ArrayList<*>,
    val listener: CompoundButton.OnCheckedChangeListener
)
