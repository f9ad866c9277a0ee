/*
 * Runs the login screen, where account and password login, the verification-code check and the
 * optional biometric login start. onCreate builds the toolbar, posts one of two runnables to the
 * login view, subscribes to LoginStatus events and wires the login callback and the text links. A
 * valid login runs behind a loading dialog and ends by posting START_BS_ADD or LOGIN_FINISH to
 * StickyEventBus. Any failure first calls resetLoginView, which clears the password, refreshes the
 * code and sets CommonUtils.flag. Every view lookup goes through findCachedView, so setContentView
 * must run before any of them.
 */
package com.symetor.asia.account.controller

import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.hardware.fingerprint.FingerprintManagerCompat

import share.ShareHelper
import app.host.ActionHost as DialogQueueOwner
import app.event.StickyEventBus
import login.LoginCallback
import app.dispatch.LayoutMenu
import dialog.DialogAction
import app.dispatch.ArouterNavigator
import io.reactivex.android.schedulers.AndroidSchedulers
import com.symetor.asia.base.skin.model.createSkinView
import android.text.TextUtils

import cn.belnorex.biometrics.utils.FingerprintUtil
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.customtoolbar.CustomToolbar

import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.account.R
import com.symetor.asia.account.widget.CcbaLoginView
import com.symetor.asia.base.core.AppActivityManager
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.middleware.biometrics.BiometricPresenter
import com.symetor.asia.middleware.biometrics.BiometricsErrorCallback
import com.symetor.asia.middleware.biometrics.BiometricsHelper.checkBiometricsAvailable
import com.symetor.asia.middleware.biometrics.BiometricsHelper.isLocalFingerprintInfoChange
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.core.IAccountProvider
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.middleware.router.agent.BiometricsLoginCallback
import com.symetor.asia.middleware.router.agent.BiometricsCipherCallbackImpl
import com.symetor.asia.middleware.router.agent.LoginStatus
import com.symetor.asia.middleware.router.internal.RouteManager
import com.symetor.asia.network.transformer.CcbaLoginTAndCException
import com.symetor.asia.resource.widget.IconMenuItem

@Route(path = "/account/LoginActivity")
class LoginActivity : BaseTranslucentActivity() {

    /**
     * Looked up by route path when the activity is constructed. The cast throws if that path gives
     * some other type.
     */
    private val accountProvider: IAccountProvider =
        RouteManager.getProvider("/account/provider/AccountProvider") as IAccountProvider
    /**
     * Reused by each touch event, so dispatchTouchEvent allocates no new Rect.
     */
    private val visibleRect = Rect()

    /**
     * Hides the keyboard when a touch falls outside the login view's vertical band, then always
     * passes the event on so views still get it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        (this.findCachedView(R.id.clv_login) as CcbaLoginView).run {
            // Fills visibleRect with the login view's visible bounds on screen, refreshed on each
            // event.
            getGlobalVisibleRect(visibleRect)
            // Only y is checked and the bounds are exclusive. With top 400 and bottom 1200, y 300
            // or y 400 hides the keyboard, y 800 does not, and x plays no part.
            if (!(ev.y > visibleRect.top && ev.y < visibleRect.bottom)) {
                ShareHelper.hideKeyboard(this@LoginActivity, this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first, because findCachedView returns null and caches nothing until the layout
        // exists.
        setContentView(R.layout.account_activity_account_login)
        val toolbar = findCachedView(R.id.ct_login_page) as CustomToolbar
        // 左上角返回图标
        val backBtn = toolbar.addItem(IconMenuItem(this, defaultIndex)) as ImageButton
        // The back button and the system maintenance link share this listener class, with 1 here
        // and 0 below.
        backBtn.setOnClickListener(LoginNavClickListener(this, 1))
        SkinManager.registerSkinView(
            this,
            backBtn.createSkinView(SkinAttrType.SRC, "resource_skin_ic_close")
        )
        // 顶部标题(行内标题)
        val titleItem = LayoutMenu<View>(this, defaultIndex, 2)
        titleItem.layoutId = R.layout.resource_layout_toolbar_logo
        toolbar.addItem(titleItem)

        // The flag CommonUtils.flag decides which runnable is posted. resetLoginView sets it to true after
        // any failed login or code error, so later creations take the LoginHideCodeRunnable
        // branch. Posting defers the work until after onCreate returns.
        if (app.util.CommonUtils.flag) {
            (findCachedView(R.id.clv_login) as CcbaLoginView).post(LoginHideCodeRunnable(this))
        } else {
            (findCachedView(R.id.clv_login) as CcbaLoginView).post(LoginRefreshRunnable(this))
        }
        // Kept in destroyDisposables, which holds the subscription. LoginStatusConsumer receives
        // the LoginStatus values that this screen's login callback posts.
        destroyDisposables.add(StickyEventBus.getInstance().observe(LoginStatus::class.java).subscribe(LoginStatusConsumer(this, 1)))
        (findCachedView(R.id.clv_login) as CcbaLoginView).setLoginListener(object : LoginCallback {
            override fun onLogin(accountName: String, password: String) {
                // The account name and the password must both pass CommonUtils.matchesAnyPattern against the patterns from
                // ServerConfig. Otherwise no request is sent and a local alert is shown.
                if (app.util.CommonUtils.matchesAnyPattern(
                        accountName,
                        ServerConfig.getInstance().accountIdRegularExpression
                    ) &&
                    app.util.CommonUtils.matchesAnyPattern(
                        password,
                        ServerConfig.getInstance().passwordRegularExpression
                    )
                ) {
                    Logs.facade.info("start ccba login")
                    // The lambda gets the loading dialog as it. doFinally dismisses it after
                    // either success or error, before the handlers below run.
                    CommonDialogHelper.createLoadingDialog(
                        this@LoginActivity,
                        {
                            // Runs the request with the typed credentials. Results are moved to
                            // the main thread because the handlers touch views and dialogs.
                            accountProvider.loginAccount(accountName, password, false, false, "")
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally { it.dismiss() }
                                .subscribe({ _ ->
                                    Logs.facade.info("ccba login susscess")
                                    // An empty session id after success posts nothing, so the
                                    // screen stays as it is once the dialog closes.
                                    if (!TextUtils.isEmpty(accountProvider.getSessionId())) {
                                        // The result of isAccountActive(false) chooses the next
                                        // step: START_BS_ADD when it is true, LOGIN_FINISH
                                        // otherwise.
                                        if (accountProvider.isAccountActive(false)) {
                                            Logs.facade.info("account is allow security trade")
                                            StickyEventBus.getInstance().post(LoginStatus.START_BS_ADD)
                                        } else {
                                            StickyEventBus.getInstance().post(LoginStatus.LOGIN_FINISH)
                                        }
                                    }
                                }, { error ->
                                    resetLoginView(this@LoginActivity)
                                    // 条款未接受时弹出提示, 其他错误按错误信息弹窗
                                    if (error is CcbaLoginTAndCException) {
                                        Logs.facade.error("ccba login failed, is CcbaLoginTAndCException, show dialog")
                                        // Built with defaults and the fixed terms message. How it
                                        // is shown depends on the owner check below.
                                        val dialog = CommonDialogHelper.createAlertDialogWithDefaults(
                                            this@LoginActivity,
                                            getString(R.string.resource_text_t_and_c_unaccept_login_falied)
                                        )
                                        // Typed as Any so the interface check happens at run time.
                                        // If the activity implements the queue owner type, the
                                        // dialog is queued instead of shown at once.
                                        val owner: Any = this@LoginActivity
                                        if (owner is DialogQueueOwner) {
                                            val task = DialogAction()
                                            task.dialog = dialog
                                            owner.dialogQueue().enqueue(task)
                                        } else {
                                            dialog.show()
                                        }
                                    } else {
                                        // Any other error is logged and shown through a dialog
                                        // built from the error itself, with the same queue-or-show
                                        // choice.
                                        Logs.facade.error("ccba login failed, error = $error")
                                        val dialog = CommonDialogHelper.createContextErrorDialog(this@LoginActivity, error)
                                        val owner: Any = this@LoginActivity
                                        if (owner is DialogQueueOwner) {
                                            val task = DialogAction()
                                            task.dialog = dialog
                                            owner.dialogQueue().enqueue(task)
                                        } else {
                                            dialog.show()
                                        }
                                    }
                                })
                        }
                    ).show()
                } else {
                    // Credentials that fail the patterns also reset the view, so the flag is set
                    // and the code refreshed just as after a server error.
                    resetLoginView(this@LoginActivity)
                    CommonDialogHelper.createAlertDialogWithDefaults(
                        this@LoginActivity,
                        getString(R.string.account_login_error)
                    ).show()
                }
            }

            // Called when the entered verification code is wrong. It resets the same way and shows
            // the code error alert.
            override fun onVerifyFailed() {
                this@LoginActivity.run {
                    resetLoginView(this)
                    CommonDialogHelper.createAlertDialogWithDefaults(
                            this,
                            getString(R.string.account_verification_code_error)
                    ).show()
                }
            }
        })
        (findCachedView(R.id.tv_biological_credentials) as TextView).run {
            // The link is visible only when biometricsOpen is true and the device reports
            // fingerprint hardware. Otherwise it is GONE.
            val biologicalVisibility =
                if ( com.symetor.asia.middleware.helper.BiometricsHelper.biometricsOpen) {
                    val supported =
                        FingerprintManagerCompat.from(this@LoginActivity).isHardwareDetected
                    val enabled =  com.symetor.asia.middleware.helper.BiometricsHelper.biometricsOpen
                    if (supported && enabled) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                } else {
                    View.GONE
                }
            visibility = biologicalVisibility
            // Uses the register listener class with 0, while the activate link uses it with 1.
            setOnClickListener(LoginRegisterClickListener(this@LoginActivity, 0))
        }
        (findCachedView(R.id.tv_security_tips) as TextView).apply {
            // The security tips and find password links share the forgot-password listener class,
            // with 0 and 1.
            setOnClickListener(LoginForgotPasswordClickListener(this@LoginActivity, 0))
        }
        // 系统维护
        (findCachedView(R.id.tv_system_maintenance) as TextView).apply {
            setOnClickListener(LoginNavClickListener(this@LoginActivity, 0))
        }
        // 激活
        (findCachedView(R.id.tv_login_activate) as TextView).apply {
            setOnClickListener(LoginRegisterClickListener(this@LoginActivity, 1))
        }
        // 找回密碼
        (findCachedView(R.id.tv_find_password) as TextView).apply {
            setOnClickListener(LoginForgotPasswordClickListener(this@LoginActivity, 1))
        }
        // A caller can start biometric login at once with the openBio extra. When the extra is
        // missing it defaults to false.
        if(intent.getBooleanExtra("openBio",false))startBiometricsLogin()
        // FLAG_SECURE blocks screenshots and hides the window content in the recent apps list.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    }

    /**
     * Does nothing unless FingerprintUtil reports biometrics available. If the activity-level
     * check then fails, it opens BiometricsLoginActivity instead. If that check passes,
     * FingerprintUtil is checked again and the prompt shows only when the local fingerprint info
     * is unchanged. When it has changed, nothing is shown here.
     */
    fun startBiometricsLogin() {
        FingerprintUtil.checkBiometricsAvailable(
                this,
                BiometricsErrorCallback(this)
        ).takeIf { it }?.run {
            val enable =  this@LoginActivity.checkBiometricsAvailable()
            if (enable) {
                FingerprintUtil.checkBiometricsAvailable(
                        this@LoginActivity,
                        BiometricsErrorCallback(this@LoginActivity)
                ).takeIf { it }?.run {
                    val noChange = !this@LoginActivity.isLocalFingerprintInfoChange()
                    if (noChange) {
                        // 生物认证
                        BiometricPresenter(
                                this@LoginActivity,
                                true, "", ""
                        ).apply {
                            // BiometricsCipherCallbackImpl on this activity gets the presenter's
                            // cipher results.
                            cipherCallback = BiometricsCipherCallbackImpl(this@LoginActivity)
                            // A tap on the cancel button with this id runs
                            // BiometricsLoginCallback.call().
                            setCancelListener(com.symetor.asia.middleware.R.id.tv_cancel_btn) { BiometricsLoginCallback(this).call() }
                        }.show()
                    }
                }
            } else {
                ArouterNavigator.getInstance().build("/account/BiometricsLoginActivity").navigation(this@LoginActivity)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Clears the login view only when another kind of activity is on top, for example after a
        // screen opened over this one. A LoginActivity on top keeps it as it is.
        if (AppActivityManager.instance.topActivity !is LoginActivity) {
            (this.findCachedView(R.id.clv_login) as CcbaLoginView).reset()
        }
    }

    /**
     * Keeps the views found in this activity's layout, keyed by id, for as long as the activity
     * lives.
     */
    private val viewCache = linkedMapOf<Int, View>()

    fun findCachedView(id: Int): View? {
        // A missing id is not cached, so later calls search again. Callers cast the result with a
        // non-null cast, so they depend on each id being in the layout.
        if (viewCache[id] == null) {
            val v = findViewById<View>(id) ?: return null
            viewCache.put(id, v)
            return v
        } else {
            return viewCache[id]
        }
    }

    companion object {
        /**
         * Used as the index for each toolbar item added in onCreate.
         */
        const val defaultIndex = 0

        /**
         * Takes the activity as an argument because it lives in the companion. Both login failure
         * paths and onVerifyFailed call it before showing their alert.
         */
        private fun resetLoginView(activity: LoginActivity) {
            // Setting this flag makes any later onCreate post LoginHideCodeRunnable. The flag
            // stays set for as long as CommonUtils.flag keeps its value.
            app.util.CommonUtils.flag = true
            (activity.findCachedView(R.id.clv_login) as CcbaLoginView).resetPassword()
            (activity.findCachedView(R.id.clv_login) as CcbaLoginView).refreshVerificationCode()
        }
    }
}
