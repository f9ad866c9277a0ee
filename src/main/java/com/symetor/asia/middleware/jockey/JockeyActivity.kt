/*
 * Concrete web page activity, reachable through its route, that adds intent-driven options on top
 * of BaseJockeyActivity and exposes itself to the Jockey providers. The background flag and custom
 * title are read in the URL hooks and applied in onPrepareContent. An optional collect button is
 * added in initToolbar, and its favourite state is fetched in the background. The jockeyHost
 * object is the single JockeyHost given to every provider registered in onCreate, and its
 * setBackEnabled and setBackEvent calls decide what onBackPressed does.
 */
package com.symetor.asia.middleware.jockey

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import app.rx.schedulers.SchedulerProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.market.detail.warrants.MarketRequestHandler
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.helper.ActionCallback
import com.symetor.asia.middleware.helper.ResultHandler
import com.symetor.asia.middleware.jockey.provider.CommonJockeyProvider
import com.symetor.asia.middleware.jockey.provider.DocumentPreviewProvider
import com.symetor.asia.middleware.jockey.provider.MessageProvider
import com.symetor.asia.middleware.jockey.provider.NavigationJockeyProvider
import com.symetor.asia.middleware.jockey.provider.SocialJockeyProvider
import com.symetor.asia.middleware.jockey.provider.ToolbarJockeyProvider
import com.symetor.asia.middleware.jockey.provider.UserJockeyProvider
import com.symetor.asia.middleware.jockey.provider.WatchListJockeyProvider
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.net.wrapper.ResponseDispatcher
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.ToolbarViews
import app.handlers.ResponseMapper
import com.symetor.asia.base.skin.model.createSkinView
import java.util.Locale
import io.reactivex.android.schedulers.AndroidSchedulers
import app.tab.NewsTypes
import org.json.JSONObject

/**
 * 道口Activity
 */
@Route(path = "/middleware/JockeyActivity")
open class JockeyActivity : BaseJockeyActivity() {

    /**
     * 后台是否可以设置背景颜色
     */
    private var allowSetBackground = false

    /**
     * Read from the customized_title extra; onPrepareContent writes it into the toolbar title.
     */
    private var customizedTitle: String? = null

    /**
     * Set by providers through jockeyHost; when it is false and no backEvent is set, back presses
     * do nothing.
     */
    private var backEnabled = true
    /**
     * When non-null, it replaces all default back handling.
     */
    private var backEvent: ActionCallback? = null

    /**
     * Unlike the onCreate hook, a new intent resets the flag from its own extra alone, defaulting
     * to false.
     */
    final override fun initUrlFromOnNewIntent(intent: Intent) {
        super.initUrlFromOnNewIntent(intent)
        allowSetBackground = intent.getBooleanExtra("allow_set_background", false)

        customizedTitle = intent.getStringExtra("customized_title")
    }

    final override fun initUrlFromOnCreate(savedInstanceState: Bundle?) {
        super.initUrlFromOnCreate(savedInstanceState)
        val fromIntent = intent.getBooleanExtra("allow_set_background", false)
        // A null bundle and a bundle without the key both fall back to the intent value, which
        // itself defaults to false.
        allowSetBackground =
            savedInstanceState?.getBoolean("allow_set_background", fromIntent) ?: fromIntent

        customizedTitle = intent.getStringExtra("customized_title")
    }

    override fun initToolbar() {
        super.initToolbar()

        // The button appears only when show_collect_button is exactly 1; a missing extra reads as
        // -1 and adds nothing.
        if (intent.getIntExtra("show_collect_button", -1) == 1) {
            val newId = intent.getStringExtra("newId") ?: ""
            val newSource = intent.getIntExtra("newSource", -1)
            // newSource is mapped back to its type key through the inverse of NEWS_TYPES; an
            // unknown or missing source (-1) yields an empty string.
            val sourcesType = NewsTypes.NEWS_TYPES.inverse()[newSource] ?: ""
            val btn = applicationToolbar.toolbar.addItem(IconMenuItem(this, 1).also {
                it.iconRes = R.drawable.resource_skin_collect_icon_selector
                it.clickListener = CollectClickListener(newId, newSource, sourcesType, this)
            })
            // skin
            SkinManager.registerSkinView(
                this,
                btn.createSkinView(SkinAttrType.SRC, "resource_skin_collect_icon_selector")
            )
            // The favourite status request runs on the io scheduler and is observed on the main
            // thread, and its Disposable is added to destroyDisposables.
            destroyDisposables.addAll(
                ApiProviders
                    .getInformationProvider()
                    .getFavoriteStatus(
                        AccountManager.instance.accountProvider.getUserId(),
                        newId,
                        sourcesType
                    )
                    .subscribeOn(SchedulerProvider.ioScheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(ResponseMapper(2))
                    .doOnSubscribe(ResultHandler(21))
                    .doOnError(MarketRequestHandler(24))
                    .doOnSuccess(ResponseDispatcher(16))
                    .subscribe(ViewCallbackDispatcher(btn, 18))
            )
        }
    }

    /**
     * Runs after the URL hooks, so allowSetBackground and customizedTitle are already set; a
     * transparent web view lets the activity background show through.
     */
    final override fun onPrepareContent() {
        // enabled transparent mode
        if (allowSetBackground) {
            mWebView.setBackgroundColor(
                ContextCompat.getColor(this, android.R.color.transparent)
            )
        }

        applicationToolbar.titleView.text = customizedTitle
    }

    // 供JavaScript调用的基础接口
    private val jockeyHost = object : JockeyHost {
        // Every member delegates to this activity, so providers holding this host act on live
        // activity state.
        override val activity: JockeyActivity
            get() = this@JockeyActivity

        override val applicationToolbar: ToolbarViews
            get() = this@JockeyActivity.applicationToolbar

        override fun goBack() {
            this@JockeyActivity.onBackPressed()
        }

        // 这里要主动触发
        override fun triggerJsEvent(eventName: String, params: JSONObject?) {
            // Example: with callbackId 5, eventName ready and null params, this evaluates
            // javascript:Jockey.trigger("ready", 5, null) and the counter then moves to 6.
            // evaluateJavascript is given no result callback.
            val handlerRegistry = mJockeyBridge.handlerRegistry

            mWebView.evaluateJavascript(
                String.format(
                    Locale.getDefault(),
                    "javascript:Jockey.trigger(\"%s\", %d, %s)",
                    eventName,
                    handlerRegistry.callbackId,
                    params?.toString() ?: "null"
                ), null
            )
            // Incremented after each event, so each trigger uses the next id from the shared
            // registry.
            handlerRegistry.callbackId++

        }

        override fun setZoomEnabled(enabled: Boolean) {
            // Inside with, this is the activity, so the call reaches
            // BaseJockeyActivity.setZoomEnabled instead of recursing into this host method.
            with(this@JockeyActivity) {
                this.setZoomEnabled(enabled)
            }
        }

        override fun setBackEnabled(enabled: Boolean) {
            backEnabled = enabled
        }

        override fun setBackEvent(callback: ActionCallback?) {
            backEvent = callback
        }
    }

    /**
     * A registered backEvent takes priority. Otherwise, back goes to BaseJockeyActivity (web
     * history first, then its superclass) only while backEnabled is true.
     */
    override fun onBackPressed() {
        // Copied to a local so the null check can smart-cast the mutable property.
        val backEvent = this.backEvent
        if (backEvent != null) {
            backEvent.run()
        } else if (backEnabled) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Providers are added after super.onCreate has created the bridge and has already called
        // loadUrl, and each receives the same jockeyHost.
        addProvider(ToolbarJockeyProvider(jockeyHost))
        addProvider(CommonJockeyProvider(jockeyHost))
        addProvider(NavigationJockeyProvider(jockeyHost))
        addProvider(WatchListJockeyProvider(jockeyHost))
        addProvider(UserJockeyProvider(jockeyHost))
        addProvider(SocialJockeyProvider(jockeyHost))
        addProvider(DocumentPreviewProvider(jockeyHost))
        addProvider(MessageProvider(jockeyHost))
    }
}
