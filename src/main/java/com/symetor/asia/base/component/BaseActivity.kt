/*
 * Base activity that pushes the app's chosen locale and a fixed font scale of 1.0 into each
 * context it attaches. It installs a skin-aware layout inflater factory before the framework
 * creates the activity, then registers as a skin listener. The skin is applied once, on the first
 * onStart, and the registrations are undone in onDestroy. Subscriptions go into two
 * CompositeDisposables that are cleared on pause and on destroy, and clear() leaves each container
 * usable for new additions.
 */
package com.symetor.asia.base.component

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import android.view.View

import androidx.core.view.LayoutInflaterCompat
import androidx.fragment.app.FragmentActivity

import app.barcode.DelegatingAdapter

import cn.belnorex.logger.Logs

import com.symetor.asia.base.core.ActivityTag
import com.symetor.asia.base.event.EventStatus
import com.symetor.asia.base.skin.SkinChangeListener
import com.symetor.asia.base.skin.SkinLayoutInflaterFactory
import com.symetor.asia.base.skin.SkinManager

import app.dispatch.ArouterNavigator

import app.event.StickyEventBus

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions

import java.util.Locale

import app.widget.AppLanguage

open class BaseActivity : FragmentActivity(), SkinChangeListener {

    val pauseDisposables = CompositeDisposable()
    val destroyDisposables = CompositeDisposable()

    /**
     * Final, so every subclass gets the same locale handling.
     */
    final override fun attachBaseContext(newBase: Context) {
        // 设置语言
        val incomingLocale = newBase.resources.configuration.locales.get(0)
        val preferredLanguageCode = AppLanguage.getCachedLanguage()
        if (!incomingLocale.equals(preferredLanguageCode)) {
            AppLanguage.setCachedLanguage(preferredLanguageCode)
        }
        val currentLanguageCode = AppLanguage.currentLocale
        val resolvedLocale = preferredLanguageCode
        // This is a reference comparison, so an equal but distinct Locale instance still updates
        // the default locale and logs.
        if (currentLanguageCode !== resolvedLocale) {
            Logs.log(
                "Language change: cached=%s desired=%s",
                currentLanguageCode,
                resolvedLocale
            )
            Locale.setDefault(resolvedLocale)
            AppLanguage.currentLocale = resolvedLocale
        }
        // Works on a copy of the incoming configuration; setting the font scale to 1.0 keeps the
        // system font size setting from scaling text.
        val configuration = Configuration(newBase.resources.configuration).apply {
            setLocale(resolvedLocale)
            fontScale = 1.0f
        }
        super.attachBaseContext(newBase.createConfigurationContext(configuration))
    }


    /**
     * Limits refreshSkin to the first onStart, and later skin changes arrive through the
     * SkinChangeListener callback.
     */
    var skinApplied = false
    /**
     * Assigned in onCreate before super.onCreate; using it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var skinCache: DelegatingAdapter


    /**
     * Stores this activity's collected skin views under this activity in SkinManager, then applies
     * both that map and the by-type map.
     */
    override fun refreshSkin() {
        var resourceMap = skinCache.onAnimateByQuoteChange()
        val activitySkinViews = SkinManager.activitySkinViews
        activitySkinViews.put(this, resourceMap)
        SkinManager.applySkinToActivity(this, activitySkinViews)
        SkinManager.applySkinToActivity(this, SkinManager.skinViewsByType)
    }


    /**
     * Posts an event for each touch-down and still dispatches it normally, so nothing is consumed
     * here.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            StickyEventBus.getInstance().post(EventStatus.ACTION_DOWN)
        }

        return super.dispatchTouchEvent(ev)

    }

    /**
     * A LayoutInflater accepts a factory only once, so it is set before super.onCreate. That way
     * the skin factory sees every view inflated for this activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val inflater = layoutInflater
        val skinViewCache = DelegatingAdapter()
        val factory = SkinLayoutInflaterFactory(skinViewCache)
        skinViewCache.delegate = ArrayList<Any>()
        LayoutInflaterCompat.setFactory(inflater, factory)
        skinCache = skinViewCache
        super.onCreate(savedInstanceState)
        SkinManager.skinChangeListeners.add(this)

        destroyDisposables.addAll(
            StickyEventBus.getInstance().bus.ofType(ActivityTag::class.java).subscribe(
                {
                    // Every activity receives each ActivityTag event, and only the activity it
                    // names runs injection on its target.
                    if (this == it.activity) {
                        ArouterNavigator.getInstance().inject(it.target)
                    }
                },
                Functions.ON_ERROR_MISSING,
                Functions.EMPTY_ACTION
            )
        )
    }

    /**
     * Removes this activity from the static SkinManager collections so that they stop holding it
     * after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        SkinManager.skinChangeListeners.remove(this)
        SkinManager.activitySkinViews.remove(this)
        SkinManager.skinViewsByType.remove(this)
        destroyDisposables.clear()
    }

    override fun onPause() {
        super.onPause()
        pauseDisposables.clear()
    }

    override fun onStart() {
        super.onStart()
        if (!skinApplied) {
            skinApplied = true
            refreshSkin()
        }
    }

    /**
     * Same steps as refreshSkin, but applied to a single view.
     */
    open fun onTargetViewSkinChanged(view: View) {
        var resourceMap = skinCache.onAnimateByQuoteChange()
        val activitySkinViews = SkinManager.activitySkinViews
        activitySkinViews.put(this, resourceMap)
        SkinManager.applySkinToView(this, activitySkinViews, view)
        SkinManager.applySkinToView(this, SkinManager.skinViewsByType, view)
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }

}
