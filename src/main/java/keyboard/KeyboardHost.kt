package keyboard

import android.inputmethodservice.Keyboard

/**
 * Lets key handlers fetch the keyboard and flip shift without knowing the concrete host.
 */
interface KeyboardHost {
    fun getKeyboard(): Keyboard
    fun toggleShift()

    /**
     * Called after the keyboard view deleted text; a host that keeps per-input state resets it here.
     */
    fun deleteAction() {
    }
}
