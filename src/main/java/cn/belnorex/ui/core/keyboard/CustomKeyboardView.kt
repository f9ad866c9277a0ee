/*
 * A KeyboardView that loads its key layout from a styled attribute and turns key presses into
 * input for a bound InputConnection. Digits and Enter are sent as synthetic key down/up pairs,
 * other characters are committed as text, and delete removes the selection or the character before
 * the cursor. Cancel dismisses a dialog reached through the cancel listener, and an interceptor
 * can take over custom key -7. While no connection is bound, all output goes to a no-op connection
 * and is discarded.
 */
package cn.belnorex.ui.core.keyboard

import android.content.Context
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.AttributeSet
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.CompletionInfo
import android.view.inputmethod.CorrectionInfo
import android.view.inputmethod.ExtractedText
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputContentInfo
import cn.belnorex.ui.core.R
import com.symetor.asia.trade.shortcut.order.OrderShortCutCallback

import android.widget.EditText
import app.callback2.ActionCallback

/**
 * 封装自定义键盘
 */
open class CustomKeyboardView : KeyboardView {

    /**
     * Reads the layout from the uiCoreDefaultKeyboard attribute, falls back to the numeric layout,
     * and recycles the TypedArray before building the Keyboard. The body runs after the property
     * initializers, which is where the val emptyConnection gets its only assignment.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomKeyboardView)
        val keyboardId = typedArray.getResourceId(R.styleable.CustomKeyboardView_uiCoreDefaultKeyboard, R.xml.ui_core_keyboard_number)
        typedArray.recycle()

        keyboard = Keyboard(context, keyboardId)
        isPreviewEnabled = false // NOTE Do not show the preview balloons
        onKeyboardActionListener = KeyActionListener()

        emptyConnection = EmptyInputConnection()
    }

    @JvmField
    var editText: CustomKeyboardEditText? = null

    /**
     * bindView returns the same object as editText, typed as a plain View.
     */
    val bindView: View?
        get() = editText

    /**
     * This connection receives all key output; while it is null, getCurrentInputConnection
     * substitutes emptyConnection.
     */
    @JvmField
    var inputConnection: InputConnection? = null
    private val emptyConnection: EmptyInputConnection

    /**
     * Never returns null, so key handlers need no null checks.
     */
    fun getCurrentInputConnection(): InputConnection = inputConnection ?: emptyConnection

    var cancelListener: CancelListener? = null

    private var interceptor: KeyInterceptor? = null

    fun setInterceptor(interceptor: KeyInterceptor?) {
        this.interceptor = interceptor
    }

    fun setOnKeyboardCancelListener(listener: CancelListener?) {
        this.cancelListener = listener
    }

    /**
     * Both interfaces declare no members; onKey casts the stored instances to ActionCallback and
     * OrderShortCutCallback, so any other implementation throws ClassCastException.
     */
    interface CancelListener
    interface KeyInterceptor

    /**
     * Queries return null or 0 and every edit returns false, so key presses change nothing.
     * Because getExtractedText returns null, delete also does nothing when no real connection is
     * bound.
     */
    private class EmptyInputConnection : InputConnection {

        override fun getTextAfterCursor(n: Int, flags: Int): CharSequence? {
            return null
        }

        override fun getTextBeforeCursor(n: Int, flags: Int): CharSequence? {
            return null
        }

        override fun getSelectedText(flags: Int): CharSequence? {
            return null
        }

        override fun getCursorCapsMode(reqModes: Int): Int {
            return 0
        }

        override fun getExtractedText(request: ExtractedTextRequest?, flags: Int): ExtractedText? {
            return null
        }

        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            return false
        }

        override fun deleteSurroundingTextInCodePoints(beforeLength: Int, afterLength: Int): Boolean {
            return false
        }

        override fun setComposingText(text: CharSequence?, newCursorPosition: Int): Boolean {
            return false
        }

        override fun setComposingRegion(start: Int, end: Int): Boolean {
            return false
        }

        override fun finishComposingText(): Boolean {
            return false
        }

        override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean {
            return false
        }

        override fun commitCompletion(text: CompletionInfo?): Boolean {
            return false
        }

        override fun commitCorrection(correctionInfo: CorrectionInfo?): Boolean {
            return false
        }

        override fun setSelection(start: Int, end: Int): Boolean {
            return false
        }

        override fun performEditorAction(editorAction: Int): Boolean {
            return false
        }

        override fun performContextMenuAction(id: Int): Boolean {
            return false
        }

        override fun beginBatchEdit(): Boolean {
            return false
        }

        override fun endBatchEdit(): Boolean {
            return false
        }

        override fun sendKeyEvent(event: KeyEvent?): Boolean {
            return false
        }

        override fun clearMetaKeyStates(states: Int): Boolean {
            return false
        }

        override fun reportFullscreenMode(enabled: Boolean): Boolean {
            return false
        }

        override fun performPrivateCommand(action: String?, data: Bundle?): Boolean {
            return false
        }

        override fun requestCursorUpdates(cursorUpdateMode: Int): Boolean {
            return false
        }

        override fun getHandler(): Handler? {
            return null
        }

        override fun closeConnection() {
        }

        override fun commitContent(inputContentInfo: InputContentInfo, flags: Int, opts: Bundle?): Boolean {
            return false
        }

    }

    /**
     * Only onKey does any work; the press, release, text and swipe callbacks are empty.
     */
    private inner class KeyActionListener : KeyboardView.OnKeyboardActionListener {

        override fun onText(text: CharSequence?) {
        }

        override fun swipeUp() {
        }

        override fun swipeDown() {
        }

        override fun swipeLeft() {
        }

        override fun swipeRight() {
        }

        override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
            // The interceptor must be an ActionCallback on an EditText, otherwise the cast throws. The -7 key
            // returns here and skips all other handling.
            interceptor?.run {
                ((this as ActionCallback).target as EditText).apply {
                    // 自定义按键 -7 在光标处插入 "00"
                    if (primaryCode == -7) {
                        editableText.insert(selectionStart, "00")
                        return
                    }
                }
            }
            // Negative codes other than DONE, CANCEL and DELETE match no branch, so -7 with no
            // interceptor set does nothing.
            if (primaryCode == Keyboard.KEYCODE_DONE) {
                sendKeyPress(KeyEvent.KEYCODE_ENTER)
            } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                // With no cancel listener, the cancel key does nothing; otherwise the owner's
                // dialog is dismissed.
                cancelListener?.let {
                    ((it as OrderShortCutCallback).owner as DialogWrapper).dialog.dismiss()
                }
            } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                val curConnection = getCurrentInputConnection()
                // If no extracted text comes back, nothing is deleted. A non-empty selection is
                // replaced with empty text; otherwise one character before the cursor is removed,
                // and a reversed selection with end before start takes this single-character path
                // too.
                curConnection.getExtractedText(extractedRequest, 0)?.run {
                    if (selectionEnd - selectionStart > 0) {
                        curConnection.commitText("", 1)
                        return
                    }
                    curConnection.deleteSurroundingText(1, 0)
                }
            } else if (primaryCode >= 0) {
                // toChar keeps only the low 16 bits of the key code.
                val code = primaryCode.toChar().code
                if (code.toChar() == '\n') {
                    sendKeyPress(KeyEvent.KEYCODE_ENTER)
                } else {
                    // KEYCODE_0 is 7, so '5' (code 53) maps to 53 - 48 + 7 = 12, which is
                    // KEYCODE_5; digits go out as key events and every other character is
                    // committed as text.
                    if (code in '0'.code..'9'.code) {
                        // 数字字符映射为 KEYCODE_0 ~ KEYCODE_9
                        sendKeyPress(code - '0'.code + 7)
                    } else {
                        getCurrentInputConnection().commitText(code.toChar().toString(), 1)
                    }
                }
            }
        }

        /**
         * A single request object is shared by every delete press.
         */
        private val extractedRequest = ExtractedTextRequest()

        override fun onRelease(primaryCode: Int) {
        }

        override fun onPress(primaryCode: Int) {
        }

    }

    /**
     * Utilities method to send fake key events to Android.
     */
    fun sendKeyPress(keyEventCode: Int) {
        // Down and up share the same downTime, while the up event reads the clock again. Both are
        // marked as soft-keyboard events that keep touch mode and go through the current
        // connection, so they are dropped when none is bound.
        val curConnection = getCurrentInputConnection()
        val eventTime = SystemClock.uptimeMillis()
        curConnection.sendKeyEvent(KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyEventCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE))
        curConnection.sendKeyEvent(KeyEvent(eventTime, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyEventCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE))
    }
}
