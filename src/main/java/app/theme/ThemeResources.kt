/*
 * Looks up colours, colour state lists and drawables by resource name in the given package,
 * caching each result in SkinManager's caches. Each getter checks its cache first. On a miss it
 * resolves the name to an id with getIdentifier and loads the value. A Resources.NotFoundException
 * is logged and returned as null. getIdentifier returns 0 for an unknown name, and loading id 0
 * throws that exception, so an unknown name ends in null rather than a crash.
 */
package app.theme

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.View
import cn.belnorex.logger.Logs
import com.symetor.asia.base.skin.SkinManager
import java.util.Objects

class ThemeResources(
    val resources: Resources,
    val packageName: String,
    val prefix: String,
) {
    /**
     * Appends prefix after the name, so "bg" with prefix "_night" gives "bg_night"; an empty
     * prefix leaves the name unchanged.
     */
    fun applyPrefix(name: String): String {
        return if (TextUtils.isEmpty(prefix)) name else name + prefix
    }

    /**
     * A hit returns at once. resourceIdCache stores the loaded colour value, not the id, under the
     * bare name. A failed lookup caches nothing, so it is retried on every call.
     */
    fun getColor(resName: String): Int? {
        val cachedValue = SkinManager.resourceIdCache[resName]
        if (cachedValue != null) {
            return cachedValue
        }
        try {
            val resId = resources.getIdentifier(resName, "color", packageName)
            val color = resources.getColor(resId)
            SkinManager.resourceIdCache.put(resName, color)
            return color
        } catch (e: Resources.NotFoundException) {
            Logs.error("get color failed, error = $e")
            return null
        }

    }

    /**
     * Works like getColor, but looks up the name after applyPrefix and caches under that name. A
     * failure is passed to the logger with level 4 and the exception instead of an error string.
     */
    fun getColorWithPrefix(resName: String): Int? {
        val prefixResName = applyPrefix(resName)
        val cachedValue = SkinManager.resourceIdCache[prefixResName]
        if (cachedValue != null) {
            return cachedValue
        }
        try {
            val resId = resources.getIdentifier(prefixResName, "color", packageName)
            val color = resources.getColor(resId)
            SkinManager.resourceIdCache.put(prefixResName, color)
            return color
        } catch (e: Resources.NotFoundException) {
            Logs.logger().log(4, e, null, null)
            return null
        }
    }

    /**
     * Uses its own colorStateListCache, so a name cached by getColor is looked up again here.
     */
    fun getColorStateList(resName: String): ColorStateList? {
        val cachedValue = SkinManager.colorStateListCache.get(resName)
        if (cachedValue != null) {
            return cachedValue
        }
        try {
            val resId = resources.getIdentifier(resName, "color", packageName)
            val color = resources.getColorStateList(resId)
            SkinManager.colorStateListCache.put(resName, color)
            return color
        } catch (e: Resources.NotFoundException) {
            Logs.error("get color state list failed, error = $e")
            return null
        }
    }

    /**
     * With a view, the cache keyed by Objects.hash(view, resName) is tried first and then the
     * cache keyed by name; without a view, only the name cache is read.
     */
    fun getDrawable(view: View?, resName: String): Drawable? {
        var cachedValue = if (view == null) {
            SkinManager.drawableCache.get(resName)
        } else {
            SkinManager.drawableByIdCache[Objects.hash(view, resName)] ?: SkinManager.drawableCache.get(resName)
        }
        if (cachedValue != null) {
            return cachedValue
        }
        try {
            val resId = resources.getIdentifier(resName, "drawable", packageName)
            val drawable = resources.getDrawable(resId)
            // State-list and layer drawables are cached per view and name pair, not shared under
            // the name alone; all other drawables go into the name cache.
            if (drawable is StateListDrawable || drawable is LayerDrawable) {
                SkinManager.drawableByIdCache.put(Objects.hash(view, resName), drawable)
            } else {
                SkinManager.drawableCache.put(resName, drawable)
            }
            return drawable
        } catch (e: Resources.NotFoundException) {
            Logs.error("$resName not found, error = $e")
            return null
        }
    }
}
