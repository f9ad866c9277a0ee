/*
 * Reacts to a popup closing in a way chosen by mode. Each branch casts the untyped fragment to the
 * type its mode expects, so pairing a mode with the wrong object throws ClassCastException. Mode 1
 * drops focus from a stock code field, and modes other than 0 and 1 pass the dismissal on to a
 * shortcut panel's items.
 */
package com.symetor.asia.trade.base

import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.PopupWindow
import com.symetor.asia.trade.R
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderStockViewBinder
import app.watchlist.shortcut.ShortcutPanel

class TradeTabDismissListener(val fragment: Any, val mode: Int) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        when (mode) {
            0 ->
                with(fragment as TradeHasAccountFragment) {
                    if (!isDetached) {
                        (findView(R.id.cb_current_label) as CheckBox).isChecked = true
                    }
                }
            1 -> (fragment as PlaceOrderStockViewBinder.ViewHolder).stockCodeEdit.clearFocus()
            else -> {
                (fragment as ShortcutPanel).items.forEach {
                    (it as PopupWindow.OnDismissListener).onDismiss()
                }
                // Returns early when the content view is absent or not a ViewGroup; otherwise the
                // content view's parents may intercept touch events again.
                val contentView = fragment.contentView as? ViewGroup ?: return
                contentView.requestDisallowInterceptTouchEvent(false)
            }
        }
    }
}
