package dialogactions

import dialog.CallRunnable

/**
 * Dialog button actions selected by kind. Kind 7 is "update later" on the optional-upgrade
 * dialog: nothing is stored, so the prompt comes back on the next start; closing the dialog is
 * done by CommonDialog.setClick.
 */
class IndexedClickListener(val kind: Int) : CallRunnable {

    override fun call() {
    }
}
