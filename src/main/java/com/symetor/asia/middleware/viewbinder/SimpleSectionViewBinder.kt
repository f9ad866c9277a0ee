package com.symetor.asia.middleware.viewbinder

import androidx.recyclerview.widget.RecyclerView

class SimpleSectionViewBinder {
    /**
     * It passes a null itemView, which RecyclerView.ViewHolder rejects with
     * IllegalArgumentException.
     */
    class InternalViewHolder protected constructor() : RecyclerView.ViewHolder(null)
}
