/*
 * A plain holder for a stock gain row that keeps no view references.
 */
package com.symetor.asia.trade.portfolio.viewbinder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PortfolioStockGainViewHolder constructor(view: View) : RecyclerView.ViewHolder(view)
