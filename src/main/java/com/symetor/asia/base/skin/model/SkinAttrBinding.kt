package com.symetor.asia.base.skin.model

import android.view.View

/**
 * Binds a view to its skin: the attributes listed are applied on each skin change, then
 * [onSkinChanged] runs for anything else the view needs.
 */
open class SkinAttrBinding @JvmOverloads constructor(
    @JvmField val mView: View?,
    attrs: List<Any?> = emptyList(),
) : SkinAttrs(null, mView, mView?.id ?: View.NO_ID, attrs.filterIsInstance<SkinAttr>()) {

    override fun applySkin() {
        super.applySkin()
        onSkinChanged()
    }

    open fun onSkinChanged() {
    }
}

/** A binding of this view's [type] attribute to the skin resource [entryName]. */
fun View.createSkinView(type: SkinAttrType, entryName: String): SkinAttrBinding =
    SkinAttrBinding(this, listOf(SkinAttr(type, entryName)))
