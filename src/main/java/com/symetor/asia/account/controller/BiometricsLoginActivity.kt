/*
 * Hosts a login screen: the user enters an account name and password in a CcbaLoginView,
 * LoginListener checks them and starts LoginAction, and a successful login leads to a biometric
 * prompt. The screen also subscribes to StickyEventBus for ApiResponse and StringHolder events,
 * and an ApiResponse event starts the OTP request in BiometricsOtpHandler behind a loading dialog.
 * Errors from both requests come back through BiometricsLoginConsumer, which picks its behaviour
 * from an integer type. All view lookups go through findCachedView, so setContentView in onCreate
 * must run before any of them.
 */
package com.symetor.asia.account.controller

import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.account.R
import com.symetor.asia.account.widget.CcbaLoginView
import com.symetor.asia.base.core.AppActivityManager
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.core.IAccountProvider
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.router.internal.RouteManager
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import app.event.StickyEventBus
import io.reactivex.functions.Consumer
import app.model.ApiResponse
import account.model.StringHolder
import com.symetor.asia.base.skin.model.createSkinView
import app.widget.ColorClickableSpan
import share.ShareHelper.Companion.hideKeyboard
import io.reactivex.internal.functions.Functions
import java.util.LinkedHashMap
import javax.crypto.Cipher

@Route(path = "/account/BiometricsLoginActivity")
class BiometricsLoginActivity : BaseTranslucentActivity() {

    /**
     * Resolved through the router when the activity is constructed; the unchecked cast throws if
     * the route yields another type or null.
     */
    val accountProvider: IAccountProvider =
        RouteManager.getProvider("/account/provider/AccountProvider") as IAccountProvider

    /**
     * Reused by dispatchTouchEvent so that no Rect is allocated per touch event.
     */
    private val visibleRect = Rect()

    companion object {
        const val DEFAULT_CODE = 0
    }

    /**
     * Set together with accountName by LoginAction once the biometric prompt yields a cipher; null
     * until then.
     */
    var cipher: Cipher? = null
    var accountName = ""

    // Caches views looked up by id
    private val viewCache = LinkedHashMap<Int, View>()

    /**
     * A touch whose y lies strictly between the login view's visible top and bottom is passed on
     * unchanged; any other touch first hides the keyboard. Only y is compared, so a touch beside
     * the view at the same height also keeps the keyboard open.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        (findCachedView(R.id.clv_biometrics_login) as CcbaLoginView).apply {
            getGlobalVisibleRect(visibleRect)
            if (visibleRect.top < ev.y && ev.y < visibleRect.bottom) return super.dispatchTouchEvent(ev)
        }
        hideKeyboard(this, findCachedView(R.id.clv_biometrics_login) as CcbaLoginView)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Looks the view up once and caches it. A null result is not cached, so a missing id is looked
     * up again on every call.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before any findCachedView call, or the lookups return null and the casts below
        // throw.
        setContentView(R.layout.account_activity_biometrics_login)
        (findCachedView(R.id.ct_biometrics_login_page) as CustomToolbar).apply {

            (addItem(IconMenuItem(this@BiometricsLoginActivity, 0)) as ImageButton).apply {
                setOnClickListener(ActionClickListener(this@BiometricsLoginActivity, 1))
                SkinManager.registerSkinView(
                    this@BiometricsLoginActivity,
                    createSkinView(SkinAttrType.SRC, "resource_skin_ic_close")
                )
            }

            (addItem(SimpleTitleMenuItem(this@BiometricsLoginActivity)) as TextView).apply {
                text = getString(R.string.account_biometrics_login)
                SkinManager.registerSkinView(
                    this@BiometricsLoginActivity,
                    createSkinView(SkinAttrType.COLOR, "resource_skin_color_text30_333544")
                )
            }
        }



        (findCachedView(R.id.tv_biometrics_login_tips) as TextView).apply {
            val raw = getString(R.string.account_biometrics_login_tips)
            val target = getString(R.string.account_click)
            val targetColor = ContextCompat.getColor(this@BiometricsLoginActivity, R.color.resource_color_brand_blue_49b7ff)
            val runnable = ToolbarLinkAction(this@BiometricsLoginActivity)

            // Only the first occurrence of the link word gets the span; if the word is absent, the
            // tip keeps its plain resource text and no link is set. Example: raw "Tap click to
            // learn" with target "click" gives index 4 and a span over 4..9.
            val index = raw.indexOf(target)
            if (index >= 0) {
                val spannable = SpannableString(raw)
                spannable.setSpan(ColorClickableSpan(targetColor, runnable), index, index + target.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                text = spannable
                // Without LinkMovementMethod, taps on the text are not routed to clickable spans,
                // so the link would be coloured but inert.
                movementMethod = LinkMovementMethod.getInstance()
            }
        }

        (findCachedView(R.id.clv_biometrics_login) as CcbaLoginView).apply {
            setBtnText(getString(R.string.resource_sure))
        }


        (findCachedView(R.id.clv_biometrics_login) as CcbaLoginView).setLoginListener(LoginListener(
            this@BiometricsLoginActivity
        )
        )

        // Each ApiResponse event opens a loading dialog that runs BiometricsOtpHandler; consumer
        // type 0 ignores the event's contents.
        destroyDisposables.addAll(
            StickyEventBus.getInstance().observe(ApiResponse::class.java).subscribe(
                BiometricsLoginConsumer(
                    this@BiometricsLoginActivity,
                    0
                ),
                Functions.ON_ERROR_MISSING,
                Functions.EMPTY_ACTION
            ))

        // Both subscriptions are held in destroyDisposables, and an error on either stream goes to
        // RxJava's missing-error handler.
        destroyDisposables.addAll(StickyEventBus.getInstance().observe(StringHolder::class.java).subscribe(
            ConsentResultConsumer(this@BiometricsLoginActivity, 3),
            Functions.ON_ERROR_MISSING,
            Functions.EMPTY_ACTION
        ))

        // FLAG_SECURE blocks screenshots and screen recording of this window and blanks it in the
        // recent-apps view.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    }

    // Dispatches the event and error callbacks of this screen by type
    internal class BiometricsLoginConsumer(private val activity: BiometricsLoginActivity, private val type: Int) : Consumer<Any> {
        /**
         * Type 0 ignores the value; types 1 and 2 cast it to Throwable, so they only work as error
         * consumers. Type 1 serves BiometricsOtpHandler, type 2 serves LoginAction, and any other
         * type does nothing.
         */
        override fun accept(value: Any) {
            when (type) {
                0 -> CommonDialogHelper.createLoadingDialog(activity, BiometricsOtpHandler(activity)).show()

                1 -> BiometricsOtpHandler.onOtpError(activity, value as Throwable)

                2 -> LoginAction.onLoginError(activity, value as Throwable)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // The login view is reset only when another activity is reported as top, so stopping while
        // this screen stays on top keeps what was entered.
        if (AppActivityManager.instance.topActivity !is BiometricsLoginActivity) {
            (findCachedView(R.id.clv_biometrics_login) as CcbaLoginView).reset()
        }
    }
}
