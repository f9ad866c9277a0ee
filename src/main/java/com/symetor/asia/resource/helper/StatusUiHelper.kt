/*
 * Builds the empty, failed and loading placeholder views that screens swap in for content, each by
 * inflating a fixed layout with no parent and setting its background. Empty views come in two
 * kinds: one takes resource ids directly, the other takes resource names, prefixes them through
 * SkinManager's resource helper and looks them up at runtime, falling back to fixed resources when
 * nothing matches. The @JvmStatic create methods at the end only forward to these builders, under
 * the names screens use.
 */
package com.symetor.asia.resource.helper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.resource.R
import theme.ThemeColors

/**
 * @description:公用布局组合帮助类
 *
 */
object StatusUiHelper {

    /**
     * @param bgColorRes 空白view的背景色
     * @param textRes 文案
     * @param iconRes 图标
     */
    fun getNormalEmptyLayout(context: Context,@ColorRes bgColorRes: Int = ThemeColors.getDefaultBgColor(), @StringRes textRes: Int = R.string.resource_text_no_content, action: (View) -> Unit = {}, @DrawableRes iconRes: Int? = null): View {
        // Inflated with a null root, so the layout's own layout_ attributes are not applied;
        // whoever adds the view supplies its size.
        val rootView = LayoutInflater.from(context).inflate(R.layout.resource_layout_status_empty, null)
        rootView.setBackgroundResource(bgColorRes)
        rootView.findViewById<TextView>(R.id.tv_desc).setText(textRes)
        // The action text is hidden in both empty builders, so nothing in the empty view is
        // tappable.
        rootView.findViewById<TextView>(R.id.tv_action).visibility = View.GONE
        // An explicit iconRes wins; null, the default, shows resource_ic_no_product, so this
        // layout always has an icon.
        iconRes?.let {
            rootView.findViewById<ImageView>(R.id.iv_icon).setImageDrawable(context.getDrawable(it))
        } ?: rootView.findViewById<ImageView>(R.id.iv_icon).setImageDrawable(context.getDrawable(R.drawable.resource_ic_no_product))
        return rootView
    }
    /**
     * view的背景色，可能有多套主题
     */
    fun buildEmptyLayoutByResName(context: Context, bgColorResName: String, @StringRes textRes: Int, iconResName: String? = null, action: (View) -> Unit): View {
        val rootView = LayoutInflater.from(context).inflate(R.layout.resource_layout_status_empty, null)
        // 动态获取对应主题色
        val bgColorFinalResName = SkinManager.getResourceHelper().applyPrefix(bgColorResName)
        // getIdentifier returns 0 when no color of that prefixed name exists in the app package,
        // which selects the base color on the next line.
        val finalColorResId = rootView.resources.getIdentifier(bgColorFinalResName, "color", context.packageName)
        rootView.setBackgroundResource(if (finalColorResId == 0) R.color.resource_skin_color_base1_ff else finalColorResId)
        rootView.findViewById<TextView>(R.id.tv_desc).setText(textRes)
        rootView.findViewById<TextView>(R.id.tv_action).visibility = View.GONE
        // A null icon name hides the image entirely; a name that resolves to nothing falls back to
        // resource_skin_no_contents instead.
        if (iconResName != null) {
            // 动态获取对应主题图片
            val finalIconResName = SkinManager.getResourceHelper().applyPrefix(iconResName)
            val iconFinalResId = rootView.resources.getIdentifier(finalIconResName, "drawable", context.packageName)
            val iv_icon = rootView.findViewById<ImageView>(R.id.iv_icon)
            iv_icon.visibility = View.VISIBLE
            iv_icon.setImageDrawable(context.getDrawable(if (iconFinalResId == 0) R.drawable.resource_skin_no_contents else iconFinalResId))
        } else {
            rootView.findViewById<ImageView>(R.id.iv_icon).visibility = View.GONE
        }
        return rootView
    }

    fun getNormalEmptyLayoutByResName(context: Context, @StringRes textRes: Int, isDefault: Int, bgColorRes: String?): View {

        // Each bit of isDefault swaps one argument for a fixed default: 0x2 the background, 0x4
        // the text, 0x10 the icon. With 0x16 the view gets resource_skin_color_base1_ff, the
        // no-content text and the no_contents icon; with 0 it uses bgColorRes, textRes and the
        // no_search icon, and a null bgColorRes throws at the !!. The icon name is never null, so
        // the icon always shows.
        return buildEmptyLayoutByResName(context,
                if ((isDefault and 2) != 0) "resource_skin_color_base1_ff" else bgColorRes!!,
                if ((isDefault and 4) != 0) R.string.resource_text_no_content else textRes,
                if ((isDefault and 0x10) != 0) "resource_skin_no_contents" else "resource_skin_no_search"
        ) {}
    }


    fun getFailedLayout(@ColorRes bgColorRes: Int, context: Context): View {
        val rootView = LayoutInflater.from(context).inflate(R.layout.resource_layout_status_failed, null)
        rootView.setBackgroundResource(bgColorRes)
        return rootView
    }

    fun getDefaultFailedLayout(context: Context): View {
        // Same failed layout on ThemeColors' default background, read at each call.
        val bgColorRes = ThemeColors.getDefaultBgColor()
        return getFailedLayout(bgColorRes, context)
    }





    fun getLoadingLayout(@ColorRes colorRes: Int, context: Context): View {
        val rootView = LayoutInflater.from(context).inflate(R.layout.resource_layout_status_loading, null)
        rootView.setBackgroundResource(colorRes)
        return rootView
    }
    fun getLoadingLayoutWithDefault(context: Context, @ColorRes colorRes: Int, isDefault: Int): View {
        // Only bit 0x2 is read: isDefault 3 ignores colorRes and uses resource_color_00_00, while
        // isDefault 4 keeps colorRes.
        return getLoadingLayout(if ((isDefault and 2) != 0) R.color.resource_color_00_00 else colorRes, context)
    }

    /* The same layouts under the names the screens call them by. */

    @JvmStatic
    @JvmOverloads
    fun createEmptyView(context: Context, @StringRes textRes: Int = R.string.resource_text_no_content): View =
        getNormalEmptyLayout(context, textRes = textRes)

    /** isDefault is getNormalEmptyLayoutByResName's bit mask; bgColorRes may be null when bit 2 is set. */
    @JvmStatic
    fun createEmptyView(context: Context, @StringRes textRes: Int, isDefault: Int, bgColorRes: String?): View =
        getNormalEmptyLayoutByResName(context, textRes, isDefault, bgColorRes)

    /**
     * Same arguments and result as createSkinEmptyView; both forward unchanged to
     * buildEmptyLayoutByResName.
     */
    @JvmStatic
    fun createEmptyView(context: Context, bgColorResName: String, @StringRes textRes: Int, iconResName: String?, action: (View) -> Unit): View =
        buildEmptyLayoutByResName(context, bgColorResName, textRes, iconResName, action)

    @JvmStatic
    fun createSkinEmptyView(context: Context, bgColorResName: String, @StringRes textRes: Int, iconResName: String?, action: (View) -> Unit): View =
        buildEmptyLayoutByResName(context, bgColorResName, textRes, iconResName, action)

    /** The loading layout on the transparent default background. */
    @JvmStatic
    fun createLoadingView(context: Context): View = getLoadingLayoutWithDefault(context, 0, 2)

    @JvmStatic
    fun createLoadingView(@ColorRes colorRes: Int, context: Context): View = getLoadingLayout(colorRes, context)

    @JvmStatic
    fun createLoadingView(context: Context, @ColorRes colorRes: Int): View = getLoadingLayout(colorRes, context)

    @JvmStatic
    fun createLoadingView(context: Context, @ColorRes colorRes: Int, isDefault: Int): View =
        getLoadingLayoutWithDefault(context, colorRes, isDefault)

    /**
     * Identical to the three-argument createLoadingView; no size is applied here.
     */
    @JvmStatic
    fun createSizedLoadingView(context: Context, @ColorRes colorRes: Int, isDefault: Int): View =
        getLoadingLayoutWithDefault(context, colorRes, isDefault)

    @JvmStatic
    fun createFailedView(context: Context): View = getDefaultFailedLayout(context)

    @JvmStatic
    fun createFailedView(@ColorRes bgColorRes: Int, context: Context): View = getFailedLayout(bgColorRes, context)
}
