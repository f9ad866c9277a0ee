/*
 * Holds the nested RecyclerView that lists the function entries inside one row of the portfolio
 * list.
 */
package com.symetor.asia.trade.portfolio.viewbinder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.trade.R

class PortfolioFunctionHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
    val functionContent: RecyclerView = view.findViewById(R.id.rv_function_content)
}
