/*
 * Binds a TextItemModel to a single TextView row, taking its text, top drawable, selected state
 * and click listener from the model. Attaching the row reapplies the skin when the context is a
 * BaseActivity.
 */
package com.symetor.asia.market.stock.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.viewmodel.TextItemModel
import me.drakeet.multitype.ItemViewBinder

class TextViewNormalBinder :
    ItemViewBinder<TextItemModel, TextViewNormalBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.market_text_view_normal_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TextItemModel) {
        holder.textView.apply {
            text = item.text
            // Only the top slot gets a drawable; 0 leaves a slot empty, so a drawableRes of 0
            // clears the top icon as well.
            setCompoundDrawablesWithIntrinsicBounds(0, item.drawableRes, 0, 0)
            isSelected = item.selected
            // The listener is replaced on every bind, so a recycled row never keeps the previous
            // item's click handler.
            setOnClickListener(item.onClick)
        }
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = itemView.findViewById(R.id.tv_stock_bottom)
    }
}
