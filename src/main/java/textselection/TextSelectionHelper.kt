/*
 * Stops an EditText from showing its selection and insertion action menus: long clicks are turned
 * off, and both action-mode callbacks refuse to start.
 */
package textselection

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText

object TextSelectionHelper {
    @JvmStatic
    fun disableContextMenu(editText: EditText) {
        editText.isLongClickable = false

        editText.customSelectionActionModeCallback = NoOpActionModeCallback()
        editText.customInsertionActionModeCallback = NoOpActionModeCallback()
    }

    private class NoOpActionModeCallback : ActionMode.Callback {
        /**
         * Returning false here makes the platform abort the action mode, so no menu appears and
         * the other callbacks are not used for it.
         */
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return false
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode?) {}
    }
}
