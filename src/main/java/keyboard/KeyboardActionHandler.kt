/*
 * Turns key releases on a SecurityKeyboardView into actions. Shift toggles the view's keyboard
 * source and redraws every key. Delete calls the view's deleteText with the ExtractedTextRequest
 * given at construction. Any other code goes to the view's character handling. All work happens in
 * onRelease; the press, key, text and swipe callbacks do nothing.
 */
package keyboard

import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.view.KeyEvent
import android.view.inputmethod.ExtractedTextRequest
import cn.belnorex.ui.core.keyboardview.SecurityKeyboardView

class KeyboardActionHandler(
    private val keyboardView: SecurityKeyboardView,
    private val request: ExtractedTextRequest
) : KeyboardView.OnKeyboardActionListener {

    override fun onPress(primaryCode: Int) {
        // No-op
    }

    override fun onRelease(primaryCode: Int) {
        val view = keyboardView
        val keyboard = view.keyboardSource

        when (primaryCode) {
            Keyboard.KEYCODE_SHIFT -> {
                keyboard.toggleShift()
                // Shifting can change the labels on many keys at once, so every key is redrawn,
                // not just the shift key.
                view.invalidateAllKeys()
            }
            Keyboard.KEYCODE_DELETE -> {
                view.deleteText(request)
            }
            Keyboard.KEYCODE_CANCEL -> {
                // Cancel key is ignored
            }
            -4 -> {
                view.sendKeyCode(KeyEvent.KEYCODE_ENTER)
            }
            else -> {
                // handleCharacter is an extension declared inside the view, so with(view) supplies
                // the view as its dispatch receiver.
                with(view) { primaryCode.handleCharacter() }
            }
        }
    }

    override fun onKey(primaryCode: Int, keyCodes: IntArray) {
        // No-op
    }

    override fun onText(text: CharSequence) {
        // No-op
    }

    override fun swipeLeft() {
        // No-op
    }

    override fun swipeRight() {
        // No-op
    }

    override fun swipeDown() {
        // No-op
    }

    override fun swipeUp() {
        // No-op
    }
}
