package cn.belnorex.ui.core

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Listens to its own text changes, touches, and empty-field delete presses from
 * EmptyDelCallbackEditText.
 *
 * A code entry of one box per character: the boxes are the EditTexts laid out inside this view,
 * in order. A typed character moves on to the next box, a delete in an empty box goes back to the
 * previous one, and a touch anywhere brings the keyboard up on the first empty box.
 */
class VerificationCodeView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), TextWatcher, View.OnTouchListener, EmptyDelCallbackEditText.OnDelKeyEventListener {

    // Filled from the child boxes once the layout is inflated
    private val editTexts: MutableList<EditText> = ArrayList()

    var onCodeChangeListener: OnCodeChangeListener? = null

    /**
     * The fields' texts joined in list order with no separator, e.g. "1", "2", "3" gives "123".
     */
    val verifyCode: String
        get() = editTexts.joinToString(separator = "") { it.text }

    override fun onFinishInflate() {
        super.onFinishInflate()
        collectEditTexts(this)
        for (editText in editTexts) {
            editText.addTextChangedListener(this)
            editText.setOnTouchListener(this)
            (editText as? EmptyDelCallbackEditText)?.setOnDelKeyEventListener(this)
        }
    }

    private fun collectEditTexts(group: ViewGroup) {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is EditText) {
                editTexts.add(child)
            } else if (child is ViewGroup) {
                collectEditTexts(child)
            }
        }
    }

    /** Empties every box and puts the cursor back in the first one. */
    fun clear() {
        for (editText in editTexts) {
            editText.setText("")
        }
        editTexts.firstOrNull()?.requestFocus()
    }

    /** Focuses the first empty box (the last box when all are full) and shows the keyboard. */
    fun showSoftInput() {
        val target = editTexts.firstOrNull { it.text.isEmpty() } ?: editTexts.lastOrNull() ?: return
        target.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT)
    }

    final override fun onDelKeyEvent(editText: EmptyDelCallbackEditText) {
        val index = editTexts.indexOf(editText)
        if (index > 0) {
            val previous = editTexts[index - 1]
            previous.setText("")
            previous.requestFocus()
        }
    }

    final override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    final override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    final override fun afterTextChanged(s: Editable) {
        // A filled box hands the cursor on to the next empty one.
        if (s.isNotEmpty()) {
            editTexts.firstOrNull { it.text.isEmpty() }?.requestFocus()
        }
    }

    final override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            showSoftInput()
        }
        return true
    }

    interface OnCodeChangeListener
}
