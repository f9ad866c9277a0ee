/*
 * Holds one issuer filter button, set by the adapter after construction, plus a flag marking the
 * position-0 radio.
 */
package com.symetor.asia.market.detail.warrants

import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView

class WarrantIssuerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var button: CompoundButton

    /**
     * 是否为“全部”单选按钮
     */
    @JvmField
    var isChecked = false
}
