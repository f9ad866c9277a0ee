package com.symetor.asia.account.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.symetor.asia.account.R
import login.LoginCallback
import login.widget.LoginFocusChangeListener
import login.widget.LoginTextWatcher
import login.widget.LoginViewClickListener

/**
 * The bank login form (clv_login on the login page, clv_biometrics_login on the biometrics login
 * page): account name, password, the picture code row and the login button. The button is
 * enabled once the name and the password (and the code, while its row is shown) are filled in;
 * a submit turns it off until stopLoading() / resetPassword() / reset().
 */
class CcbaLoginView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** The screen's callback, read by the login button's click listener. */
    var loginCallback: LoginCallback? = null
        private set

    private var loading = false
    private val viewCache = HashMap<Int, View>()

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.account_layout_ccba_login, this, true)
        for (id in intArrayOf(R.id.et_account_name, R.id.et_account_password, R.id.et_verification_code)) {
            val editText = findCachedView(id) as EditText
            editText.addTextChangedListener(LoginTextWatcher(this))
            editText.onFocusChangeListener = LoginFocusChangeListener(this)
        }
        findCachedView(R.id.iv_name_clear)?.setOnClickListener(LoginViewClickListener(this, 0))
        findCachedView(R.id.tv_login_btn)?.setOnClickListener(LoginViewClickListener(this, 1))
        checkInputState()
    }

    /** Views of the form looked up once by id. */
    fun findCachedView(id: Int): View? {
        viewCache[id]?.let { return it }
        val view = findViewById<View>(id) ?: return null
        viewCache[id] = view
        return view
    }

    fun setLoginListener(callback: LoginCallback?) {
        loginCallback = callback?.let { target ->
            object : LoginCallback {
                override fun onLogin(accountName: String, password: String) {
                    loading = true
                    checkInputState()
                    target.onLogin(accountName, password)
                }

                override fun onVerifyFailed() = target.onVerifyFailed()
            }
        }
    }

    fun setBtnText(text: String) {
        (findCachedView(R.id.tv_login_btn) as TextView).text = text
    }

    /** Submits the form as the login button does. */
    fun login() {
        LoginViewClickListener(this, 1).onClick(findCachedView(R.id.tv_login_btn))
    }

    /**
     * The name's clear icon shows while the name field has focus and text; the login button is
     * enabled when every shown field has text and no submit is pending.
     */
    fun checkInputState() {
        val name = findCachedView(R.id.et_account_name) as EditText
        val password = findCachedView(R.id.et_account_password) as EditText
        val code = findCachedView(R.id.et_verification_code) as EditText
        findCachedView(R.id.iv_name_clear)?.visibility =
            if (name.hasFocus() && name.text.isNotEmpty()) View.VISIBLE else View.GONE
        val codeShown = findCachedView(R.id.rl_verification_code_layout)?.visibility == View.VISIBLE
        findCachedView(R.id.tv_login_btn)?.isEnabled = !loading &&
                name.text.isNotEmpty() && password.text.isNotEmpty() &&
                (!codeShown || code.text.isNotEmpty())
    }

    /** Ends a pending submit, so the form can be sent again. */
    fun stopLoading() {
        loading = false
        checkInputState()
    }

    /** Empties the password and the typed code and ends a pending submit. */
    fun resetPassword() {
        (findCachedView(R.id.et_account_password) as EditText).setText("")
        (findCachedView(R.id.et_verification_code) as EditText).setText("")
        stopLoading()
    }

    /** Shows a new picture code and empties the typed one. */
    fun refreshVerificationCode() {
        (findCachedView(R.id.vcv_verification_code) as VerificationCodeView).refresh()
        (findCachedView(R.id.et_verification_code) as EditText).setText("")
    }

    /** Draws a new picture code and re-checks the form. */
    fun refresh() {
        refreshVerificationCode()
        checkInputState()
    }

    /** Empties the whole form (the screen went to the background behind another page). */
    fun reset() {
        (findCachedView(R.id.et_account_name) as EditText).setText("")
        resetPassword()
        refreshVerificationCode()
    }
}
