/*
 * A KeyboardView whose layout is chosen once, during construction, from the
 * uiCoreSecurityKeyboardType attribute and kept in keyboardSource. Key presses go to a
 * KeyboardActionHandler built with this view. The helpers below turn key codes, characters and
 * deletions into calls on mInputConnection, and a deletion also reports to keyboardSource through
 * deleteAction.
 */
package cn.belnorex.ui.core.keyboardview

import app.barcode.DelegatingAdapter
import android.content.Context
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.os.SystemClock
import android.util.AttributeSet
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputConnection
import cn.belnorex.ui.core.R
import keyboard.KeyboardActionHandler
import keyboard.KeyboardController
import keyboard.KeyboardHost
import keyboard.NoOpInputConnection

/**
 * description： 安全键盘
 * attrs： `xml`文件中添加`uiCoreSecurityKeyboardType`属性设置键盘类型
 */
class SecurityKeyboardView(context: Context, attrs: AttributeSet?) : KeyboardView(context, attrs, 0) {

    private val connection = NoOpInputConnection()
    val keyboardSource: KeyboardHost
    /**
     * The type is nullable, so the helpers use safe calls, but the getter always returns
     * connection.
     */
    private val mInputConnection: InputConnection? get() = connection

    init {
        // The attribute is read inside init, so an unsupported type makes the constructor itself
        // throw; recycle releases the TypedArray right after this single read.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SecurityKeyboardView)
        val keyboardType =
            typedArray.getInt(R.styleable.SecurityKeyboardView_uiCoreSecurityKeyboardType, 0)
        typedArray.recycle()
        // Attribute value 0 (also the default when it is absent) picks the number layout, 1 picks
        // KeyboardController (letters), 2 picks the symbol layout; any other value throws.
        keyboardSource = when (keyboardType) {
            0 -> {
                DelegatingAdapter().apply { // 数字键盘
                    delegate = Keyboard(context, R.xml.ui_core_keyboard_security_number)
                }
            }
            1 -> {
                KeyboardController(context)
            }
            2 -> {
                DelegatingAdapter().apply { // 专门处理 密码 符号的键盘
                    delegate = Keyboard(context, R.xml.ui_core_keyboard_security_symbol)
                }
            }
            else -> {
                throw IllegalArgumentException("Unsupported parameter type, please check")
            }
        }
        // The displayed Keyboard comes from keyboardSource, so the layout and deleteAction share
        // one source.
        keyboard = keyboardSource.getKeyboard()
        isPreviewEnabled = false // 不需要key被点击的预览显示
        val extra = ExtractedTextRequest()
        onKeyboardActionListener = KeyboardActionHandler(this, extra)
    }

    /**
     * Sends a full key press: a down event, then an up event with the same down time but stamped
     * at the moment it is sent. Both are flagged as soft-keyboard events in touch mode.
     */
    fun sendKeyCode(keyEventCode: Int) {
        val eventTime = SystemClock.uptimeMillis()
        mInputConnection?.sendKeyEvent(KeyEvent(
            eventTime,
            eventTime,
            KeyEvent.ACTION_DOWN,
            keyEventCode,
            0,
            0,
            KeyCharacterMap.VIRTUAL_KEYBOARD,
            0,
            KeyEvent.FLAG_SOFT_KEYBOARD or
                    KeyEvent.FLAG_KEEP_TOUCH_MODE
        ))
        mInputConnection?.sendKeyEvent(KeyEvent(eventTime,
                SystemClock.uptimeMillis(),
                KeyEvent.ACTION_UP,
                keyEventCode,
                0,
                0,
                KeyCharacterMap.VIRTUAL_KEYBOARD,
                0,
                KeyEvent.FLAG_SOFT_KEYBOARD or
                        KeyEvent.FLAG_KEEP_TOUCH_MODE
        ))
    }


    /**
     * A non-empty selection is replaced by committing an empty string; otherwise one character
     * before the cursor is removed. If no extracted text is returned, nothing is deleted and
     * deleteAction is not called.
     */
    fun deleteText(extra: ExtractedTextRequest) {
        mInputConnection?.run {
            val text = mInputConnection?.getExtractedText(extra, 0)
            if (text != null) {
                if (text.selectionEnd - text.selectionStart > 0) {
                    mInputConnection?.commitText("", 1)
                } else {
                    mInputConnection?.deleteSurroundingText(1, 0)
                }
                keyboardSource.deleteAction()
            }
        }
    }

    /**
     * This is a member extension, so it is callable only where a SecurityKeyboardView is in scope.
     * For digits, '5' is code 53, and 53 minus 41 gives 12, which is KeyEvent.KEYCODE_5, since
     * KEYCODE_0 to KEYCODE_9 are 7 to 16.
     */
    fun Int.handleCharacter() {
        var primaryCode = this.toChar()
        if (primaryCode == '\n') {
            sendKeyCode(KeyEvent.KEYCODE_ENTER)
        } else if (primaryCode.code in 48..57) { // 0--9
            primaryCode -= 41
            sendKeyCode(primaryCode.code)
        } else {
            // Every other character, letters and symbols included, is committed as text with the
            // cursor placed after it.
            mInputConnection?.commitText(primaryCode.toString(), 1)
        }
    }
}
