/*
 * Configures the SMS OTP page on top of BaseSmsOtpActivity: it adds a skinnable title to the
 * toolbar and wires the submit and resend buttons, calling each base hook first.
 */
package com.symetor.asia.account.controller

import android.widget.TextView
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.account.R
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import com.symetor.asia.base.skin.model.createSkinView

@Route(path = "/account/SmsOtpActivity")
class SmsOtpActivity : BaseSmsOtpActivity() {
    companion object {
        const val DEFAULT_CODE = 0
    }

    override fun initCloseButton() {
        super.initCloseButton()
        val titleItem = findViewById<CustomToolbar>(R.id.ct_sms_otp_page).addItem(SimpleTitleMenuItem(this))
        titleItem.text = getString(R.string.account_sms_otp_title)
        // Registering the title with SkinManager under the text color attribute lets a skin change
        // recolor it.
        SkinManager.registerSkinView(this, titleItem.createSkinView(SkinAttrType.COLOR, "resource_skin_color_text30_333544"))
    }

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tv_sms_otp_btn).setOnClickListener(OtpPageClickListener(this, 1))
        // DEFAULT_CODE 0 selects ActionClickListener's DEFAULT branch, so resend shows a loading
        // dialog running SmsOtpCodeAction.
        findViewById<TextView>(R.id.tv_resend).setOnClickListener(ActionClickListener(this, DEFAULT_CODE))

    }

}
