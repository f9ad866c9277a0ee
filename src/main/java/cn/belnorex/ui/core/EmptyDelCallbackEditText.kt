/*
 * An EditText that reports a delete key pressed while it is empty to a registered
 * OnDelKeyEventListener. It wraps the keyboard's InputConnection in DelKeyInputConnection. A
 * deleteSurroundingText on an empty field is turned into a synthesized DEL key press. sendKeyEvent
 * turns an empty-field DEL down into the listener call and consumes it. Without a listener, all
 * events pass through unchanged.
 */
package cn.belnorex.ui.core

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper

import androidx.appcompat.widget.AppCompatEditText

class EmptyDelCallbackEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs, android.R.attr.editTextStyle) {

    /**
     * Returning true accepts input connections proxied through any other view.
     */
    override fun checkInputConnectionProxy(view: View?): Boolean = true

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        val ic = super.onCreateInputConnection(outAttrs)
        return DelKeyInputConnection(ic)
    }

    fun setOnDelKeyEventListener(onDelKeyEventListener: OnDelKeyEventListener) {
        delKeyListener = onDelKeyEventListener
    }

    private inner class DelKeyInputConnection(target: InputConnection?) : InputConnectionWrapper(target, true) {

        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            if (text.isNullOrEmpty()) {
                // Keyboards that delete via deleteSurroundingText send no key event, so one is
                // synthesized. The up event is sent only if the down was accepted.
                if (sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))) {
                    sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
                }
            }
            return super.deleteSurroundingText(beforeLength, afterLength)
        }

        override fun sendKeyEvent(event: KeyEvent): Boolean {
            if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DEL) {
                if (delKeyListener != null && text.isNullOrEmpty()) {
                    delKeyListener?.onDelKeyEvent(this@EmptyDelCallbackEditText)
                    return true
                }
            }
            return super.sendKeyEvent(event)
        }
    }

    /**
     * Set only through setOnDelKeyEventListener; null means DEL always goes to the default
     * handling.
     */
    private var delKeyListener: OnDelKeyEventListener? = null

    interface OnDelKeyEventListener {
        fun onDelKeyEvent(editText: EmptyDelCallbackEditText)
    }
}
