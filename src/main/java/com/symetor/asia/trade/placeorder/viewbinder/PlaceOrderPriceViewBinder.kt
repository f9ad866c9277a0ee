/*
 * Builds the price row of the order form and keeps its inputs in step with the view model. Each
 * created holder gets skin colouring, a text watcher on both inputs, four repeating step buttons
 * and five view-model observers that live as long as lifecycleOwner. The companion helpers write a
 * price into an input with its watcher detached and enable the step buttons from the tick size.
 * currentHolder records the holder attached last, so that the binder, registered as a lifecycle
 * observer, can drop input focus when the owner pauses.
 */
package com.symetor.asia.trade.placeorder.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import app.observer.ObserverDispatcher
import cn.belnorex.ui.core.roundview.RoundFrameLayout
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.resource.widget.RepeatingButton
import com.symetor.asia.resource.widget.keyboard.StockOrderKeyboardEditText
import com.symetor.asia.trade.R
import com.symetor.asia.trade.orderamend.viewbinder.OrderInputStateObserver
import com.symetor.asia.trade.orderamend.viewbinder.ViewBinderObserver
import com.symetor.asia.trade.placeorder.viewmodel.TradeInteractiveViewModel
import me.drakeet.multitype.ItemViewBinder
import trade.model.PriceSpreadState
import java.math.BigDecimal

/**
 * Binds the price row: the limit price input (minPrice) and, for stop-loss orders, the second
 * input (spread), each with repeating minus and plus buttons, and the tick-size tip. The shown
 * values come from the view-model observers registered per created holder.
 */
class PlaceOrderPriceViewBinder(
    val lifecycleOwner: LifecycleOwner,
    val tradeViewModel: TradeInteractiveViewModel
) : ItemViewBinder<PriceSpreadState, PlaceOrderPriceViewBinder.ViewHolder>(), LifecycleObserver {

    /** Watches the price input (type 0). */
    val textWatcher = PriceTextWatcher(this, PriceTextWatcher.TYPE_EDIT_PRICE)

    /** Watches the stop-loss second price input (type 1). */
    val minPriceTextWatcher = PriceTextWatcher(this, 1)

    /** Set when a holder is attached; the pause handler clears its focus. */
    var currentHolder: ViewHolder? = null

    /**
     * Only the state is stored in the tag; this method redraws nothing, so the shown values come
     * only from the observers.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: PriceSpreadState) {
        holder.itemView.tag = item
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // This runs for every created holder, but the Lifecycle registry keeps an observer only
        // once, so onPause is still delivered to this binder a single time.
        lifecycleOwner.lifecycle.addObserver(this)
        val view = inflater.inflate(R.layout.trade_layout_place_order_price_item, parent, false)
        return ViewHolder(view).apply {
            applySkinColor(this)
            priceInput.addTextChangedListener(textWatcher)
            minPriceInput.addTextChangedListener(minPriceTextWatcher)
            minusPriceButton.apply {
                // The last argument picks the input: 0 drives priceInput and 1 drives
                // minPriceInput, matching the types of the two text watchers.
                listener = MinusRepeatListener(priceInput, this@PlaceOrderPriceViewBinder, 0)
                repeatInterval = 200L
            }
            plusPriceButton.apply {
                listener = PlusRepeatListener(priceInput, this@PlaceOrderPriceViewBinder, 0)
                repeatInterval = 200L
            }
            minMinusButton.apply {
                listener = MinusRepeatListener(minPriceInput, this@PlaceOrderPriceViewBinder, 1)
                repeatInterval = 200L
            }
            minPlusButton.apply {
                listener = PlusRepeatListener(minPriceInput, this@PlaceOrderPriceViewBinder, 1)
                repeatInterval = 200L
            }
            // Observers live as long as lifecycleOwner; each created holder adds its own set.
            tradeViewModel.observeStockBean(lifecycleOwner, PriceObserver(this, 0))
            tradeViewModel.observeOrderInteractiveError(lifecycleOwner, PriceObserver(this, 1))
            tradeViewModel.observeStockPrice(lifecycleOwner, ViewBinderObserver(this@PlaceOrderPriceViewBinder, this, 5))
            tradeViewModel.observeOrderType(lifecycleOwner, ObserverDispatcher(this, 8))
            tradeViewModel.observeTradeStatusError(
                lifecycleOwner,
                OrderInputStateObserver(this@PlaceOrderPriceViewBinder, this, 2)
            )
        }
    }

    /**
     * Only currentHolder loses focus; any other holder still on screen keeps its focus.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        currentHolder?.let {
            it.priceInput.clearFocus()
            it.minPriceInput.clearFocus()
        }
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        // The last attached holder wins, and it is not cleared on detach, so it may point to a
        // holder that has scrolled out.
        currentHolder = holder
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val priceBackground: RoundFrameLayout = view.findViewById(R.id.fl_stock_price_bg)
        val priceInput: StockOrderKeyboardEditText = view.findViewById(R.id.et_stock_price)
        val minusPriceButton: RepeatingButton = view.findViewById(R.id.btn_minus_price)
        val plusPriceButton: RepeatingButton = view.findViewById(R.id.btn_plus_price)
        val priceLabel: TextView = view.findViewById(R.id.tv_price_label)

        val minPriceBackground: RoundFrameLayout = view.findViewById(R.id.fl_stock_min_price_bg)
        val minPriceInput: StockOrderKeyboardEditText = view.findViewById(R.id.et_stock_min_price)
        val minMinusButton: RepeatingButton = view.findViewById(R.id.btn_minus_min_price)
        val minPlusButton: RepeatingButton = view.findViewById(R.id.btn_plus_min_price)
        val minPriceLabel: TextView = view.findViewById(R.id.tv_min_price_label)

        /** The disabled "market price" field shown for market orders. */
        val marketPriceBackground: RoundFrameLayout = view.findViewById(R.id.fl_stock_market_price_bg)
        val stockPriceText: TextView = view.findViewById(R.id.tv_market_price_label)
        val marketOrderTip: TextView = view.findViewById(R.id.tv_market_order_tip)

        val priceGroup: View = view.findViewById(R.id.group_price)
        val stopLossGroup: View = view.findViewById(R.id.group_stop_loss)
        val marketPriceGroup: View = view.findViewById(R.id.group_market_price)

        val minDiffTips: TextView = view.findViewById(R.id.tv_minimum_diff)
        val minDiffHelpImg: ImageView = view.findViewById(R.id.iv_minimum_diff_help)

        init {
            (view.context as? BaseActivity)?.let { activity ->
                SkinManager.registerSkinView(activity, object : SkinAttrBinding(view, emptyList()) {
                    // Each skin change repaints the input frames through the same helper that runs
                    // once at creation.
                    override fun onSkinChanged() {
                        applySkinColor(this@ViewHolder)
                    }
                })
            }
        }
    }

    companion object {
        /** Paints the three input frames with the skin's input background, when it resolves. */
        @JvmStatic
        fun applySkinColor(holder: ViewHolder) {
            // If the skin colour key does not resolve, nothing is painted and all three frames
            // keep their current colour.
            SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_scale2_f0f2f5")?.let {
                holder.priceBackground.delegate.setBackgroundColor(it.toInt())
                holder.minPriceBackground.delegate.setBackgroundColor(it.toInt())
                holder.marketPriceBackground.delegate.setBackgroundColor(it.toInt())
            }
        }

        /**
         * True when one more step down stays above zero: price - leftMinDiff > 0. A zero step
         * never allows stepping.
         */
        @JvmStatic
        fun isPriceWithinLimit(leftMinDiff: BigDecimal, price: BigDecimal): Boolean {
            // compareTo is used instead of equals because BigDecimal equals depends on scale, so a
            // step of 0.000 must still count as zero.
            if (leftMinDiff.compareTo(BigDecimal.ZERO) == 0) return false
            // For example, with a step of 0.010 a price of 0.050 gives 0.040, which is allowed,
            // while a price of 0.010 gives 0, so minus is disabled at the last tick.
            return price.subtract(leftMinDiff) > BigDecimal.ZERO
        }

        /**
         * Shows price in the input without re-triggering its watcher (unless the text is already
         * equal, so the cursor stays), and enables the step buttons for the tick size.
         */
        @JvmStatic
        fun setupPriceArea(
            editText: StockOrderKeyboardEditText,
            watcher: PriceTextWatcher,
            minusButton: RepeatingButton,
            plusButton: RepeatingButton,
            leftMinDiff: BigDecimal,
            price: BigDecimal?
        ) {
            // toPlainString avoids exponent form, so a small tick price shows as digits, not as
            // 1E-7; a null price gives empty text.
            val text = price?.toPlainString().orEmpty()
            val current = editText.text?.toString().orEmpty()
            // The comparison is by value, so typed text "1.50" equals a price of 1.5 and the
            // user's own trailing zeros and cursor are kept. Text that does not parse, such as an
            // empty input, falls back to the string comparison.
            val same = current == text ||
                (price != null && current.toBigDecimalOrNull()?.compareTo(price) == 0)
            if (!same) {
                // The watcher is detached first, so this write is not reported back as user input.
                // It must be re-added after setText and setSelection, or later typing would go
                // unwatched.
                editText.removeTextChangedListener(watcher)
                editText.setText(text)
                // The cursor is put at the end of the new text; on an empty text it goes to 0.
                editText.setSelection(editText.text?.length ?: 0)
                editText.addTextChangedListener(watcher)
            }
            // A null price counts as zero, so minus is disabled while no price is set.
            minusButton.isEnabled = isPriceWithinLimit(leftMinDiff, price ?: BigDecimal.ZERO)
            // Plus only needs a non-zero step; no upper limit is checked here.
            plusButton.isEnabled = leftMinDiff.compareTo(BigDecimal.ZERO) != 0
        }
    }
}
