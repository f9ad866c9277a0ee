/*
 * Holds the four views of one account-switch row, looked up once when the holder is created. If
 * the row's context is a BaseActivity, the holder registers a skin binding with no attributes. On
 * each skin application, that binding recolours only the detail button's background from a named
 * skin color.
 */
package com.symetor.asia.middleware.ui.account

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.roundview.RoundTextView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.middleware.R

class AccountSwitchHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val checkIcon: ImageView = itemView.findViewById(R.id.iv_account_check)
    val accountTypeName: TextView = itemView.findViewById(R.id.tv_account_type_name)
    val accountNumberText: TextView = itemView.findViewById(R.id.tv_account_number)
    val detailButton: RoundTextView = itemView.findViewById(R.id.tv_account_detail)

    init {
        (itemView.context as? BaseActivity)?.let { activity ->
            SkinManager.registerSkinView(activity, object : SkinAttrBinding(itemView, emptyList()) {
                override fun applySkin() {
                    // A null lookup skips the call, so the button keeps its previous background.
                    SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_scale2_f0f2f5")?.let { skinColor ->
                        detailButton.delegate.setBackgroundColor(skinColor.toInt())
                    }
                }
            })
        }
    }
}
