/*
 * Caches the views of the portfolio summary row: the value and total texts, HKD and CNY amounts
 * for settlement and purchase, and a margin HKD amount. All lookups happen once, in the
 * constructor.
 */
package com.symetor.asia.trade.portfolio.viewbinder

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.trade.R

class PortfolioPreviewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
  val hkValue: TextView = view.findViewById(R.id.tv_portfolio_preview_hk_value)
  val totalText: TextView = view.findViewById(R.id.tv_portfolio_preview_total_text)
  val settleHkdValue: TextView = view.findViewById(R.id.tv_portfolio_preview_settle_hkd_value)
  val settleCnyValue: TextView = view.findViewById(R.id.tv_portfolio_preview_settle_cny_value)
  /**
   * A ConstraintLayout Group, so one visibility change shows or hides every view it references
   * together.
   */
  val marginAccGroup: Group = view.findViewById(R.id.group_margin_acc)
  val marginHkdValue: TextView = view.findViewById(R.id.tv_portfolio_preview_margin_hkd_value)
  val purchaseHkdValue: TextView = view.findViewById(R.id.tv_portfolio_preview_purchase_hkd_value)
  val purchaseCnyValue: TextView = view.findViewById(R.id.tv_portfolio_preview_purchase_cny_value)
  val purchaseScroll: View = view.findViewById(R.id.scll_portfolio_preview_purchase)
}
