/*
 * Screen that shows scrollable HKIDR sign text with cancel and confirm buttons. When a screen it
 * launched with request code 1 returns RESULT_OK, it passes RESULT_OK back to its own caller and
 * closes.
 */
package com.symetor.asia.account.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.account.R
import com.symetor.asia.middleware.component.BaseTranslucentActivity

@Route(path = "/account/SignHKIDRActivity")
open class SignHKIDRActivity : BaseTranslucentActivity() {
    companion object {
        const val DEFAULT_CODE = 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Reports success to the screen that started this one, before closing.
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_activity_sign_hkidr)
        // ScrollingMovementMethod lets the TextView scroll its own content when the text is longer
        // than the view.
        findViewById<TextView>(R.id.tv_content).apply {
            movementMethod = ScrollingMovementMethod.getInstance()
        }
        findViewById<Button>(R.id.btn_cancel).setOnClickListener(
            OtpPageClickListener(
                this,
                3
            )
        )
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(
            ActionClickListener(
                this,
                4
            )
        )
    }
}
