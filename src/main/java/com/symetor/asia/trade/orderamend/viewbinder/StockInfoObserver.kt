/*
 * Fills in the stock identity part of a row when stock details arrive. Kind 0 writes the market
 * and code to a read-only label on the amend-order row, and any other kind writes them into the
 * editable stock code field of the place-order row. Both kinds show the localized stock name, or
 * hide its view when the name is empty. A null value leaves the row unchanged. The binder and view
 * holder are cast per kind, so a mismatched kind fails on the first emission.
 */
package com.symetor.asia.trade.orderamend.viewbinder

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.trade.R
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderStockViewBinder
import java.util.Locale
import me.drakeet.multitype.ItemViewBinder
import trade.model.PlaceOrderStockBean as StockDetailContext

/**
 * [AmendOrderImmutableStockViewBinder]和[PlaceOrderStockViewBinder]的股票信息observer.
 */
class StockInfoObserver(val binder: ItemViewBinder<*, *>, val parent: ViewGroup, val viewHolder: RecyclerView.ViewHolder, val kind: Int) : Observer<Any?> {
  /**
   * The value is cast as nullable, so null emissions are accepted and skipped in both branches.
   */
  override fun onChanged(t: Any?) {
    when (kind) {
      0 -> {
        val binder = binder as AmendOrderImmutableStockViewBinder
        val viewHolder = viewHolder as AmendOrderImmutableStockViewBinder.ViewHolder
        val stockDetailContext = t as StockDetailContext?

        val stockMarkText = viewHolder.stockMarkText
        val stockNameText = viewHolder.stockNameText
        if (stockDetailContext != null) {
          //market model + stock code + stock name
          val context = parent.context
          val marketType = stockDetailContext.marketType
          val stockCode = stockDetailContext.stockCode
          val stockNameChinese = stockDetailContext.chineseName ?: ""
          val stockNameTransitional = stockDetailContext.traditionalName ?: ""
          val stockNameEnglish = stockDetailContext.englishName ?: ""
          // Both the market type and the code are required. If either is null or empty, the label
          // is blanked instead of showing a partial string.
          if (marketType.isNullOrEmpty() || stockCode.isNullOrEmpty()) {
            stockMarkText.text = ""
          } else {
            // The market type is uppercased with the default locale before formatting, so "hk"
            // with "00700" is passed to the format resource as "HK" and "00700".
            stockMarkText.text = context.getString(R.string.trade_market_type_and_stock_code, marketType.uppercase(Locale.getDefault()), stockCode)
          }

          // Null names are turned into empty strings above, so getLocalizedName always receives
          // three non-null arguments. An empty result hides the view with GONE, so it takes no
          // space.
          val stockName = MarketHelper.getLocalizedName(stockNameChinese, stockNameTransitional, stockNameEnglish)
          if (stockName.isNotEmpty()) {
            stockNameText.visibility = View.VISIBLE
            stockNameText.text = stockName
          } else {
            stockNameText.visibility = View.GONE
          }
        }
      }

      else -> {
        val binder = binder as PlaceOrderStockViewBinder
        val viewHolder = viewHolder as PlaceOrderStockViewBinder.ViewHolder
        val stockDetailContext = t as StockDetailContext?

        //market model + stock code + stock name
        val stockCodeEdit = viewHolder.stockCodeEdit
        val stockNameText = viewHolder.stockNameText
        if (stockDetailContext != null) {
          val context = parent.context
          Logs.facade.info("on fetch stock info of place order")
          val marketType = stockDetailContext.marketType
          val stockCode = stockDetailContext.stockCode
          // This field is editable, so the watcher is detached around each programmatic setText to
          // keep the binder from handling the text as typed input.
          if (marketType.isNullOrEmpty() || stockCode.isNullOrEmpty()) {
            stockCodeEdit.apply {
              removeTextChangedListener(binder.textWatcher)
              setText("")
              addTextChangedListener(binder.textWatcher)
            }
          } else {
            val code = context.getString(R.string.trade_market_type_and_stock_code, marketType.uppercase(Locale.getDefault()), stockCode)
            stockCodeEdit.apply {
              removeTextChangedListener(binder.textWatcher)
              setText(code)
              addTextChangedListener(binder.textWatcher)
            }
          }

          val stockNameChinese = stockDetailContext.chineseName ?: ""
          val stockNameTransitional = stockDetailContext.traditionalName ?: ""
          val stockNameEnglish = stockDetailContext.englishName ?: ""
          val stockName = MarketHelper.getLocalizedName(stockNameChinese, stockNameTransitional, stockNameEnglish)
          if (stockName.isNotEmpty()) {
            stockNameText.visibility = View.VISIBLE
            stockNameText.text = stockName
          } else {
            stockNameText.visibility = View.GONE
          }
        }
      }
    }
  }
}
