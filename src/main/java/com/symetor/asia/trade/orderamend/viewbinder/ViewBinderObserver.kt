/*
 * Updates trade-screen views when an observed LiveData emits, choosing what to do from
 * `callPosition` alone. `receiver` and `argument` are untyped and each branch casts them to the
 * pair it expects, so an observer built with the wrong pair for its position fails with a
 * ClassCastException on its first emission. Branches 0 and 6 render a quote into a text view and
 * rebuild a quote list adapter. Branches 2 and 5 fill the amount and price inputs, 3 shows or
 * hides a handicap panel, and 4 switches between trade buttons and a market-time notice. Branch 1
 * and every unmatched position hand the value to static view-model handlers.
 */
package com.symetor.asia.trade.orderamend.viewbinder

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.roundview.RoundTextView
import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.helper.TradeStatusHelper
import com.symetor.asia.middleware.model.handicap.StockHandicapModel
import com.symetor.asia.middleware.viewbinder.StockHandicapBinder
import com.symetor.asia.trade.R
import com.symetor.asia.trade.orderstatus.viewmodel.TodayOrderViewModel
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderAmountViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderHandicapViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderOperatorViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderPriceViewBinder
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderStockViewBinder
import com.symetor.asia.trade.portfolio.viewmodel.PortfolioViewModel
import app.hex.NumberFormatUtils
import stock.colors.StockColorUtil
import trade.model.CallbackHolder
import trade.model.MarketStatusChecker
import trade.model.MarketStatusError
import trade.model.OrderType
import trade.model.PriceSpreadState
import trade.model.QuoteDelay
import trade.model.RequestConfig
import trade.model.TitledItems
import kotlin.Pair

/**
 * Lint is silenced because branches 0 and 6 replace the whole adapter list and refresh it with
 * notifyDataSetChanged.
 */
@SuppressLint("NotifyDataSetChanged")
class ViewBinderObserver(
    @JvmField val receiver: Any?,
    @JvmField val argument: Any?,
    @JvmField val callPosition: Int,
) : Observer<Any?> {

  /**
   * `extra` is ignored; the holder becomes `receiver` and the context becomes `argument`, the pair
   * that branches 0 and 6 cast to.
   */
  constructor(
      holder: RecyclerView.ViewHolder,
      context: Context,
      extra: me.drakeet.multitype.ItemViewBinder<*, *>,
      callPosition: Int,
  ) : this(holder, context, callPosition)

  /**
   * Each branch casts `value` to its own expected type, and in most branches null leaves the views
   * untouched or hidden.
   */
  override fun onChanged(value: Any?) {
    // Positions other than 0 to 6 fall to the else branch, which casts `value` to a non-null Pair
    // of String and AccountCapital, so a null there fails the cast.
    when (callPosition) {
      0 -> {
        val holder = this@ViewBinderObserver.receiver as AmendOrderImmutableStockViewBinder.ViewHolder
        val context = this@ViewBinderObserver.argument as Context
        val quote = value as QuoteDelay?
        if (quote == null) {
          // With no quote the line is hidden, its tag cleared and the chevron restored, and the
          // list is emptied before returning.
          holder.stockQuotesText.apply {
            tag = null
            visibility = View.GONE
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.resource_skin_chevron_down_gray_sm, 0)
          }
          holder.quoteAdapter
            .apply { items = emptyList<Any>() }
            .notifyDataSetChanged()
          return
        }
        val mktCd = quote.marketType
        val diffPct = quote.priceRate
        val actNetChng = quote.price
        val suspension = quote.isSuspend
        // A suspended stock shows a status line instead of price data, and the list is cleared in
        // that case too.
        if (!suspension) {
          holder.stockQuotesText.apply {
            // The tag holds the current quote while it is active; the null and suspended paths
            // reset it to null.
            tag = quote
            val actPxStr: String?
            val pctDiff: String?
            if (MarketUtils.isMainlandMarket(mktCd)) {
              // Mainland markets format price and change with 2 decimals and other markets with 3.
              actPxStr = NumberFormatUtils.formatDecimal(2, actNetChng, "--")
              pctDiff = NumberFormatUtils.formatSignedChange(2, diffPct)
            } else {
              actPxStr = NumberFormatUtils.formatDecimal(3, actNetChng, "--")
              pctDiff = NumberFormatUtils.formatSignedChange(3, diffPct)
            }
            visibility = View.VISIBLE
            // Null formatted values become empty strings so the format resource always receives
            // four arguments.
            text = context.getString(R.string.trade_order_quote_info,
              quote.chineseName,
              actPxStr ?: "",
              pctDiff ?: "",
              quote.text)
            setTextColor(StockColorUtil.getChangeTextColor(quote.colorFlag, context))
          }
          // The search runs over a copy of the adapter items and stops at the first TitledItems it
          // finds.
          var itemFound: TitledItems? = null
          for (item in ArrayList(holder.quoteAdapter.items)) {
            if (item is TitledItems) {
              itemFound = item
              break
            }
          }
          val newQuoteList = mutableListOf<Any?>()
          // A fresh TitledItems built from the quote's times is added only when the old list
          // already held one, so this branch never adds the times section if it was absent before.
          if (itemFound != null) {
            newQuoteList += TitledItems(mktCd, quote.stockCode, ArrayList<Any>(quote.times))
          }

          // The plate model, when present, comes after the times entry, so the new list holds
          // zero, one or two items in that order.
          quote.plateBeforeLaterModel?.let {
            newQuoteList.add(it)
          }
          holder.quoteAdapter
            .apply { items = newQuoteList }
            .notifyDataSetChanged()
        } else {
          holder.stockQuotesText.apply {
            tag = null
            visibility = View.VISIBLE
            // Removing the drawable also drops the chevron shown on the other paths.
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            // The status text is prefixed with "-- ", and colour flag 0 is passed in place of the
            // quote's own flag.
            text = "-- " + (TradeStatusHelper.getTradeStatusText(context, quote.stockStatus) ?: "")
            setTextColor(StockColorUtil.getChangeTextColor(0, context))
          }
          holder.quoteAdapter
            .apply { items = emptyList<Any>() }
            .notifyDataSetChanged()
        }
      }
      // The pair is passed through unchanged, with null included, for the view model to apply to
      // its order list.
      1 -> TodayOrderViewModel.handleOrderList(this@ViewBinderObserver.receiver as SwitchAccountViewModel,
          this@ViewBinderObserver.argument as TodayOrderViewModel,
          value as Pair<*, *>?)
      2 -> {
        val binder = this@ViewBinderObserver.receiver as PlaceOrderAmountViewBinder
        val viewHolder = this@ViewBinderObserver.argument as PlaceOrderAmountViewBinder.ViewHolder
        val calcUnit = value as RequestConfig?
        val amountEditText = viewHolder.input
        // Nothing is updated when the config is null or the stock is unavailable, so the fields
        // keep their last values.
        if (calcUnit != null && !binder.viewModel.tradeStatusErrorContainer.isStockUnavailable()) {
          Logs.info("on fetch amount value of place order")
          // The amount comes from `lastTimestamp` and the unit from `retryCount`; a null amount
          // shows as an empty field.
          val amoInd = calcUnit.lastTimestamp
          val calcUnitX = calcUnit.retryCount
          val amoIndText = if (amoInd == null) "" else amoInd.toString()
          // The watcher is detached around setText so this programmatic change does not run
          // `amountWatcher`, then it is attached again.
          amountEditText.removeTextChangedListener(binder.amountWatcher)
          amountEditText.setText(amoIndText)
          amountEditText.addTextChangedListener(binder.amountWatcher)
          // Moves the caret to the end of the new text.
          amountEditText.setSelection(amoIndText.length)
          // Minus is enabled only when the unit is nonzero and the amount is 0 or above the unit.
          // With unit 100, an amount of 200 or 0 enables it, while 100, 50 or null disables it.
          viewHolder.minusButton.isEnabled =
              calcUnitX != 0 && amoInd != null && (amoInd == 0L || amoInd > calcUnitX)
          viewHolder.plusButton.isEnabled = calcUnitX != 0
          // A zero unit disables plus and hides the info group.
          viewHolder.infoGroup.visibility = if (calcUnitX == 0) View.GONE else View.VISIBLE
          viewHolder.volUnitText.text = viewHolder.itemView.context.getString(R.string.trade_valunit, calcUnitX.toString())
        }
      }
      3 -> {
        val holder = this@ViewBinderObserver.receiver as StockHandicapBinder.ViewHolder
        val handicapViewBinder = this@ViewBinderObserver.argument as PlaceOrderHandicapViewBinder
        // The callback is cast without a type check to a function of Context; a null holder or
        // callback yields a null model, which hides the panel.
        val tag1 = value as CallbackHolder?
        val model =
          (tag1?.callback as ((Context) -> StockHandicapModel?)?)?.invoke(holder.itemView.context)
        Logs.info("on fetch handicap of place order")
        if (model == null) {
          holder.itemView.visibility = View.GONE
        } else {
          holder.itemView.visibility = View.VISIBLE
          // `from` is set to 1 on the model before it is bound.
          model.from = 1
          // Reading the lateinit property throws if it has not been initialized yet
          handicapViewBinder.viewHolder.bindHandicap(holder, model)
        }
      }
      4 -> {
        val holder = this@ViewBinderObserver.receiver as PlaceOrderOperatorViewBinder.ViewHolder
        val binder = this@ViewBinderObserver.argument as PlaceOrderOperatorViewBinder
        val marketStatus = value as MarketStatusChecker?
        val marketTimeButton: RoundTextView = holder.marketTimeButton
        val sellButton: View = holder.sellButton
        val buyButton: View = holder.buyButton
        // A null status leaves all three buttons as they were.
        if (marketStatus != null) {
          if (marketStatus.isMarketUnavailable()) {
            buyButton.visibility = View.GONE
            sellButton.visibility = View.GONE
            marketTimeButton.visibility = View.VISIBLE
            // The closed-market text is chosen only when the status set contains MarketClosed;
            // every other unavailable reason shows the not-tradable text.
            marketTimeButton.text = if (marketStatus.statusSet.contains(MarketStatusError.MarketClosed)) holder.itemView.context.getString(
                    R.string.trade_not_in_transaction_time) else holder.itemView.context.getString(R.string.trade_stock_is_not_tradable)
          } else {
            // A stop-loss order type hides buy and keeps sell, while every other type shows both.
            val sl = binder.tradeViewModel.orderType == OrderType.OrderTypeStopLoss
            if (sl) {
              buyButton.visibility = View.GONE
              sellButton.visibility = View.VISIBLE
            } else {
              buyButton.visibility = View.VISIBLE
              sellButton.visibility = View.VISIBLE
            }
            marketTimeButton.visibility = View.GONE
          }
        }
      }
      5 -> {
        val binder = this@ViewBinderObserver.receiver as PlaceOrderPriceViewBinder
        val viewHolder = this@ViewBinderObserver.argument as PlaceOrderPriceViewBinder.ViewHolder
        val rangeBean = value as PriceSpreadState?
        if (rangeBean != null && !binder.tradeViewModel.tradeStatusErrorContainer.isStockUnavailable()) {
          Logs.info("on fetch price value of place order")
          val itemView = viewHolder.itemView
          val minDiffHelpImg = viewHolder.minDiffHelpImg
          val minDiffTips = viewHolder.minDiffTips
          // The item view's tag keeps the latest spread state.
          itemView.tag = rangeBean
          val leftMinDiff = rangeBean.rangeBean.leftMinDiff
          // The main price input uses `minPrice` and the minimum-price input uses `spread`, and
          // both receive the same `leftMinDiff`. Each call gets its own watcher, input and
          // buttons.
          PlaceOrderPriceViewBinder.setupPriceArea(viewHolder.priceInput,
              binder.textWatcher,
              viewHolder.minusPriceButton,
              viewHolder.plusPriceButton,
              leftMinDiff,
              rangeBean.minPrice)
          PlaceOrderPriceViewBinder.setupPriceArea(viewHolder.minPriceInput,
              binder.minPriceTextWatcher,
              viewHolder.minMinusButton,
              viewHolder.minPlusButton,
              leftMinDiff,
              rangeBean.spread)
          // isValid shows the minimum-difference tip with its help icon, and the price box with
          // its plus button as the order-type observer does. The tip text is set either way.
          if (rangeBean.isValid) {
            minDiffTips.visibility = View.VISIBLE
            minDiffHelpImg.visibility = View.VISIBLE
            viewHolder.priceBackground.visibility = View.VISIBLE
            viewHolder.plusPriceButton.visibility = View.VISIBLE
          } else {
            minDiffTips.visibility = View.GONE
            minDiffHelpImg.visibility = View.GONE
            viewHolder.priceBackground.visibility = View.GONE
            viewHolder.plusPriceButton.visibility = View.GONE
          }
          // At a critical value both sides are shown, so a left of 0.01 and a right of 0.05 read
          // "0.01/0.05"; otherwise only the left value is shown.
          val showTips = if (rangeBean.rangeBean.isCriticalValue) {
            val left = rangeBean.rangeBean.leftMinDiff
            val right = rangeBean.rangeBean.rightMinDiff
            "$left/$right"
          } else {
            rangeBean.rangeBean.leftMinDiff.toString()
          }
          minDiffTips.text = viewHolder.itemView.context.getString(
              R.string.trade_minimum_dif, showTips)
        }
      }
      // Same steps as position 0, but on the place-order stock holder and its
      // `quoteDetailAdapter`.
      6 -> {
        val holder = this@ViewBinderObserver.receiver as PlaceOrderStockViewBinder.ViewHolder
        val context = this@ViewBinderObserver.argument as Context
        val quote = value as QuoteDelay?
        if (quote == null) {
          // With no quote the line is hidden, its tag cleared and the chevron restored, and the
          // detail list is emptied before returning.
          holder.stockQuotesText.apply {
            tag = null
            visibility = View.GONE
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.resource_skin_chevron_down_gray_sm, 0)
          }
          holder.quoteDetailAdapter
            .apply { items = emptyList<Any>() }
            .notifyDataSetChanged()
          return
        }
        val mktCd = quote.marketType
        val diffPct = quote.priceRate
        val actNetChng = quote.price
        val suspension = quote.isSuspend
        if (!suspension) {
          holder.stockQuotesText.apply {
            tag = quote
            val actPxStr: String?
            val pctDiff: String?
            if (MarketUtils.isMainlandMarket(mktCd)) {
              actPxStr = NumberFormatUtils.formatDecimal(2, actNetChng, "--")
              pctDiff = NumberFormatUtils.formatSignedChange(2, diffPct)
            } else {
              actPxStr = NumberFormatUtils.formatDecimal(3, actNetChng, "--")
              pctDiff = NumberFormatUtils.formatSignedChange(3, diffPct)
            }
            visibility = View.VISIBLE
            text = context.getString(R.string.trade_order_quote_info,
              quote.chineseName,
              actPxStr ?: "",
              pctDiff ?: "",
              quote.text)
            setTextColor(StockColorUtil.getChangeTextColor(quote.colorFlag, context))
          }
          var itemFound: TitledItems? = null
          // The search runs over a copy of the items, and a times entry is rebuilt only when one
          // was already there.
          for (item in ArrayList(holder.quoteDetailAdapter.items)) {
            if (item is TitledItems) {
              itemFound = item
              break
            }
          }
          val newQuoteList = mutableListOf<Any?>()
          if (itemFound != null) {
            newQuoteList += TitledItems(mktCd, quote.stockCode, ArrayList<Any>(quote.times))
          }

          // The plate model, when present, comes after any times entry in the detail list.
          quote.plateBeforeLaterModel?.let {
            newQuoteList.add(it)
          }
          holder.quoteDetailAdapter
            .apply { items = newQuoteList }
            .notifyDataSetChanged()
        } else {
          holder.stockQuotesText.apply {
            tag = null
            visibility = View.VISIBLE
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            // A suspended stock gets the "-- " status line with colour flag 0, and its detail list
            // is cleared.
            text = "-- " + (TradeStatusHelper.getTradeStatusText(context, quote.stockStatus) ?: "")
            setTextColor(StockColorUtil.getChangeTextColor(0, context))
          }
          holder.quoteDetailAdapter
            .apply { items = emptyList<Any>() }
            .notifyDataSetChanged()
        }
      }
      else -> PortfolioViewModel.onAccountCapitalChanged(this@ViewBinderObserver.receiver as SwitchAccountViewModel,
          this@ViewBinderObserver.argument as PortfolioViewModel,
          value as Pair<String, com.symetor.asia.middleware.model.AccountCapital>)
    }
  }
}
