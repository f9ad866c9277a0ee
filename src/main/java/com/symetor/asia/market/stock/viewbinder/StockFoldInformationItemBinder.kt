/*
 * Binds a StockFoldInformationItem to a two-text row: a label and a value tinted with the item's
 * valueColor. onCreateViewHolder inflates the row and caches both TextViews in ViewHolder, and
 * onBindViewHolder fills them for each item. onViewAttachedToWindow reapplies the skin each time
 * the row enters the window. When showTtm is set, the label gets a "TTM" suffix carrying a
 * TextScaleSpan.
 */
package com.symetor.asia.market.stock.viewbinder

import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.helper.TextScaleSpan
import com.symetor.asia.market.stock.viewmodel.StockFoldInformationItem
import me.drakeet.multitype.ItemViewBinder

class StockFoldInformationItemBinder : ItemViewBinder<StockFoldInformationItem, StockFoldInformationItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.market_stock_fold_information_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, stockFoldInformationItem: StockFoldInformationItem) {
        val nameView = holder.nameView
        val name = stockFoldInformationItem.name
        val valueView = holder.valueView
        valueView.text = stockFoldInformationItem.value
        valueView.setTextColor(stockFoldInformationItem.valueColor)
        // A name of "PE" becomes "PETTM", and the span runs from index 2 (name.length) to 5 (the
        // full length). Only the suffix carries the 0.5 textScale, while the name itself keeps its
        // normal size.
        if (stockFoldInformationItem.showTtm) {
            val tipString = SpannableString("${name}TTM")
            val textScaleSpan = TextScaleSpan()
            textScaleSpan.textScale = 0.5F
            // SPAN_INCLUSIVE_INCLUSIVE also extends the span over text inserted at either end of
            // the suffix.
            tipString.setSpan(textScaleSpan, name.length, tipString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            nameView.text = tipString
        } else {
            nameView.text = name
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_fold_name)
        val valueView: TextView = itemView.findViewById(R.id.tv_fold_value)
    }

    // Re-applies the current skin to the item view
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val context = holder.itemView.context
        // A context that is not a BaseActivity makes baseActivity null, so the skin call is
        // skipped without error.
        val baseActivity = if (context is BaseActivity) context else null
        baseActivity?.onTargetViewSkinChanged(holder.itemView)
    }
}
