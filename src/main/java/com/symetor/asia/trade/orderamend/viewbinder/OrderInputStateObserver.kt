/*
 * Acts as one LiveData observer for several order screens and picks its work by kind. Kind 0 puts
 * the selected order type label on the amend-order stock row, kind 1 enables or disables the
 * amount input, kind 2 enables or disables the price inputs, and any other kind passes the value
 * to PortfolioViewModel.onPortfolioMapChanged. The owner and target are cast per kind to that
 * kind's binder and view holder, so a mismatched kind fails with a ClassCastException on the first
 * change. For kinds 1 and 2, the row's itemView.isEnabled flag is the only record of the current
 * mode, so the views change only when the status switches between blocked and open.
 */
package com.symetor.asia.trade.orderamend.viewbinder

import androidx.lifecycle.Observer
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.trade.R
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderAmountViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderPriceViewBinder
import com.symetor.asia.trade.portfolio.viewmodel.PortfolioViewModel
import java.math.BigDecimal
import trade.model.MarketStatusChecker
import trade.model.MarketStatusError
import trade.model.OrderTypeState
import trade.model.PriceSpreadState

/**
 *  [AmendOrderImmutableStockViewBinder]
 *  [PlaceOrderPriceViewBinder]
 *  [PlaceOrderAmountViewBinder]
 *  和[PortfolioViewModel]的 liveData observer.
 */
class OrderInputStateObserver(
  val owner: Any,
  val target: Any,
  val kind: Int
) : Observer<Any?> {
  /**
   * Kind 0 accepts a null value and then does nothing. Kinds 1 and 2 cast the value to a non-null
   * MarketStatusChecker, so a null emission there throws.
   */
  override fun onChanged(t: Any?) {
    when (kind) {
      0 -> {
        val binder = owner as AmendOrderImmutableStockViewBinder
        val viewHolder = target as AmendOrderImmutableStockViewBinder.ViewHolder
        val data = t as OrderTypeState?

        data?.let {
          viewHolder.orderTypeText.setText(it.selectedOrderType.labelRes)
        }
      }

      1 -> {
        val binder = owner as PlaceOrderAmountViewBinder
        val viewHolder = target as PlaceOrderAmountViewBinder.ViewHolder
        val inputViewData = t as MarketStatusChecker

        val plusButton = viewHolder.plusButton
        val minusButton = viewHolder.minusButton
        val amountEdit = viewHolder.input
        val marketStatusError = inputViewData.currentStatus
        // Only these four stock status errors block the amount input. Any other status, including
        // no error, takes the enabling branch.
        when (marketStatusError) {
          is MarketStatusError.StockStatusError.Delisted,
          is MarketStatusError.StockStatusError.HaltTrade,
          is MarketStatusError.StockStatusError.WaitIpo,
          is MarketStatusError.StockStatusError.SuspendedIpo -> {
            //disable input.
            Logs.facade.info("on disable amount Input of place order")
            // Guarding on the row's own enabled flag makes repeated emissions of a blocking status
            // a no-op, so the placeholder is written only once.
            if (viewHolder.itemView.isEnabled) {
              viewHolder.itemView.isEnabled = false
              amountEdit.isEnabled = false
              amountEdit.alpha = 0.3F
              minusButton.isEnabled = false
              plusButton.isEnabled = false
              // Clearing the input filters first means the placeholder below is set without
              // passing through any of them.
              amountEdit.filters = emptyArray()
              amountEdit.apply {
                // The watcher is detached while "--" is written so it does not treat the
                // placeholder as a user-entered amount, and it is attached again right after.
                removeTextChangedListener(binder.amountWatcher)
                setText("--")
                addTextChangedListener(binder.amountWatcher)
              }
            }
          }

          else -> {
            Logs.facade.info("on enable amount Input of place order")
            // This runs only on the switch back from the disabled mode, so later open-status
            // updates leave the user's typed amount alone.
            if (!viewHolder.itemView.isEnabled) {
              viewHolder.itemView.isEnabled = true
              amountEdit.isEnabled = true
              amountEdit.alpha = 1F
              minusButton.isEnabled = true
              plusButton.isEnabled = true
              // refreshFilters is called in place of the empty filter array that was set when
              // disabling.
              amountEdit.refreshFilters()
              amountEdit.apply {
                //防止死循环
                removeTextChangedListener(binder.amountWatcher)
                // The "--" placeholder is cleared so the field starts empty instead of holding
                // text that is not an amount.
                setText("")
                addTextChangedListener(binder.amountWatcher)
              }
            }
          }
        }
      }

      2 -> {
        val binder = owner as PlaceOrderPriceViewBinder
        val viewHolder = target as PlaceOrderPriceViewBinder.ViewHolder
        val inputViewData = t as MarketStatusChecker

        val plusButton = viewHolder.minPlusButton
        val minusButton = viewHolder.minMinusButton
        val priceAddButton = viewHolder.plusPriceButton
        val priceMinusButton = viewHolder.minusPriceButton
        val priceEdit = viewHolder.priceInput
        val minPriceEdit = viewHolder.minPriceInput
        val priceLabel = viewHolder.stockPriceText
        val marketStatusError = inputViewData.currentStatus
        // These are the same four blocking statuses as in the amount case. Here they also lock the
        // min-price field, both step button pairs and the price label.
        when (marketStatusError) {
          is MarketStatusError.StockStatusError.Delisted,
          is MarketStatusError.StockStatusError.HaltTrade,
          is MarketStatusError.StockStatusError.WaitIpo,
          is MarketStatusError.StockStatusError.SuspendedIpo -> {
            //disable input.
            Logs.facade.info("on disable price Input of place order")
            if (viewHolder.itemView.isEnabled) {
              viewHolder.itemView.isEnabled = false
              priceEdit.isEnabled = false
              minPriceEdit.isEnabled = false
              priceEdit.alpha = 0.3F
              minPriceEdit.alpha = 0.3F
              priceLabel.alpha = 0.3F
              priceMinusButton.isEnabled = false
              priceAddButton.isEnabled = false
              minusButton.isEnabled = false
              plusButton.isEnabled = false
              priceEdit.filters = emptyArray()
              minPriceEdit.filters = emptyArray()
              // The row's view tag is read as the last price spread. A missing tag, a tag of
              // another type or a null minPrice all yield "--". A minPrice of 12.50 is shown as
              // "12.50", because toPlainString never uses exponent notation.
              val priceSpread = viewHolder.itemView.tag as? PriceSpreadState
              val price = priceSpread?.minPrice?.toPlainString() ?: "--"
              priceEdit.apply {
                removeTextChangedListener(binder.textWatcher)
                setText(price)
                addTextChangedListener(binder.textWatcher)
              }
              minPriceEdit.apply {
                removeTextChangedListener(binder.minPriceTextWatcher)
                setText("--")
                addTextChangedListener(binder.minPriceTextWatcher)
              }
              // The label gets the same placeholder, so no market price text stays visible for a
              // blocked stock.
              priceLabel.text = "--"
            }
          }

          else -> {
            Logs.facade.info("on enable price Input of place order")
            // Only the change from disabled to enabled recomputes the step buttons and clears the
            // fields. Later open-status emissions change nothing here.
            if (!viewHolder.itemView.isEnabled) {
              viewHolder.itemView.isEnabled = true
              priceEdit.isEnabled = true
              minPriceEdit.isEnabled = true
              priceEdit.alpha = 1F
              minPriceEdit.alpha = 1F
              priceLabel.alpha = 1F
              val priceSpread = viewHolder.itemView.tag as? PriceSpreadState
              // The step buttons follow the spread kept in the view tag. For example, a
              // leftMinDiff of 0.00 compares equal to zero, so both plus buttons are disabled.
              if (priceSpread != null) {
                val leftMinDiff = priceSpread.rangeBean.leftMinDiff
                // The minus buttons depend on isPriceWithinLimit for the current min price and the
                // spread, with null counted as zero. The plus buttons only need leftMinDiff to
                // differ from ZERO, compared without scale.
                priceMinusButton.isEnabled = PlaceOrderPriceViewBinder.isPriceWithinLimit(leftMinDiff, priceSpread.minPrice ?: BigDecimal.ZERO)
                priceAddButton.isEnabled = leftMinDiff.compareTo(BigDecimal.ZERO) != 0
                minusButton.isEnabled = PlaceOrderPriceViewBinder.isPriceWithinLimit(leftMinDiff, priceSpread.spread ?: BigDecimal.ZERO)
                plusButton.isEnabled = leftMinDiff.compareTo(BigDecimal.ZERO) != 0
              } else {
                // With no PriceSpreadState in the tag, all four step buttons stay disabled.
                priceMinusButton.isEnabled = false
                priceAddButton.isEnabled = false
                minusButton.isEnabled = false
                plusButton.isEnabled = false
              }
              priceEdit.refreshFilters()
              minPriceEdit.refreshFilters()
              priceEdit.apply {
                //防止死循环
                removeTextChangedListener(binder.textWatcher)
                setText("")
                addTextChangedListener(binder.textWatcher)
              }
              minPriceEdit.apply {
                //防止死循环
                removeTextChangedListener(binder.minPriceTextWatcher)
                setText("")
                addTextChangedListener(binder.minPriceTextWatcher)
              }
              // The label returns to the market price string that the disabling branch replaced
              // with "--".
              priceLabel.setText(R.string.trade_market_price)
            }
          }
        }
      }

      else -> PortfolioViewModel.onPortfolioMapChanged(
        owner as SwitchAccountViewModel,
        target as PortfolioViewModel,
        t as Pair<String, Map<String, com.symetor.asia.middleware.model.PortfolioMarketBean>>
      )
    }
  }
}
