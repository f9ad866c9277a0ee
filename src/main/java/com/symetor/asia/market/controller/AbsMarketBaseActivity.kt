/*
 * Base screen for market pages. onCreate builds a shared shell with a title bar, a body container,
 * a footer carrying a clickable disclaimer, and failed and loading views, then asks the subclass
 * for its content through createContentView. refresh shows the loading view in the body and hands
 * off to the subclass's setLoadingState. It runs on every resume, on the refresh button, on a tap
 * of the failed view, and when a local "networkChange" broadcast reports a working network.
 * Between onResume and onStop the activity is registered with MarketInfoManager, but its status
 * callback does nothing here.
 */
package com.symetor.asia.market.controller

import app.market.action.LoadMarketDataAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.symetor.asia.market.R
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.manager.MarketInfoManager
import com.symetor.asia.middleware.manager.MarketStatusObserver
import com.symetor.asia.resource.widget.RotateImageButton
import app.widget.ColorClickableSpan
import theme.ThemeColors

abstract class AbsMarketBaseActivity : BaseTranslucentActivity(), MarketStatusObserver {
    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Makes view the only child of container. Whatever parent currently holds view is emptied
         * of all its children first, so even a view already inside container is removed and added
         * back. The view gets MATCH_PARENT params if it has none, and container is made visible.
         */
        fun showView(container: ViewGroup, view: View) {
            if (view.parent != null) {
                (view.parent as ViewGroup).removeAllViews()
            }
            if (container.getChildAt(0) !== view) {
                container.removeAllViews()
                if (view.layoutParams == null) {
                    view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }
                container.addView(view)
                container.visibility = View.VISIBLE
            }
        }
    }


    lateinit var contentContainer: ViewGroup
    /**
     * The setter is renamed for the JVM because its default name and signature would clash with
     * Activity.setContentView(View).
     */
    @set:JvmName("assignContentView")
    lateinit var contentView: View
    lateinit var refreshButton: RotateImageButton
    lateinit var titleView: TextView
    lateinit var footerContainer: LinearLayout
    lateinit var failedView: View
    /**
     * Nullable, unlike the other views; refresh shows it only once onCreate has inflated it.
     */
    private var loadingView: View? = null
    private lateinit var footerView: View
    private lateinit var providerTipsView: TextView
    var loading: Boolean = false

    inner class NetworkChangeReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast can still arrive after destruction; the receiver then unregisters itself
            // and skips the refresh.
            if (isDestroyed) {
                LocalBroadcastManager.getInstance(this@AbsMarketBaseActivity).unregisterReceiver(networkReceiver)
                return
            }
            // 网络状态
            val isNetSuccessError = intent.getBooleanExtra("network", true)
            if (isNetSuccessError) {
                refresh()
            }
        }
    }

    private val networkReceiver = NetworkChangeReceiver()
    @JvmField var resumed: Boolean = false
    /**
     * A constant true, so every onResume calls refresh, including the first one right after
     * onCreate.
     */
    private val refreshOnResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.market_activity_heart_view)
        contentContainer = findViewById(R.id.ll_body)
        findViewById<View>(R.id.rl_title)
        // The footer is inflated without a parent and kept inside footerContainer, which this
        // class never attaches to the screen itself.
        footerView = View.inflate(this, R.layout.market_index_stock_detail_foot, null)
        providerTipsView = footerView.findViewById(R.id.tv_market_provider_tips)
        footerContainer = LinearLayout(this)
        footerContainer.addView(footerView)
        findViewById<View>(R.id.no_network).visibility = View.GONE
        titleView = findViewById(R.id.tv_title)
        findViewById<TextView>(R.id.tv_right_text)
        findViewById<TextView>(R.id.actv_stock_name_title)
        findViewById<TextView>(R.id.tv_trade_status)
        findViewById<View>(R.id.ll_check_layout)
        findViewById<CheckBox>(R.id.cb_focusView)
        refreshButton = findViewById(R.id.iv_refresh)
        failedView = View.inflate(this, R.layout.resource_layout_status_failed, null)
        failedView.setBackgroundColor(ContextCompat.getColor(this, ThemeColors.backgroundColorRes()))
        // Tapping the failed view retries through the same refresh path used by the button and the
        // network broadcast.
        failedView.setOnClickListener {
            refresh()
        }
        View.inflate(this, R.layout.market_no_error_body, null)
        loadingView = View.inflate(this, R.layout.market_loading, null)
        // back
        findViewById<View>(R.id.iv_backwards).setOnClickListener {
            finish()
        }

        val filter = IntentFilter("networkChange")
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, filter)

        // Called after the shell views are assigned, so the subclass can rely on contentContainer,
        // titleView and refreshButton. It also runs before the disclaimer setup, so the early
        // return below cannot skip it.
        contentView = (createContentView())
        refreshButton.setOnClickListener { refresh() }
        val tvDisclaimer = footerView.findViewById<TextView>(R.id.tv_disclaimer_tip)
        tvDisclaimer.visibility = View.VISIBLE
        val disclaimerTip = getString(R.string.resource_text_belnorex_disclaimer_tip)
        val disclaimerClick = getString(R.string.resource_text_disclaimer_click)
        val disclaimer = getString(R.string.resource_text_belnorex_disclaimer)
        val disclaimerColor = ContextCompat.getColor(this, R.color.resource_color_brand_blue_49b7ff)
        val disclaimerSpan = LoadMarketDataAction(this, disclaimer)
        // Only the disclaimerClick substring becomes clickable. Example: with the tip "Read the
        // disclaimer here" and click text "here", start is 20 and the span covers 20 to 24. If the
        // click text is absent, onCreate returns here and the tip stays plain text.
        val start = disclaimerTip.indexOf(disclaimerClick)
        if (start < 0) return
        val builder = SpannableString(disclaimerTip)
        builder.setSpan(
            ColorClickableSpan(disclaimerColor, disclaimerSpan),
            start,
            start + disclaimerClick.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tvDisclaimer.text = builder
        // LinkMovementMethod is what routes taps on the text to the clickable span.
        tvDisclaimer.movementMethod = LinkMovementMethod.getInstance()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        if (refreshOnResume) {
            refresh()
        }
        // The observer is registered only while the activity is between onResume and onStop;
        // onStop removes it.
        MarketInfoManager.addObserver(this)
    }

    override fun onStop() {
        super.onStop()
        resumed = false
        MarketInfoManager.removeObserver(this)
    }

    /**
     * When loading is false and the loading view exists, the body is swapped to it.
     * setLoadingState(false) then runs in every case, leaving the actual data request to the
     * subclass.
     */
    fun refresh() {
        if (!loading) {
            if (loadingView != null) {
                showView(contentContainer, loadingView!!)
            }
        }
        setLoadingState(false)
    }

    abstract fun createContentView(): View
    /**
     * refresh always passes false for checkMarketTime.
     */
    abstract fun setLoadingState(checkMarketTime: Boolean)

    override fun onMarketStatusChanged(hkClosed: Boolean, usClosed: Boolean) {
        // no-op
    }
}
