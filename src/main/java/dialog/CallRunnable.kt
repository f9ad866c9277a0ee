package dialog

/**
 * An action with no argument and no result, run by a dialog button (CommonDialog.setClick).
 */
interface CallRunnable {
    fun call()
}
