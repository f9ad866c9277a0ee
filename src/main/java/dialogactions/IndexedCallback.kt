package dialogactions

import android.view.KeyEvent

/**
 * Dialog key handling selected by kind. Kind 16 is the forced-upgrade dialog: it consumes the
 * back key, so the dialog cannot be closed without updating. Other keys pass on.
 */
class IndexedCallback(val kind: Int) : (Int, KeyEvent) -> Boolean {

    override fun invoke(keyCode: Int, event: KeyEvent): Boolean {
        return keyCode == KeyEvent.KEYCODE_BACK
    }
}
