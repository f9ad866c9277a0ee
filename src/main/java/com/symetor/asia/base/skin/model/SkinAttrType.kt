/*
 * Each constant copies one resource of the current skin onto a view: it asks SkinManager's
 * resource helper for the prefixed entry and changes the view only when a value comes back and the
 * view is the matching widget type. SkinAttrs.applySkin calls apply once for each recorded
 * attribute on every skin change.
 */
package com.symetor.asia.base.skin.model

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.symetor.asia.base.skin.SkinManager

/**
 * The view attributes that follow the skin; [attrType] is the attribute's name in a layout.
 */
enum class SkinAttrType(val attrType: String) {
    BACKGROUND("background") {
        override fun apply(view: View, entryName: String) {
            val resources = SkinManager.getResourceHelper()
            val color = resources.getColor(resources.applyPrefix(entryName))
            // An entry may name either a colour or a drawable: the colour is tried first, and if
            // neither resolves the background stays as it was.
            if (color != null) {
                view.setBackgroundColor(color)
            } else {
                resources.getDrawable(view, resources.applyPrefix(entryName))?.let { view.background = it }
            }
        }
    },
    SRC("src") {
        override fun apply(view: View, entryName: String) {
            val resources = SkinManager.getResourceHelper()
            // A missing drawable leaves the current image alone, and a view that is not an
            // ImageView is skipped without error.
            val drawable = resources.getDrawable(view, resources.applyPrefix(entryName)) ?: return
            (view as? ImageView)?.setImageDrawable(drawable)
        }
    },
    COLOR("textColor") {
        override fun apply(view: View, entryName: String) {
            colors(entryName)?.let { (view as? TextView)?.setTextColor(it) }
        }
    },
    HINT("textColorHint") {
        override fun apply(view: View, entryName: String) {
            colors(entryName)?.let { (view as? TextView)?.setHintTextColor(it) }
        }
    },
    TAB_TEXT_COLOR("tabTextColor") {
        override fun apply(view: View, entryName: String) {
            colors(entryName)?.let { (view as? TabLayout)?.tabTextColors = it }
        }
    };

    /** The skin's colours for this entry (its prefixed twin), which the text, hint and tab colours take. */
    protected fun colors(entryName: String) =
        SkinManager.getResourceHelper().let { it.getColorStateList(it.applyPrefix(entryName)) }

    /**
     * Each constant supplies its own version, which must not throw when the view type does not
     * match.
     */
    abstract fun apply(view: View, entryName: String)
}
