/*
 * Renders one stock search result showing its code, its name in the current app language, and tag
 * icons for its market. Tapping the row passes the stock code and market type to onStockPicked.
 */
package com.symetor.asia.trade.orderstatus.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.widget.AppLanguage
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.middleware.model.StockBaseBean
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.resource.widget.tag.TagLayoutManager
import com.symetor.asia.trade.R
import com.symetor.asia.trade.orderstatus.viewmodel.OrderFilterViewModel
import me.drakeet.multitype.ItemViewBinder

class SearchStockItemViewBinder(
    val account: TradeAccountBean?,
    val viewModel: OrderFilterViewModel,
    val onStockPicked: ((String,String) -> Unit)?
) : ItemViewBinder<StockBaseBean, SearchStockItemViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.trade_search_stock_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: StockBaseBean) {
        holder.stockCodeText.text = item.stockCode

        // The name is chosen by app language. English, simplified and traditional Chinese each map
        // to their own field, and any other language leaves the name blank.
        holder.stockNameText.text = when {
            AppLanguage.isEnglish() -> item.englishName
            AppLanguage.isSimplifiedChinese() -> item.chineseName
            AppLanguage.isTraditionalChinese() -> item.traditionalName
            else -> ""
        }
        val marketType = item.marketType
        // The stock type is read, but the tag icons depend on the market only
        item.stockType
        holder.tagLayoutManager
            .setTagResources(*MarketHelper.getMarketTagIcons(marketType))
        // The listener is replaced on every bind so it captures the current item. When
        // onStockPicked is null, a tap does nothing.
        holder.itemView.setOnClickListener {
            onStockPicked?.invoke(item.stockCode, item.marketType)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stockCodeText: TextView = itemView.findViewById(R.id.tv_stock_code)
        val stockNameText: TextView = itemView.findViewById(R.id.tv_stock_name)
        /**
         * Built once per holder over the row's tl_tag view and reused for every item bound to it.
         */
        val tagLayoutManager: TagLayoutManager =
            TagLayoutManager(TagLayoutManager.Config(itemView.context, itemView.findViewById(R.id.tl_tag)))


    }

    /**
     * The skin is reapplied on attach, only when the context is a BaseActivity.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }
}
