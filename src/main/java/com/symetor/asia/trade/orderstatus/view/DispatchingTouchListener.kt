/*
 * Routes touch events by type. Type 0 reloads position stocks when an empty search box is pressed,
 * type 1 dismisses a shortcut panel's popup on touches outside its list, and any other type keeps
 * a long deal list's parent from taking over the gesture.
 */
package com.symetor.asia.trade.orderstatus.view

import android.view.MotionEvent
import android.view.View
import com.symetor.asia.market.graph.layout.GraphInfoListLayout
import components.AppComponents
import app.watchlist.shortcut.ShortcutPanel

// type selects which kind of target this listener serves
class DispatchingTouchListener(
        val target: Any,
        val type: Int
): View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return when (type) {
            0 -> {
                val window = target as StockFilterPopupWindow
                // Only the initial press triggers the reload, not the move and up events that
                // follow it.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    val text = window.search.text
                    if (text.isNullOrEmpty()) {
                        window.dismissListener.loadPositionStocks(window.tradeAccount?.accountNum.orEmpty())
                    }
                }
                false
            }
            1 -> {
                val shortcutPanel = target as ShortcutPanel
                if (!AppComponents.isTouchInView(shortcutPanel.recyclerView, event)) {
                    shortcutPanel.popupWindow.dismiss()
                }
                // Returning true consumes every touch, whether it lands inside the list or not.
                true
            }
            else -> {
                val layout = target as GraphInfoListLayout
                // With 11 items the parent is told not to intercept; with 10 items or a null
                // adapter it is not.
                if (layout.dealList.adapter != null && layout.dealList.adapter!!.itemCount > 10) {
                    view.parent.requestDisallowInterceptTouchEvent(true)
                }
                false
            }
        }
    }

}
