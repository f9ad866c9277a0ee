/*
 * Binds a StockHeaderModel to the quote header: name, code, price and change texts all tinted with
 * priceColor, plus a delay tip, a background flash and a horizontal strip of icons. Each
 * ViewHolder builds its own MultiTypeAdapter once, with StockIconViewBinder registered for
 * IconResItem, and each bind hands the model's iconsList to that adapter. Flags in the model
 * choose what shows: expanded drives the delay tip, suspended drives the code view, and
 * showTimeProgress starts the flash.
 */
package com.symetor.asia.market.stock.viewbinder

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.ClickDispatcher
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.viewmodel.IconResItem
import com.symetor.asia.market.stock.viewmodel.StockHeaderModel
import com.symetor.asia.market.widget.MaxAutoScaleTextView
import com.symetor.asia.resource.widget.recycler.LineDividerItemDecoration
import market.listener.ClearBackgroundListener
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class StockQuoteBinder : ItemViewBinder<StockHeaderModel, StockQuoteBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.market_stock_quote_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, stockHeaderModel: StockHeaderModel) {
        val iconAdapter = holder.iconAdapter
        val changeRateView = holder.changeRateView
        val changeValueView = holder.changeValueView
        val currentPriceView = holder.currentPriceView
        val currencyView = holder.currencyView

        holder.delayTipView.isVisible = stockHeaderModel.expanded

        with(currentPriceView) {
            text = stockHeaderModel.stockName
            val priceColor = stockHeaderModel.priceColor
            setTextColor(priceColor)
        }
        with(currencyView) {
            text = stockHeaderModel.stockCode
            val priceColor = stockHeaderModel.priceColor
            setTextColor(priceColor)
            // The code text is set and tinted on every bind, but it is visible only while
            // suspended is true.
            isVisible = stockHeaderModel.suspended
        }
        changeValueView.text = stockHeaderModel.price
        changeValueView.setTextColor(stockHeaderModel.priceColor)
        changeRateView.text = stockHeaderModel.change
        changeRateView.setTextColor(stockHeaderModel.priceColor)
        // A new animator starts on every bind with this flag set. Rebinding the row during a
        // running flash starts a second one on the same view.
        if (stockHeaderModel.showTimeProgress) {
            with(holder.quoteView) {
                // The int backgroundColor property goes from 0 to changeColor and back to 0 over
                // 1000 ms. Since 0 is fully transparent, the view flashes the change color and
                // then fades away.
                val animator = ObjectAnimator.ofInt(this, "backgroundColor", 0, stockHeaderModel.changeColor, 0)
                animator.interpolator = DecelerateInterpolator()
                animator.duration = 1000
                animator.repeatCount = 0
                animator.repeatMode = ValueAnimator.REVERSE
                // ArgbEvaluator blends alpha, red, green and blue separately. Interpolating the
                // ints as plain numbers would pass through unrelated colors.
                animator.setEvaluator(ArgbEvaluator())
                animator.addListener(ClearBackgroundListener(this))
                animator.start()
            }
        }

        // The listener is replaced on every bind, so the click dispatches the current model with
        // the code 28.
        holder.iconsContainer.setOnClickListener(ClickDispatcher(stockHeaderModel, 28))
        // The list is swapped as a whole, and notifyDataSetChanged redraws every icon. Only
        // IconResItem is registered, so iconsList must hold just that type for the adapter to find
        // a binder.
        iconAdapter.items = stockHeaderModel.iconsList
        iconAdapter.notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val delayTipView: TextView = itemView.findViewById(R.id.tv_delay_tip)
        val currentPriceView: MaxAutoScaleTextView = itemView.findViewById(R.id.mstv_stock_current_price)
        val iconsContainer: View = itemView.findViewById(R.id.cfl_stock_icons)
        val currencyView: TextView = itemView.findViewById(R.id.tv_stock_currency)
        val changeValueView: TextView = itemView.findViewById(R.id.tv_stock_change_value)
        val changeRateView: TextView = itemView.findViewById(R.id.tv_stock_change_rate)
        val quoteView: View = itemView.findViewById(R.id.v_stock_quote)
        /**
         * The adapter is built once per holder, and its RecyclerView gets a horizontal
         * LinearLayoutManager and a LineDividerItemDecoration. Later binds only change the
         * adapter's items.
         */
        val iconAdapter: MultiTypeAdapter = MultiTypeAdapter().also { adapter ->
            itemView.findViewById<RecyclerView>(R.id.rv_stock_icons).apply {
                layoutManager = LinearLayoutManager(itemView.context).apply { orientation = RecyclerView.HORIZONTAL }
                addItemDecoration(LineDividerItemDecoration(app.util.CommonUtils.dpToPx(5F), 0, 0, false, false))
                adapter.register(IconResItem::class.java, StockIconViewBinder())
                this.adapter = adapter
            }
        }
    }

    // Re-applies the current skin to the item view
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val context = holder.itemView.context
        val baseActivity = if (context is BaseActivity) context else null
        baseActivity?.onTargetViewSkinChanged(holder.itemView)
    }
}
