package cn.belnorex.ui.core

import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Listens to its own text changes, touches, and empty-field delete presses from
 * EmptyDelCallbackEditText.
 */
class VerificationCodeView protected constructor() : ConstraintLayout(null), TextWatcher, View.OnTouchListener, EmptyDelCallbackEditText.OnDelKeyEventListener {

    // Never filled in here, so every use below fails with a NullPointerException
    private val editTexts: List<EditText>? = null

    /**
     * The getter always returns null and assigned values are discarded.
     */
    var onCodeChangeListener: OnCodeChangeListener?
        get() = null
        set(value) {}

    /**
     * The fields' texts joined in list order with no separator, e.g. "1", "2", "3" gives "123".
     */
    val verifyCode: String
        get() = editTexts!!.joinToString(separator = "") { it.text }

    final override fun onDelKeyEvent(editText: EmptyDelCallbackEditText) {
        throw NullPointerException()
    }

    final override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    final override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    final override fun afterTextChanged(s: Editable) {
        editTexts!!.joinToString(separator = "") { it.text }
    }

    final override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        throw NullPointerException()
    }

    interface OnCodeChangeListener
}
