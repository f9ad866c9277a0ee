package keys

import android.content.DialogInterface
import android.view.KeyEvent

/**
 * Lets a dialog hand its key events to [action], which gets the key code and the event and
 * answers whether it consumed them.
 */
class KeyListenerAdapter(private val action: (Int, KeyEvent) -> Boolean) : DialogInterface.OnKeyListener {

    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        return action(keyCode, event)
    }
}
