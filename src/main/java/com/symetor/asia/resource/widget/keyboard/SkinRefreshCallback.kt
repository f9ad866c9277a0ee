/*
 * Skin binding for a StockOrderKeyboardEditText whose apply step rebuilds the field's keyboard
 * dialog, so the keyboard follows the current skin.
 */
package com.symetor.asia.resource.widget.keyboard

import android.content.Context
import com.symetor.asia.base.skin.model.SkinAttrBinding

class SkinRefreshCallback(
    private val editText: StockOrderKeyboardEditText,
    private val context: Context,
    attrs: List<Nothing>
) : SkinAttrBinding(editText, attrs) {
    override fun applySkin() {
        editText.setupKeyboard(context)
    }

}
