/*
 * Handles the two click actions of CcbaLoginView, chosen by the position fixed at construction.
 * Position 0 clears the account name field and hides its clear icon. Any other position runs the
 * login step. That step first compares the typed verification code with the one drawn by
 * VerificationCodeView, but only while the code layout is shown. It then passes the account name
 * and password to the view's login callback.
 */
package login.widget

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import com.symetor.asia.account.R
import com.symetor.asia.account.widget.CcbaLoginView
import com.symetor.asia.account.widget.VerificationCodeView
import java.util.Locale

class LoginViewClickListener(private val loginView: CcbaLoginView, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (position) {
            0 -> {
                val etAccountName: EditText = loginView.findViewById(R.id.et_account_name)
                etAccountName.setText("")
                val nameClearIv: ImageView = loginView.findViewById(R.id.iv_name_clear)
                nameClearIv.visibility = View.GONE
            }
            else -> {
                val verificationCodeLayout: RelativeLayout = loginView.findViewById(R.id.rl_verification_code_layout)
                // When the code layout is hidden or gone, the check is skipped and login goes
                // ahead without a code.
                if (verificationCodeLayout.visibility == View.VISIBLE) {
                    val etVerificationCode: EditText = loginView.findViewById(R.id.et_verification_code)
                    val verificationCodeView: VerificationCodeView = loginView.findViewById(R.id.vcv_verification_code)
                    // Both sides are lowercased with the same default locale, so case is ignored:
                    // a typed "ab3k" matches a drawn "AB3K".
                    val verificationCode = etVerificationCode.text.toString().lowercase(Locale.getDefault())
                    if (verificationCode != verificationCodeView.getVerificationCode().lowercase(Locale.getDefault())) {
                        // On a mismatch the field is emptied and the callback is told, and the
                        // return stops the login call below.
                        etVerificationCode.setText("")
                        loginView.loginCallback?.onVerifyFailed()
                        return
                    }
                }
                // If loginCallback is null, nothing happens. Both fields are read at click time
                // and are not checked for emptiness here.
                loginView.loginCallback?.onLogin(
                    loginView.findViewById<EditText>(R.id.et_account_name).text.toString(),
                    loginView.findViewById<EditText>(R.id.et_account_password).text.toString()
                )
            }
        }
    }
}
