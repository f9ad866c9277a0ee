/*
 * SMS OTP screen for the biometrics login flow, built on the base OTP activity and opened through
 * its ARouter route. It overrides the base setup hooks to add a skinned title item to the toolbar
 * and replace the description text. It also wires the button and resend views to click listeners
 * built with this activity and defaultCode, and hides the tips line. The remark line becomes tips
 * text whose clickable phrase opens a web page with the configured biometry FAQ address.
 */
package com.symetor.asia.account.controller

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.symetor.asia.account.R
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import com.symetor.asia.base.skin.model.createSkinView
import app.widget.ColorClickableSpan

@Route(path = "/account/BiometricsSmsOtpActivity")
class BiometricsSmsOtpActivity : BaseSmsOtpActivity() {
    /**
     * super runs first so the base toolbar setup is in place before the title item is added.
     */
    override fun initCloseButton() {
        super.initCloseButton()

        val right = findViewById<CustomToolbar>(
            R.id.ct_sms_otp_page
        ).addItem(SimpleTitleMenuItem(this))
        right.text = getString(R.string.account_biometrics_sms_otp_title)
        // Registering with SkinManager ties the item's text colour to the named skin colour
        // instead of a fixed value.
        SkinManager.registerSkinView(
            this,
            right.createSkinView(
                SkinAttrType.COLOR,
                "resource_skin_color_text30_333544"
            )
        )
    }

    override fun initViews() {
        super.initViews()

        findViewById<TextView>(
            R.id.tv_sms_otp_description
        ).text = getString(R.string.account_biometrics_sms_otp_description)

        findViewById<TextView>(
            R.id.tv_sms_otp_btn
        ).setOnClickListener(NavigationClickListener(this, defaultCode))

        findViewById<TextView>(
            R.id.tv_resend
        ).setOnClickListener(OtpPageClickListener(this, defaultCode))

        findViewById<TextView>(
            R.id.tv_sms_otp_tips
        ).visibility = View.GONE

        val tips = findViewById<TextView>(
            R.id.tv_sms_otp_remark
        )
        val tipsText = getString(R.string.account_biometrics_login_tips)
        val clickText = getString(R.string.account_click)
        // The lambda reads ServerConfig.getCurrent() only when clicked, so it uses the
        // configuration current at click time.
        val clickAction: () -> Unit = {
            ARouter.getInstance()
                .build("/middleware/JockeyActivity")
                .withString(
                    "web.url",
                    ServerConfig.getCurrent().faqUrl.let {
                        // A missing faqUrl or biometryUrl sends an empty "web.url".
                        if (it?.biometryUrl != null) {
                            it.biometryUrl
                        } else {
                            ""
                        }
                    }
                ).navigation(this)
        }

        // indexOf gives -1 when the tips string does not contain the click phrase. In that case
        // the remark keeps its layout text and nothing is clickable. For example, "Tap Click here"
        // with "Click here" gives start 4 and end 14.
        val clickStart = tipsText.indexOf(clickText)
        if (clickStart >= 0) {
            val spannable = SpannableString(tipsText)

            // With INCLUSIVE_EXCLUSIVE, text inserted at the start of the range joins the span and
            // text inserted at the end does not.
            spannable.setSpan(
                ColorClickableSpan(
                    ContextCompat.getColor(this, R.color.resource_color_brand_blue_49b7ff),
                    clickAction
                ),
                clickStart,
                clickStart + clickText.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            tips.text = spannable
            // Without LinkMovementMethod the TextView does not pass touches to the clickable span,
            // so the phrase would not react.
            tips.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    companion object {
        /**
         * The same value goes to both the button listener and the resend listener.
         */
        const val defaultCode = 0
    }
}
