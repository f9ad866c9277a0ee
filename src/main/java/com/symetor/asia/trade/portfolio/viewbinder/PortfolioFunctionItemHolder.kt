/*
 * Holds the name text view and icon view of one function entry. Both are looked up once, when the
 * holder is made, so every later bind reuses them.
 */
package com.symetor.asia.trade.portfolio.viewbinder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.trade.R

class PortfolioFunctionItemHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
    val functionName: TextView = view.findViewById(R.id.tv_portfolio_function_name)
    val functionIcon: ImageView = view.findViewById(R.id.iv_portfolio_function_icon)
}
