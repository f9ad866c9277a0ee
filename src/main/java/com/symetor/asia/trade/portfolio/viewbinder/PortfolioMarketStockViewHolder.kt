/*
 * Caches the views of one stock row inside a market: name, code, value, price, number and currency
 * texts, an operation area with buy-and-sell and quote containers, and an icon. Each view is
 * looked up once when the holder is built, so binding does no further searches.
 */
package com.symetor.asia.trade.portfolio.viewbinder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.trade.R

class PortfolioMarketStockViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
  val stockName: TextView = view.findViewById(R.id.tv_portfolio_market_item_stock_name)
  val stockCode: TextView = view.findViewById(R.id.tv_portfolio_market_item_stock_code)
  val value: TextView = view.findViewById(R.id.tv_portfolio_market_item_value)
  val price: TextView = view.findViewById(R.id.tv_portfolio_market_item_price)
  val number: TextView = view.findViewById(R.id.tv_portfolio_market_item_number)
  val operation: ConstraintLayout = view.findViewById(R.id.ctl_market_stock_operation)
  val buyAndSell: LinearLayout = view.findViewById(R.id.ll_buy_and_sell)
  val quote: LinearLayout = view.findViewById(R.id.ll_quote)
  val currency: TextView = view.findViewById(R.id.tv_currency)
  /**
   * itemView is the same view passed to the RecyclerView.ViewHolder constructor, so this lookup
   * searches the same tree as the others.
   */
  val icon: ImageView = itemView.findViewById(R.id.iv_yan)
}
