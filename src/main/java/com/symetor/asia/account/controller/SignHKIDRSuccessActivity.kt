/*
 * Shows the HKIDR signing success page, whose confirm button closes it with RESULT_OK through
 * NavigationClickListener.
 */
package com.symetor.asia.account.controller

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.account.R
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import kotlinx.android.synthetic.main.account_activity_sign_hkidr_success.*

@Route(path = "/account/provider/SignHKIDRSuccessActivity")
open class SignHKIDRSuccessActivity : BaseTranslucentActivity() {
    companion object {
        // finishes the page with RESULT_OK
        private const val CONFIRM_ACTION = 3
    }
    // Being final keeps subclasses from replacing the layout and the confirm button wiring.
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_activity_sign_hkidr_success)
        // Code 3 is none of NavigationClickListener's named actions, so the click takes its else
        // branch.
        btn_confirm.setOnClickListener(NavigationClickListener(this, CONFIRM_ACTION))
    }
}
