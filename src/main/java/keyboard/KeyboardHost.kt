package keyboard

import android.inputmethodservice.Keyboard

/**
 * Lets key handlers fetch the keyboard and flip shift without knowing the concrete host.
 */
interface KeyboardHost {
    fun getKeyboard(): Keyboard
    fun toggleShift()
}
