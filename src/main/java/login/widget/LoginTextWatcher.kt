/*
 * Re-runs CcbaLoginView.checkInputState on each text edit of a field it is attached to; the before
 * and after hooks do nothing.
 */
package login.widget

import android.text.Editable
import android.text.TextWatcher
import com.symetor.asia.account.widget.CcbaLoginView

class LoginTextWatcher(private val loginView: CcbaLoginView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Runs once per change, such as a keystroke or a paste, with the new text already in
        // place.
        loginView.checkInputState()
    }

    override fun afterTextChanged(s: Editable?) {}
}
