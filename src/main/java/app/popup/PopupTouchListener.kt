/*
 * Handles touches for two popup kinds chosen by key: key 0 dismisses a TopPopup on a release
 * outside its layout, and other keys hide the keyboard for a StockSearchPopup on touch down.
 */
package app.popup

import android.view.MotionEvent
import android.view.View
import share.ShareHelper
import stock.search.StockSearchPopup

/**
 * desc   : popup touch listener
 */
class PopupTouchListener(target: Any, key: Int) : View.OnTouchListener {
    private val target: Any = target
    private val key: Int = key
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        // Key 0 expects a TopPopup target and any other key expects a StockSearchPopup; a
        // mismatched target throws ClassCastException.
        when (key) {
            0 -> {
                val _target = target as TopPopup
                val top: Int = _target.popupLayout!!.bottom
                val left: Int = _target.popupLayout!!.left
                val right: Int = _target.popupLayout!!.right
                val y = motionEvent?.y?.toInt()
                val x = motionEvent?.x?.toInt()
                if (motionEvent!!.action == MotionEvent.ACTION_UP) {
                    // Only the bottom, left and right edges are checked. With left 0, right 720
                    // and bottom 400, a release at (100,500) dismisses, and one at (100,300) does
                    // not.
                    if (y!! > top || x!! < left || x > right) {
                        // 如果点击位置在控件外部，则dismiss
                        _target.dismiss()
                    }
                }
                // Key 0 consumes every event, while the search branch returns false so touches
                // continue.
                return true
            }
            else -> {
                val _target = target as StockSearchPopup
                if (motionEvent!!.actionMasked == MotionEvent.ACTION_DOWN) {
                    ShareHelper.hideKeyboard(_target.context, _target.anchorView)
                }
            }
        }
        return false
    }
}
