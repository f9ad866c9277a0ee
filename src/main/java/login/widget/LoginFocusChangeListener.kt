/*
 * Re-runs CcbaLoginView.checkInputState on every focus change of the view it is set on, whether
 * focus is gained or lost.
 */
package login.widget

import android.view.View
import com.symetor.asia.account.widget.CcbaLoginView

class LoginFocusChangeListener(private val loginView: CcbaLoginView) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        loginView.checkInputState()
    }
}
