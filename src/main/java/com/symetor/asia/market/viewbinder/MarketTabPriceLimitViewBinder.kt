/*
 * Binds the limit-up and limit-down summary from a MarketPriceLimitItem. The item's left and right
 * data each go to their own DailyQuotaBalanceLayout, and both are given the same market. The two
 * layouts are found once, when the holder is created.
 */
package com.symetor.asia.market.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.market.R
import com.symetor.asia.market.widget.DailyQuotaBalanceLayout
import marketmodel.MarketPriceLimitItem
import me.drakeet.multitype.ItemViewBinder

/**
 * 行情，Tab分页下，涨停跌停简易分析页面
 */
class MarketTabPriceLimitViewBinder : ItemViewBinder<Any, RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.market_price_limit_view, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        holder as ViewHolder;
        val priceLimitItem = item as MarketPriceLimitItem;
        // Both panels receive the item's market, so each draws its side for the same market.
        holder.leftLayout.bindData(priceLimitItem.leftData, priceLimitItem.market)
        holder.rightLayout.bindData(priceLimitItem.rightData, priceLimitItem.market)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Left and right panels come from the same layout and differ only in view id.
         */
        val leftLayout = view.findViewById<DailyQuotaBalanceLayout>(R.id.dqbl_price_left);
        val rightLayout = view.findViewById<DailyQuotaBalanceLayout>(R.id.dqbl_price_right);
    }
}
