/*
 * Screen that lists HKIDR accounts vertically, with cancel and confirm buttons wired to click
 * listeners. On creation it requests the account data on the io scheduler and handles it on the
 * main thread. The result goes to SignHKIDRAccountConsumer and any error goes to
 * TermsErrorConsumer, with logging and finally hooks attached along the way.
 */
package com.symetor.asia.account.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.RequestLogger
import app.callback.ResponseLogger
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.account.R
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.net.ApiProviders
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.handlers.CallbackDispatcher

@Route(path = "/account/SignHKIDRAccountActivity")
open class SignHKIDRAccountActivity : BaseTranslucentActivity() {
    companion object {
        const val DEFAULT_CODE = 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When a screen launched with request code 1 returns RESULT_OK, this screen closes too;
        // any other code or result leaves it open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_activity_sign_hkidr_account)
        // A RecyclerView lays out no rows without a layout manager, so one is set before the data
        // arrives.
        findViewById<RecyclerView>(R.id.recycler_accounts).apply {
            layoutManager = LinearLayoutManager(this@SignHKIDRAccountActivity)
        }
        findViewById<Button>(R.id.btn_cancel).setOnClickListener(
            ActionClickListener(
                this,
                3
            )
        )
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(
            NavigationClickListener(
                this,
                2
            )
        )
        ApiProviders.getCcbaAccountProvider()
            .hkidrAccount
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(CallbackDispatcher(10))
            .doOnSubscribe(RequestLogger(23))
            .doOnSuccess(ResponseLogger(25))
            .doOnError(CallbackDispatcher(4))
            .doFinally(StaticFieldRunnable(0))
            .subscribe(SignHKIDRAccountConsumer(this, 1), TermsErrorConsumer(this, 1))
    }
}
