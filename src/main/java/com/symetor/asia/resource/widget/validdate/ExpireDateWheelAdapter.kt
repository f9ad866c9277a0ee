/*
 * A wheel adapter over a plain list that ExpireDateWheel fills directly and must notify after each
 * change.
 */
package com.symetor.asia.resource.widget.validdate

import android.content.Context
import cn.belnorex.ui.core.wheel.base.BaseWheelAdapter

class ExpireDateWheelAdapter(context: Context) : BaseWheelAdapter() {
    val items = arrayListOf<ExpireDateItem>()

    override fun getItem(index: Int): Any {
        return items[index]
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun indexOf(item: Any?): Int {
        // A null item returns -1; a non-null item that is not an ExpireDateItem throws on the
        // cast.
        return items.indexOf(item as ExpireDateItem? ?: return -1)
    }
}
