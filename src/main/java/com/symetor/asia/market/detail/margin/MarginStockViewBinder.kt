/*
 * Binds MarginStockItem2 rows to market_margin_item_view. onCreateViewHolder inflates a row, and
 * its ViewHolder looks up the child views and tag layout once. onBindViewHolder fills in the
 * texts, picks the change color from colorType, sets two tag icon slots and attaches a click
 * listener holding the item. When a row is attached, a BaseActivity host is asked to reapply the
 * current skin to it.
 */
package com.symetor.asia.market.detail.margin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.resource.widget.tag.TagLayoutManager
import app.barcode.DispatchingClickListener
import margin.stock.MarginStockItem2
import me.drakeet.multitype.ItemViewBinder
import stock.colors.StockColorUtil
import theme.ThemeColors

class MarginStockViewBinder : ItemViewBinder<MarginStockItem2, MarginStockViewBinder.ViewHolder>() {
    public override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // The row is inflated with attachToRoot false because RecyclerView adds the view to the
        // parent itself.
        return ViewHolder(
            inflater.inflate(
                R.layout.market_margin_item_view,
                parent,
                false
            )
        )
    }

    public override fun onBindViewHolder(holder: ViewHolder, item: MarginStockItem2) {
        val stockCode = item.stockCode
        holder.stockCodeView.setText(stockCode)
        // The displayed name comes from MarketHelper.getBilingualName, built from stockName and
        // englishName.
        holder.stockNameView.setText(MarketHelper.getBilingualName(item.stockName, item.englishName))
        holder.changeRateView.setText(item.changeRatio)
        holder.currentPriceView.setText(item.lastPrice)
        holder.mortgageRateView.setText(item.mortgageRate)
        // INVISIBLE hides the icon but keeps its space in the layout. It is set on every bind, so
        // a recycled row never keeps an earlier state, and item.delayed is not read here.
        holder.delayIconView.setVisibility(View.INVISIBLE)

        val colorType = item.colorType
        // colorType 2, which the view model also uses when the server sends no color, gets the
        // gray theme color; every other value is resolved by StockColorUtil.
        if (colorType == 2) {
            holder.changeRateView.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.getContext(),
                    ThemeColors.getGrayTextColor()
                )
            )
        } else {
            holder.changeRateView.setTextColor(
                StockColorUtil.getChangeTextColor(
                    colorType,
                    holder.itemView.getContext()
                )
            )
        }

        // copyOf(2) always yields two entries: the first two when the array is longer, or the
        // array padded with its element type's default when shorter. The result is spread into the
        // vararg.
        holder.tagLayoutManager.setTagResources(
            *MarketHelper.getMarketTagIcons(item.marketCode).copyOf(2)
        )

        // A new listener is created on every bind with the current holder and item, so a click on
        // a recycled row reports the item bound last.
        holder.itemView.setOnClickListener(
            DispatchingClickListener(
                holder,
                item,
                17
            )
        )
    }

    /**
     * Reapplying the skin on attach lets rows created or recycled under an earlier skin pick up
     * the current one; this happens only when the row's context is a BaseActivity.
     */
    public override fun onViewAttachedToWindow(holder: ViewHolder) {
        val context = holder.itemView.getContext()
        if (context is BaseActivity) {
            context.onTargetViewSkinChanged(holder.itemView)
        }
    }

    /**
     * Child views are found once per holder and reused on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stockCodeView: TextView = itemView.findViewById(R.id.tv_stock_code)
        val stockNameView: TextView = itemView.findViewById(R.id.tv_stock_name)
        val changeRateView: TextView = itemView.findViewById(R.id.tv_change_rate)
        val currentPriceView: TextView = itemView.findViewById(R.id.tv_current_price)
        val mortgageRateView: TextView = itemView.findViewById(R.id.tv_mortgage_rate)
        val delayIconView: View = itemView.findViewById(R.id.v_delay_icon)

        val tagLayoutManager: TagLayoutManager = TagLayoutManager(
            TagLayoutManager.Config(
                itemView.getContext(),
                itemView.findViewById(R.id.tl_tag)
            )
        )
    }
}
