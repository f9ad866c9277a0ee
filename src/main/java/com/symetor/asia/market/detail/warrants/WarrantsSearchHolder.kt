package com.symetor.asia.market.detail.warrants

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.market.R
import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.middleware.model.SearchItem

/**
 * One underlying in the warrants search list (a result or a history entry). data is the bound
 * item, read by the row's click handler (WarrantsClickHandler kind 0).
 */
class WarrantsSearchHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val nameView: TextView = itemView.findViewById(R.id.tv_stock_name)
    val codeView: TextView = itemView.findViewById(R.id.tv_stock_code)

    var data: SearchItem? = null

    fun bind(item: SearchItem) {
        data = item
        nameView.text = MarketHelper.getBilingualName(item.getStockNameByAppLanguage(), item.englishName)
        codeView.text = item.stockCode
    }
}
