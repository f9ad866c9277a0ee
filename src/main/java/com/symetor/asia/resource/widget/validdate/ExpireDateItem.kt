/*
 * A wheel entry whose display text is the label given at construction; the date argument is not
 * kept.
 */
package com.symetor.asia.resource.widget.validdate

import cn.belnorex.ui.core.wheel.base.WheelItem
import java.util.Date

class ExpireDateItem(date: Date, private val label: String) : WheelItem {
    override fun getDisplayText(): String {
        return label
    }
}
