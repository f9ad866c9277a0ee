/*
 * Drives an SMS one-time-code screen. onCreate reads the timeout and login flag from the launching
 * intent, inflates the layout, then sets up the toolbar close button and the other views. The
 * code-entry widget reports whether the code is complete, and that enables or disables the submit
 * text view. A positive timeout starts a once-per-second countdown that shows the time left as
 * minutes and seconds and keeps resend disabled. When the countdown ends, or when no timeout was
 * given, the prompt shows the timed-out text and resend is enabled.
 */
package com.symetor.asia.account.controller

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.symetor.asia.account.R
import com.symetor.asia.account.widget.VerificationCodeEnterView
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.resource.widget.IconMenuItem
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import com.symetor.asia.account.widget.VerificationCodeEnterView.VerificationCodeListener
import com.symetor.asia.base.skin.model.createSkinView

/**
 * 账户模块_短信验证码_Activity
 */
open class BaseSmsOtpActivity : BaseTranslucentActivity() {

    /**
     * OTP 短信验证码超时时间
     */
    @JvmField
    var /* - 超时时间 - */ otpTimeOut = 0L

    @JvmField
    var /* - 是否是登录流程中使用流程 - */ isLogin = false

    /**
     * Final, so subclasses change setup through initCloseButton and initViews instead. The extras
     * are read before those run because initViews branches on otpTimeOut.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        otpTimeOut = intent.getLongExtra("ACCOUNT_OTP_TIME_OUT", 0L)
        intent.getLongExtra("ACCOUNT_OTP_COUNT_DOWN", 0L)
        isLogin = intent.getBooleanExtra("ACCOUNT_IS_LOGIN", false)
        setContentView(R.layout.account_activity_account_sms_otp)
        initCloseButton()
        initViews()
    }

    // Views already looked up, keyed by id
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Only non-null lookups are stored, so an id missing from the layout is searched again on
     * every call. The cast to T is unchecked, so asking for the wrong type fails where the result
     * is used.
     */
    open fun <T : View> getCachedView(id: Int): T? {
        return if (viewCache[id] == null) {
            findViewById<T?>(id)?.run {
                viewCache[id] = this
                this
            }
        } else {
            viewCache[id] as T?
        }
    }

    /**
     * The value returned by addItem is cast to ImageButton, so this throws if the added item's
     * view is not an ImageButton.
     */
    open fun initCloseButton() {
        (getCachedView<CustomToolbar>(R.id.ct_sms_otp_page)!!
            .addItem(IconMenuItem(this, 0)) as ImageButton).apply {
                setOnClickListener(OtpPageClickListener(this@BaseSmsOtpActivity, 2))
                SkinManager.registerSkinView(
                    this@BaseSmsOtpActivity,
                    createSkinView(SkinAttrType.SRC, "resource_skin_ic_close")
                )
            }
    }

    open fun initViews() {
        getCachedView<TextView>(R.id.tv_sms_otp_tips)!!.text =
            getString(R.string.account_sms_otp_tips, ServerConfig.getCurrent().language.orEmpty())
        getCachedView<VerificationCodeEnterView>(R.id.vcev_sms_otp)!!.setVerificationCodeListener(object : VerificationCodeListener {
            override fun onVerificationCodeChecked(isComplete: Boolean) {
                // The submit view stays enabled only while the widget reports a complete code.
                getCachedView<TextView>(R.id.tv_sms_otp_btn)!!.apply {
                    isEnabled = isComplete
                }
            }
        })
        // A timeout of zero or less skips the countdown and shows the expired state at once.
        if (otpTimeOut > 0L) {
            startCountdown(otpTimeOut)
        } else {
            getCachedView<TextView>(R.id.tv_sms_otp_prompt)!!.text = getString(R.string.account_sms_otp_prompt_time_out)
            getCachedView<TextView>(R.id.tv_resend)!!.isEnabled = true
        }
    }

    fun startCountdown(timeOut: Long) {
        // Disposes any earlier countdown, so calling this again does not leave two timers updating
        // the same views.
        destroyDisposables.clear()
        getCachedView<TextView>(R.id.tv_resend)!!.apply {
            isEnabled = false
        }
        // Ticks once per second until the timeout is reached
        destroyDisposables.add(
            Flowable.interval(
                0L,
                1L,
                TimeUnit.SECONDS,
                Schedulers.computation()
            )
                .takeWhile { aLong -> aLong < timeOut }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    // doFinally runs when the countdown completes, errors or is disposed. The
                    // error handler is empty, so in each of these cases the prompt and resend
                    // button are set to the expired state.
                    getCachedView<TextView>(R.id.tv_sms_otp_prompt)?.apply {
                        text = getString(R.string.account_sms_otp_prompt_time_out)
                    }
                    getCachedView<TextView>(R.id.tv_resend)?.apply {
                        isEnabled = true
                    }
                }
                .subscribe({ aLong ->
                    val interval = (timeOut - aLong).toInt()
                    // Ticks run from 0 to timeOut minus 1, so the remaining seconds go from
                    // timeOut down to 1. With timeOut 90, the first tick shows 1 minute 30 seconds
                    // and the last shows 0 minutes 1 second.
                    getCachedView<TextView>(R.id.tv_sms_otp_prompt)?.apply {
                        text = getString(R.string.account_sms_otp_prompt_valid_minute_second, interval / 60, interval % 60)
                    }
                }, { }))
    }

}
