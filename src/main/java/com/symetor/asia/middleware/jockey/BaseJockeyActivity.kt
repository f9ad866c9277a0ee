/*
 * Hosts a ScrollWebView page that talks to native code through a JockeyBridge, with a custom
 * toolbar, a progress bar and a failure layout. onCreate builds the views, configures the web view
 * and connects one HandlerRegistry to both the JockeyWebViewClient and the bridge. It then reads
 * the URL from saved state or the intent, lets subclasses prepare content, registers this
 * activity's handlers and loads the page. The URL lives on the bridge: it is written to the
 * instance state, replaced in onNewIntent and given language and theme parameters when loaded.
 * Subclasses extend the activity through onPrepareContent, initToolbar, the two URL hooks,
 * addProvider and the progress and scroll listeners.
 */
package com.symetor.asia.middleware.jockey

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.LifecycleObserver
import app.market.callback.ActionDispatcher
import app.ui.click.ClickDispatcher
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.symetor.asia.app.manager.ActionRunnable
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.SkinNumberMap
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.home.controller.CallbackDispatcher
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.helper.ServerConfigLanguage
import com.symetor.asia.middleware.jockey.provider.BaseProvider
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.ScrollWebView
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import com.symetor.asia.resource.widget.ToolbarViews
import app.barcode.DelegatingAdapter
import com.symetor.asia.base.skin.model.createSkinView
import jockey.web.HandlerRegistry
import jockey.web.JockeyBridge
import jockey.JockeyWebViewClient
import jockey.TitleInterface
import jockey.WebTouchListener
import theme.ThemeColors
import app.hex.UrlUtils

open class BaseJockeyActivity : BaseTranslucentActivity() {

    /**
     * Optional observer set by subclasses. loadUrl, the chrome client and CustomBizListener
     * forward page start, progress, finish and error events to it; when it is null those events
     * are dropped.
     */
    protected var progressListener: ProgressListener? = null
    /**
     * Receives the top, bottom and scroll callbacks relayed by the web view listener installed in
     * onCreate; when it is null they are dropped.
     */
    protected var scrollListener: ScrollWebView.ScrollStateListener? = null

    /**
     * Assigned in initToolbar, which runs early in onCreate, so code that reads the title view
     * must run after that call.
     */
    lateinit var applicationToolbar: ToolbarViews

    protected lateinit var failedLoadingEmptyLayout: FailedLoadingEmptyLayout

    private lateinit var mProgressBar: ProgressBar

    /**
     * Created and assigned inside onCreate before initUrlFromOnCreate runs. It holds the current
     * URL and the handler registry, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mJockeyBridge: JockeyBridge

    /**
     * Hook that onCreate runs after the URL has been read and before handlers are registered and
     * the page is loaded; it does nothing here.
     */
    protected open fun onPrepareContent() {

    }

    /**
     * Builds the layout's CustomToolbar with a back icon, hidden when this activity is the task
     * root, and an initially empty title. Both are registered with SkinManager so that skin
     * changes restyle them.
     */
    protected open fun initToolbar() {

        with(findViewById<CustomToolbar>(R.id.ct_jockey_page)) {
            val imgBtnBack = addItem(IconMenuItem(this@BaseJockeyActivity, 0).apply {
                iconRes = R.drawable.resource_ic_navi_back
                visibility = if (this@BaseJockeyActivity.isTaskRoot) View.GONE else View.VISIBLE
                clickListener = ClickDispatcher(this@BaseJockeyActivity, 10)
            })
            // skin
            SkinManager.registerSkinView(this@BaseJockeyActivity, imgBtnBack.createSkinView(SkinAttrType.SRC, "resource_skin_ic_back"))

            val tvTitle = addItem(SimpleTitleMenuItem(this@BaseJockeyActivity).apply {
                text = ""
            })

            // skin
            SkinManager.registerSkinView(this@BaseJockeyActivity, tvTitle.createSkinView(SkinAttrType.COLOR, "resource_skin_color_text30_333544"))

            applicationToolbar = ToolbarViews(this, tvTitle)
        }

    }

    override fun onBackPressed() {
        // Web history is used first; the activity handles back itself only when the page has
        // nothing to return to.
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    lateinit var mWebViewContainer: FrameLayout
    lateinit var mWebView: ScrollWebView

    /**
     * Called from onNewIntent. The bridge URL is replaced only when the new intent carries
     * web.url; otherwise the previous URL is kept, but the listener is still notified and the
     * cache mode reset.
     */
    open fun initUrlFromOnNewIntent(intent: Intent) {
        with(mJockeyBridge) {
            if (intent.hasExtra("web.url")) {
                url = intent.getStringExtra("web.url")

                Log.d("JockeyBridge", "[WEB] initUrlFromOnNewIntent param url : $url")
            }
            listener.apply {
                onUrlChanged(url)
            }
            webView?.apply {
                settings.cacheMode = WebSettings.LOAD_DEFAULT
            }
        }
    }

    /**
     * Saved state takes precedence over the launching intent, so after recreation the URL stored
     * by onSaveInstanceState is restored instead of the one the activity was started with.
     */
    open fun initUrlFromOnCreate(savedInstanceState: Bundle?) {
        with(mJockeyBridge) {
            if (savedInstanceState != null) {
                url = savedInstanceState.getString("web.url")
            } else {
                url = intent.getStringExtra("web.url")
            }

            Log.d("JockeyBridge", "[WEB] initUrlFromOnCreate param url : $url")
            listener.apply {
                onUrlChanged(url)
            }
            webView?.apply {
                settings.cacheMode = WebSettings.LOAD_DEFAULT
            }
        }
    }

    /**
     * Final, so subclasses change new-intent handling only through initUrlFromOnNewIntent. The
     * ActionRunnable is posted to a Handler, so it runs on a later pass of the current looper,
     * after this callback returns.
     */
    final override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        initUrlFromOnNewIntent(intent)

        Handler().post(ActionRunnable(this, 3))
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Stored under the same web.url key that initUrlFromOnCreate reads back.
        outState.putString("web.url", mJockeyBridge.url)
    }

    /**
     * Loads the bridge URL, or shows the failure layout instead when the URL is empty.
     */
    fun loadUrl() {
        val urlString = mJockeyBridge.url

        if (urlString.isEmpty()) {

            failedLoadingEmptyLayout.apply {
                progressListener?.onPageLoadStart()
                showFailed()
            }
        } else {
            // Adds the current language and a theme number looked up for the current skin; the
            // theme falls back to 1 when the skin has no entry.
            val bundle = mapOf<String, Any>("lang" to ServerConfigLanguage.currentLanguage(), "theme" to (SkinNumberMap.skinNumbers[SkinManager.getCurrentSkin()]
                    ?: 1))

            val finalUrl = UrlUtils.appendQueryParams(urlString, bundle)

            // 将 http 链接升级为 https
            mWebView.loadUrl(if (TextUtils.isEmpty(finalUrl)) {
                finalUrl
            } else {
                if (finalUrl!!.startsWith("http://")) {
                    finalUrl.replaceFirst("http://", "https://")
                } else {
                    finalUrl
                }
            })
        }
    }

    /**
     * Order matters: the layout must be set before initToolbar and the findViewById calls, and the
     * bridge must exist before the URL is read, handlers are registered and loadUrl runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.middleware_activity_base_jockey)

        initToolbar()

        mWebViewContainer = findViewById(R.id.webview_container)
        mProgressBar = findViewById(R.id.webview_progress_bar)
        mWebView = findViewById(R.id.ccba_webview)
        mWebView.apply {
            settings.useWideViewPort = true
            // 页面自适应
            settings.loadWithOverviewMode = true
            // 设置是否支持 Javascript
            settings.javaScriptEnabled = false
            // These first settings are overwritten in the second apply block below, where
            // JavaScript is enabled and mixed content switches to compatibility mode.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

            setZoomEnabled(true)

            // Relays each callback to whatever scrollListener is set when the event fires, so a
            // listener assigned after onCreate still receives events.
            setOnScrollChangeListener(object : ScrollWebView.ScrollStateListener {
                override fun onTop(l: Int, t: Int, oldl: Int, oldt: Int) {

                    this@BaseJockeyActivity.scrollListener?.onTop(l, t, oldl, oldt)
                }

                override fun onBottom(l: Int, t: Int, oldl: Int, oldt: Int) {

                    this@BaseJockeyActivity.scrollListener?.onBottom(l, t, oldl, oldt)
                }

                override fun onScrolled(l: Int, t: Int, oldl: Int, oldt: Int) {

                    this@BaseJockeyActivity.scrollListener?.onScrolled(l, t, oldl, oldt)
                }
            })
        }

        failedLoadingEmptyLayout = findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).apply {
            setFailedView(StatusUiHelper.createFailedView(ThemeColors.current(), this@BaseJockeyActivity))

            setChildClickListener(R.id.btn_retry, ActionDispatcher(this@BaseJockeyActivity, 15))
        }

        mWebView.apply {
            val listener = CustomBizListener()

            val jockeyBridge = JockeyBridge().apply {
                this.listener = listener
            }

            // Removes interfaces that some older system WebView builds register by default, before
            // this activity adds its own.
            removeJavascriptInterface("searchBoxJavaBridge_")
            removeJavascriptInterface("accessibilityTraversal");
            removeJavascriptInterface("accessibility");

            settings.savePassword = false

            settings.userAgentString = settings.userAgentString + " yffccba/5.3.0"

            setWebChromeClient(ProgressWebChromeClient())
            // This static call applies to every WebView in the process, not only this one.
            WebView.setWebContentsDebuggingEnabled(false)
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            // 确保可以键盘输入
            requestFocus(View.FOCUS_DOWN)
            setOnTouchListener(WebTouchListener())
            // Exposed to page JavaScript under the name setTitleInterface, with the bridge wrapped
            // in a DelegatingAdapter.
            addJavascriptInterface(TitleInterface().apply {
                adapter = DelegatingAdapter(jockeyBridge)
            }, "setTitleInterface")

            setDownloadListener(DownloadStartListener(this@BaseJockeyActivity))

            // 绑定 Jockey 消息处理
            val handlerRegistry = HandlerRegistry()
            // One HandlerRegistry is shared by three users: the web view client feeds incoming
            // bridge messages into it, the bridge registers handlers on it, and JockeyActivity
            // later reads its callbackId when firing events.
            val jockeyWebViewClient = JockeyWebViewClient()
            jockeyWebViewClient.handlerRegistry = handlerRegistry
            jockeyBridge.handlerRegistry = handlerRegistry
            setWebViewClient(jockeyWebViewClient)
            // Page lifecycle events from the client are forwarded to the bridge's inner
            // BridgeWebViewClient.
            jockeyWebViewClient.pageListener = jockeyBridge.BridgeWebViewClient()
            handlerRegistry.messageCallback = CallbackDispatcher(jockeyBridge, 10)

            jockeyBridge.webView = this
            // Assigned before initUrlFromOnCreate below, which reads mJockeyBridge.
            this@BaseJockeyActivity.mJockeyBridge = jockeyBridge
        }
        initUrlFromOnCreate(savedInstanceState)

        onPrepareContent()

        // Registers this activity's own handlers after onPrepareContent and before the first load.
        mJockeyBridge.registerHandlers(this)
        loadUrl()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the web view from its container before destroy follows the platform guidance
        // for releasing a WebView.
        mWebViewContainer.removeAllViews()
        mWebView.destroy()
    }

    interface ProgressListener {
        fun onPageLoadStart()
        fun onProgressUpdate()
        fun onProgressFinished()
        fun onPageLoadError()
    }

    inner class ProgressWebChromeClient : WebChromeClient() {
        /**
         * Progress runs from 0 to 100. At 100 the bar is hidden and onProgressFinished fires; any
         * other value, for example 40, shows the bar and fires onProgressUpdate.
         */
        override fun onProgressChanged(view: WebView, progress: Int) {
            super.onProgressChanged(view, progress)
            mProgressBar.progress = progress
            if (progress == 100) {
                mProgressBar.visibility = View.GONE
                progressListener?.apply {
                    onProgressFinished()
                }
            } else {
                mProgressBar.visibility = View.VISIBLE
                progressListener?.apply {
                    onProgressUpdate()
                }
            }
        }
    }

    /**
     * Registers the provider's handlers on the bridge and, if the provider is a LifecycleObserver,
     * attaches it to this activity's lifecycle. It must be called after onCreate has created
     * mJockeyBridge.
     */
    fun addProvider(provider: BaseProvider) {
        mJockeyBridge.registerHandlers(provider)

        if (provider is LifecycleObserver) {
            lifecycle.addObserver(provider)
        }
    }

    /**
     * Turns pinch zoom and built-in zoom on or off together, while always hiding the on-screen
     * zoom buttons.
     */
    fun setZoomEnabled(enabled: Boolean) {
        with(mWebView) {
            settings.apply {
                setSupportZoom(enabled)
                setBuiltInZoomControls(enabled)
                setDisplayZoomControls(false)
            }
        }
    }

    /**
     * Listener handed to the bridge; it maps bridge callbacks onto the progress listener, the
     * toolbar title and finish.
     */
    inner class CustomBizListener {
        fun onUrlChanged(url: String) {

        }

        fun onPageLoadError() {
            progressListener?.onPageLoadError()
        }

        fun setTitle(title: String) {
            applicationToolbar.titleView.text = title
        }

        private val customScheme = "ccbaBridge://"

        fun onHandleCustomScheme(url: String): Boolean {

            if (url.startsWith("tel:", true)) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            }

            if (url.contains(customScheme, true)) {
                url.substringAfter(customScheme).split("/").asSequence().map { Uri.parse(it) }.forEach {

                    when {
                        it.path.equals("closeSelf", true) -> {
                            finish()
                        }
                        else -> {

                        }
                    }
                }

                return true
            }

            return false
        }
    }
}
