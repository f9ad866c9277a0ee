/*
 * A vertical linear layout manager whose list never scrolls vertically on its own.
 */
package com.symetor.asia.trade.portfolio.viewbinder

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class NonScrollingLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun canScrollVertically(): Boolean {
        return false
    }
}
