/*
 * Declares only a bare ViewHolder type with a protected constructor and no binding logic.
 */
package com.symetor.asia.middleware.viewbinder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SimpleSectionViewBinder {
    class InternalViewHolder protected constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
}
