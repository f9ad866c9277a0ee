package com.symetor.asia.base.skin.model

import android.view.View

/**
 * The skinnable attributes of one view. A view recorded at inflation time is not created yet:
 * it is found later by [id] under [rootView].
 */
open class SkinAttrs(
    var rootView: View?,
    var view: View?,
    var id: Int,
    var attrs: List<SkinAttr>,
) {
    open fun applySkin() {
        val target = view ?: return
        attrs.forEach { it.attrType.apply(target, it.entryName) }
    }
}
