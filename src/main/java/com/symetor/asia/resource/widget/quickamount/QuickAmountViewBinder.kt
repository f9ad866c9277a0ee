/*
 * Defines the contract a list of quick amounts of type T relies on: subclasses create view
 * holders, bind an item by position, supply each item's display text, run its use action, and
 * handle long clicks with use, delete and edit callbacks.
 */
package com.symetor.asia.resource.widget.quickamount

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class QuickAmountViewBinder<T, VH : QuickAmountViewBinder.ViewHolder> {

    abstract fun bindAmountView(amountList: MutableList<T>, holder: VH, position: Int)

    abstract fun getAmountText(item: T): String

    abstract fun performUse(item: T)

    abstract fun createViewHolder(parent: ViewGroup): VH?

    abstract fun longClickEvent(
        item: T,
        position: Int,
        view: View,
        use: (T) -> Unit,
        delete: (T) -> Unit,
        edit: (T) -> Unit,
    )

    open class ViewHolder protected constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {}

}
