/*
 * Protocol web page screen with agree and disagree buttons inflated below the page. onCreate reads
 * the OTP and single-protocol extras and wires both buttons to click listeners. A progress
 * listener keeps two loading flags current, and the agree button is enabled only when a scroll
 * reaches the bottom after a load has finished and no new load is running. The submit classes call
 * routeAfterAgree after a successful request; it closes this screen and then either posts an event
 * or opens another protocol page.
 */
package com.symetor.asia.account.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.account.R
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.middleware.core.IAccountProvider
import com.symetor.asia.middleware.jockey.BaseJockeyActivity
import com.symetor.asia.middleware.jockey.JockeyActivity
import com.symetor.asia.middleware.router.agent.LoginStatus
import com.symetor.asia.middleware.router.internal.RouteManager
import com.symetor.asia.resource.widget.ScrollWebView
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import com.symetor.asia.resource.widget.ToolbarViews
import app.event.StickyEventBus
import com.symetor.asia.base.skin.model.createSkinView
import app.model.ApiResponse
import app.order.RouteHelper

@Route(path = "/account/ProtocolActivity")
class ProtocolActivity : JockeyActivity() {
    companion object {
        const val DEFAULT_CODE = 0
    }

    /**
     * True from a page load start until that load finishes or fails; while it is set, reaching the
     * bottom leaves agree disabled.
     */
    private var pageLoading: Boolean = false
    /**
     * Cleared on every progress update and set when progress finishes, so a page that is still
     * loading does not count as read.
     */
    private var pageLoaded: Boolean = false

    /**
     * Public so that ProtocolStreamingSubmit and ProtocolTAndCSubmit can read the user id and
     * login state through this screen.
     */
    val accountProvider = RouteManager.getProvider("/account/provider/AccountProvider") as IAccountProvider

    var smsOtpType = 1
    /**
     * Count passed to RouteHelper.openProtocolPage in routeAfterAgree.
     */
    private var smsOtpRemaining = 1
    private var singleProtocol = false

    private lateinit var llContainerJockey: LinearLayout
    private lateinit var tvDisagree: TextView
    private lateinit var tvAgree: TextView

    override fun initToolbar() {
        val view: CustomToolbar = findViewById(com.symetor.asia.middleware.R.id.ct_jockey_page)
        val titleMenuItem = SimpleTitleMenuItem(this).also {
            it.text = getString(R.string.account_protocol)
        }
        val titleView = view.addItem(titleMenuItem)
        SkinManager.registerSkinView(this,
            titleView.createSkinView(SkinAttrType.COLOR, "resource_skin_color_text30_333544"))
        val toolbarTitleView = TextView(this)
        ImageButton(this)
        applicationToolbar = ToolbarViews(view, toolbarTitleView)
    }

    /**
     * Only steps back through the web view history; super is not called, so the back key never
     * closes this screen.
     */
    override fun onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack() // goBack()表示返回webView的上一页面
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        smsOtpType = intent.getIntExtra("ACCOUNT_SMS_OTP_TYPE", 1)
        singleProtocol = intent.getBooleanExtra("ACCOUNT_SINGLE_PROTOCOL", false)
        // The remaining count is the total extra minus the type, and it falls back to 1 when the
        // result is not positive. For example, a total of 3 and a type of 1 give 2, while a total
        // of 1 and a type of 1 give 0, which becomes 1.
        smsOtpRemaining = (intent.getIntExtra("ACCOUNT_SMS_OTP", 1) - smsOtpType).takeIf {
            it > 0
        } ?: 1
        llContainerJockey = findViewById(R.id.ll_container_jockey)
        val tAndCLayout = LayoutInflater.from(this)
            .inflate(R.layout.resource_view_t_and_c_layout, llContainerJockey)
        tvDisagree = tAndCLayout.findViewById(R.id.tv_disagree)
        tvAgree = tAndCLayout.findViewById(R.id.tv_agree)
        // Starts disabled; only onBottom below can enable it, so the user must scroll to the end
        // of a loaded page.
        tvAgree.isEnabled = false
        tvDisagree.setOnClickListener(
            ActionClickListener(
                this,
                2
            )
        )
        tvAgree.setOnClickListener(
            NavigationClickListener(
                this,
                1
            )
        )
        setZoomEnabled(false)
        scrollListener = object : ScrollWebView.ScrollStateListener {
            override fun onScrolled(l: Int, t: Int, oldL: Int, oldT: Int) {
            }

            override fun onTop(l: Int, t: Int, oldL: Int, oldT: Int) {
            }

            override fun onBottom(l: Int, t: Int, oldL: Int, oldT: Int) {
                // This is checked only when the bottom is reached, so a load that finishes while
                // the page already sits at the bottom leaves agree unchanged until the next bottom
                // event.
                tvAgree.isEnabled = pageLoaded && !pageLoading
            }
        }
        progressListener = object : BaseJockeyActivity.ProgressListener {
            override fun onProgressUpdate() {
                pageLoaded = false
            }

            override fun onProgressFinished() {
                pageLoaded = true
                pageLoading = false
            }

            override fun onPageLoadError() {
                pageLoading = false
            }

            override fun onPageLoadStart() {
                pageLoading = true
            }
        }

    }

    /**
     * finish runs first, so the screen closes whichever branch follows. A single protocol posts an
     * ApiResponse. Otherwise, when openProtocolPage returns false, a logged-in user gets an
     * ApiResponse and a logged-out user gets START_BS_ADD or LOGIN_FINISH, depending on
     * isAccountActive.
     */
    fun routeAfterAgree() {
        finish()
        if (singleProtocol) {
            StickyEventBus.getInstance().post(ApiResponse())
            return
        }
        if (!RouteHelper.openProtocolPage(smsOtpRemaining)) {
            if (accountProvider.isLoggedIn()) {
                StickyEventBus.getInstance().post(ApiResponse())
            } else {
                if (accountProvider.isAccountActive(accountProvider.isLoggedIn())) {
                    StickyEventBus.getInstance().post(LoginStatus.START_BS_ADD)
                } else {
                    StickyEventBus.getInstance().post(LoginStatus.LOGIN_FINISH)
                }
            }
        }
    }
}
