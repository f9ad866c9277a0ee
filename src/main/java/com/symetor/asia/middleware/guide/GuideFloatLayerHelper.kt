/*
 * Shows one-time guide overlays: a popup anchored to a view, a view revealed with a click handler,
 * or a blocking dialog with a confirm button. Every entry point first reads a boolean from the
 * plain preferences under its key and writes true before showing anything, so each guide appears
 * at most once per preference store. The popup and stock-view paths start a 3-second RxJava timer,
 * observed on the main thread, and return its Disposable so callers can cancel the delayed step.
 * The dialog path returns whether it showed anything, which showWatchlistGuide uses to chain two
 * dialogs.
 */
package com.symetor.asia.middleware.guide

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.edit
import androidx.core.view.isVisible
import app.market.callback.ResultDispatcher
import cn.belnorex.logger.Logs
import com.symetor.asia.base.BaseApp
import com.symetor.asia.middleware.R
import app.barcode.ActionDispatcher
import dialog.CommonDialog
import app.mapper.ViewUpdateTask
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.internal.functions.Functions
import app.listener.SwitchClickListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * 引导弹窗/悬浮层
 *
 */
object GuideFloatLayerHelper {

    fun showSearchGuide(context: Context, targetView: View): Disposable {
        return showGuidePopupOnce(context, R.drawable.resource_guide_search, "GUIDE_SEARCH") { popup ->
            Logs.info("home tab search guide show")
            // measure(0, 0) passes UNSPECIFIED specs, so measuredWidth is the content's natural
            // width. showAsDropDown puts the popup's left edge at the anchor's left plus offsetX,
            // so the popup's right edge lands dpToPx(36f) right of the anchor's left edge. For
            // example, 108 px minus a 300 px width gives offsetX -192.
            val offsetX = app.util.CommonUtils.dpToPx(36f) - popup.contentView.apply { measure(0, 0) }.measuredWidth
            val offsetY = -app.util.CommonUtils.dpToPx(10f)
            popup.showAsDropDown(targetView, offsetX, offsetY)
        }
    }

    /**
     * The Disposable from showGuidePopupOnce is dropped here, so callers of this method cannot
     * cancel its 3-second timer.
     */
    fun showEngBtnGuide(context: Context, btnView: CheckBox) {
        showGuidePopupOnce(context, R.drawable.resource_guide_eng_btn, "GUIDE_ENG_BTN") { popup ->
            Logs.info("realtime eng btn guide show")
            val offsetX = app.util.CommonUtils.dpToPx(36f) - popup.contentView.apply { measure(0, 0) }.measuredWidth
            val offsetY = -app.util.CommonUtils.dpToPx(10f)
            popup.showAsDropDown(btnView, offsetX, offsetY)
        }
    }

    fun showGuidePopupOnce(context: Context, @DrawableRes resId: Int, key: String, onShow: (GuidePopupWindow) -> Unit): Disposable {
        if (BaseApp.getPlainPrefs().getBoolean(key, false).not()) {
            // The flag is saved before the popup is built or shown, so if showing fails the guide
            // still counts as seen.
            BaseApp.getPlainPrefs().edit { putBoolean(key, true) }

            val popup = GuidePopupWindow()
            val contentView = LayoutInflater.from(context).inflate(R.layout.resource_dialog_guide, null).apply {
                findViewById<ImageView>(R.id.iv_guide_bg).setImageResource(resId)
            }
            popup.width = WindowManager.LayoutParams.WRAP_CONTENT
            popup.height = WindowManager.LayoutParams.WRAP_CONTENT
            popup.contentView = contentView
            popup.isOutsideTouchable = false

            // onShow must display the popup; this method only builds it and never shows it itself.
            onShow.invoke(popup)

            // Disposing the returned Disposable within the 3 seconds stops ActionDispatcher from
            // ever receiving the popup.
            return Observable.timer(3000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ActionDispatcher(popup, 13),
                    Functions.ON_ERROR_MISSING,
                    Functions.EMPTY_ACTION
                )
        }
        // Already seen: nothing is shown, and callers receive an empty Disposable.
        return Disposables.empty()
    }

    fun showStockGuide(view: View, onClick: () -> Unit): Disposable {
        if (BaseApp.getPlainPrefs().getBoolean("GUIDE_STOCK", false).not()) {
            BaseApp.getPlainPrefs().edit { putBoolean("GUIDE_STOCK", true) }
            // The view is made visible and given its click listener right away, while
            // ResultDispatcher receives the same view and onClick only when the timer fires.
            view.isVisible = true
            view.setOnClickListener(SwitchClickListener(view, onClick, 3))
            return Observable.timer(3000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ResultDispatcher(view, onClick, 3),
                    Functions.ON_ERROR_MISSING,
                    Functions.EMPTY_ACTION
                )
        }
        return Disposables.empty()
    }

    fun showWatchlistGuide(context: Context) {
        // 先显示行情刷新图
        if (!showGuideDialogOnce(context, R.drawable.resource_guide_watchlist_refresh, "GUIDE_WATCHLIST_REFRESH") { context, _ ->
                // 再显示自选图
                showGuideDialogOnce(context, R.drawable.resource_guide_watchlist, "GUIDE_WATCHLIST")
            }
        ) {
            // Runs only when the refresh guide was already seen. Because each call does its own
            // once-check, the watchlist guide shows at most once across both paths.
            showGuideDialogOnce(context, R.drawable.resource_guide_watchlist, "GUIDE_WATCHLIST")
        }
    }

    /**
     * Returns true only when this call marked the key and showed the dialog. onShow can be null;
     * it is handed to the confirm button's ViewUpdateTask together with the context and the
     * dialog.
     */
    fun showGuideDialogOnce(context: Context, @DrawableRes id: Int, key: String, onShow: ((Context, CommonDialog) -> Unit)? = null): Boolean {
        if (BaseApp.getPlainPrefs().getBoolean(key, false).not()) {
            BaseApp.getPlainPrefs().edit { putBoolean(key, true) }
            CommonDialog(context, R.layout.resource_dialog_common_guide, 0).apply {
                contentView.findViewById<ImageView>(R.id.iv_guide).setImageResource(id)
                // The dialog cannot be cancelled, so it is left only through the tv_confirm click
                // handler.
                setCancelable(false)
                setClick(R.id.tv_confirm, ViewUpdateTask(onShow, 3, context, this))
                show()
            }
            return true
        }
        return false
    }
}
