/*
 * Holds the process-wide skin state: the current skin name and its ThemeResources, LRU caches, and
 * maps from listeners or activities to each view's skin attributes. registerSkinView stores or
 * updates a view's binding under its listener and applies it at once. changeSkin saves the new
 * name, rebuilds the resources, then asks every registered listener to refresh. initResourceHelper
 * must run before getCurrentSkin or getResourceHelper, because both read lateinit fields that
 * throw until they are set.
 */
package com.symetor.asia.base.skin

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.LruCache
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.symetor.asia.base.BaseApp
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.base.skin.model.SkinAttrs
import app.theme.ThemeResources

@SuppressLint("StaticFieldLeak")
object SkinManager {
    /**
     * With the default sizeOf, the limits count entries, not bytes.
     */
    val resourceIdCache = LruCache<String, Int>(128)
    val colorStateListCache = LruCache<String, ColorStateList>(128)
    val drawableCache = LruCache<String, Drawable>(64)
    val drawableByIdCache = LruCache<Int, Drawable>(64)

    /**
     * Keys and values here are strong references, so activities and views stay reachable until
     * their entries are removed.
     */
    val activitySkinViews: MutableMap<BaseActivity, Map<View, SkinAttrs>> =
        mutableMapOf()
    val skinViewsByType = mutableMapOf<SkinChangeListener, MutableMap<View, SkinAttrs>>()
    val skinChangeListeners = mutableListOf<SkinChangeListener>()

    private lateinit var currentSkin: String
    private lateinit var resourceHelper: ThemeResources

    fun registerSkinView(
        skinChangeListener: SkinChangeListener,
        skinView: SkinAttrBinding,
    ) {
        val view: View? = skinView.view
        skinViewsByType[skinChangeListener]?.apply {
            var needAddNew = true
            // Every existing entry for the same view gets the new attrs, so a view that is
            // registered again is updated in place, not duplicated.
            for (entry in entries) {
                if (view == entry.value.view) {
                    // if there are duplicated skin view,
                    // we need to update them to avoid style-mismatching
                    entry.value.attrs = skinView.attrs
                    needAddNew = false
                }
            }

            if (needAddNew) {
                view?.let {
                    put(it, skinView)
                }
            }
        } ?: view?.let {
            // The first registration for a listener creates its map. If the view is null nothing
            // is stored, but applySkin still runs.
            skinViewsByType.put(skinChangeListener, mutableMapOf<View, SkinAttrs>(it to skinView))
        }
        skinView.applySkin()
    }

    fun applySkinToActivity(activity: BaseActivity, skinViewsByActivity: Map<out Any, Map<View, SkinAttrs>>) {
        // An activity with no entry is skipped silently.
        skinViewsByActivity[activity]?.apply {
            for (v in entries) {
                v.value.applySkin()
            }
        }
    }

    fun applySkinToView(activity: BaseActivity, skinViewsByActivity: Map<out Any, Map<View, SkinAttrs>>, view: View) {
        val skinViewsForActivity = skinViewsByActivity[activity] ?: return
        // Only views of the subtree that have an entry for this activity are reskinned.
        traverseViews(view, onViewVisited = {
            skinViewsForActivity[it]?.applySkin()
        })
    }

    // visits the children first, then the view itself
    fun traverseViews(view: View, onViewVisited: (View) -> Unit) {
        // Visits children before their parent, so for a LinearLayout holding a TextView, the
        // TextView is visited first.
        if (view is ViewGroup) {
            view.children.forEach {
                traverseViews(it, onViewVisited)
            }
        }
        onViewVisited(view)
    }

    /**
     * 动态更新皮肤
     *
     */
    fun changeSkin(context: Context, newSkin: String) {
        // The name is saved before the resources are rebuilt, and listeners refresh only after the
        // new helper is in place, so they read the new skin's resources.
        BaseApp.getPlainPrefs().edit().putString("SKIN_STYLE_KEY", newSkin).apply()
        initResourceHelper(context, newSkin)
        skinChangeListeners.forEach {
            it.refreshSkin()
        }
    }

    fun getCurrentSkin(): String {
        return currentSkin
    }

    fun getResourceHelper(): ThemeResources {
        return resourceHelper
    }

    fun initResourceHelper(context: Context, newSkin: String) {
        currentSkin = newSkin
        // Built from the given context's resources and package, so a new skin replaces the helper
        // instead of changing it.
        resourceHelper = ThemeResources(context.resources, context.packageName, newSkin)
    }
}
