/*
 * Reapplies the themed dialog background colour whenever the skin changes. Each change looks the
 * prefixed colour up again through SkinManager, and kind picks which rounded container in the
 * dialog's content view receives it: 0 paints the constraint layout rcl_dialog_bg, and any other
 * value paints the linear layout rll_container.
 */
package com.symetor.asia.middleware.manager

import android.view.View
import cn.belnorex.ui.core.roundview.RoundConstraintLayout
import cn.belnorex.ui.core.roundview.RoundLinearLayout
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.middleware.R
import com.symetor.asia.resource.widget.SkinDialog

class DialogSkinColorBinder(private val dialog: SkinDialog, view: View?, list: List<Any>, private val kind: Int) : SkinAttrBinding(view, list) {

    override fun onSkinChanged() {
        when(this.kind) {
            0 -> {
                val color = SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_dialog_fd")
                // A null lookup leaves the current background untouched; a found value is
                // converted with toInt before it is set on the layout's delegate.
                if (color != null) {
                    this.dialog.contentView.findViewById<RoundConstraintLayout>(R.id.rcl_dialog_bg).delegate.setBackgroundColor(color.toInt())
                }
            }

            else -> {
                val color = SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_dialog_fd")
                if (color != null) {
                    this.dialog.contentView.findViewById<RoundLinearLayout>(R.id.rll_container).delegate.setBackgroundColor(color.toInt())
                }
            }
        }
    }
}
