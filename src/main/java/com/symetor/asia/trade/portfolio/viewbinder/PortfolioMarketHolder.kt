/*
 * Caches the views of one market section in the portfolio list: a container with an icon, name,
 * title, time and a value check box, plus a detail area and a separator. All lookups run once in
 * the constructor, so a layout lacking any of these ids fails there.
 */
package com.symetor.asia.trade.portfolio.viewbinder

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.trade.R

class PortfolioMarketHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
  val container: ConstraintLayout = view.findViewById(R.id.ctl_portfolio_market_container)
  val detail: ConstraintLayout = view.findViewById(R.id.ctl_portfolio_market_detail)
  val marketIcon: ImageView = view.findViewById(R.id.iv_portfolio_market)
  val marketName: TextView = view.findViewById(R.id.tv_portfolio_market)
  val title: TextView = view.findViewById(R.id.tv_title)
  val time: TextView = view.findViewById(R.id.tv_time)
  val valueCheckBox: CheckBox = view.findViewById(R.id.cb_portfolio_market_value)
  /**
   * A nested list for the market's detail rows, separate from the outer portfolio list.
   */
  val detailList: RecyclerView = view.findViewById(R.id.rv_portfolio_market_detail)
  val separator: View = view.findViewById(R.id.fl_portfolio_market_separator)
}
