package jockey

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Gives the web view focus when it is touched, so its input fields can open the keyboard.
 */
class WebTouchListener : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> {
                if (!v.hasFocus()) {
                    v.requestFocus()
                }
            }
        }
        return false
    }
}
