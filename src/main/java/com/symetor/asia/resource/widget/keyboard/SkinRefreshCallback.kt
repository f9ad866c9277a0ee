package com.symetor.asia.resource.widget.keyboard

import android.content.Context
import com.symetor.asia.base.skin.model.SkinAttrBinding

/**
 * Rebuilds the keyboard dialog on each skin change, so the skin's own layouts are picked again.
 */
class SkinRefreshCallback(
    private val view: StockOrderKeyboardEditText,
    private val context: Context,
    attrs: List<Nothing>
) : SkinAttrBinding(view, attrs) {
    override fun applySkin() {
        view.setupKeyboard(context)
    }

}
