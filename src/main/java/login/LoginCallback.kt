package login

/**
 * What the login view (com.symetor.asia.account.widget.CcbaLoginView) reports to its screen: the
 * typed account name and password when the user submits, or a typed verification code that does
 * not match the one shown.
 */
interface LoginCallback {
    fun onLogin(accountName: String, password: String)

    fun onVerifyFailed()
}
