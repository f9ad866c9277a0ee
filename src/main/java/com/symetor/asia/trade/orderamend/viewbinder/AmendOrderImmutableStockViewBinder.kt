/*
 * Renders the stock row of the amend-order list. Each created holder is subscribed to three
 * streams of the shared view model: stock info, order type and trade quote data. The activity is
 * passed as owner, so displayed values reach the views through these observer objects rather than
 * through binding. Binding only tags the row with its item, and attaching the row to the window
 * reapplies the activity skin. The holder also carries a nested quote list whose adapter accepts
 * two row types.
 */
package com.symetor.asia.trade.orderamend.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.ClickDispatcher
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.model.PlateBeforeLaterModel
import com.symetor.asia.middleware.viewbinder.PlateBeforeLaterViewBinder
import com.symetor.asia.trade.R
import com.symetor.asia.trade.orderamend.OrderAmendActivity
import com.symetor.asia.trade.orderamend.viewmodel.AmendOrderViewModel
import trade.model.PlaceOrderStockBean
import com.symetor.asia.trade.placeorder.viewbinder.PlaceOrderTimeQuoteViewBinder
import com.symetor.asia.trade.placeorder.viewmodel.TradeInteractiveViewModel
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import trade.model.TitledItems

/**
 * 下单股票
 */
class AmendOrderImmutableStockViewBinder(
    val activity: OrderAmendActivity,
    viewModel: AmendOrderViewModel
): ItemViewBinder<PlaceOrderStockBean, AmendOrderImmutableStockViewBinder.ViewHolder>() {

    /**
     * Holds the amend view model through its TradeInteractiveViewModel type, whose observe methods
     * are called in onCreateViewHolder.
     */
    val tradeViewModel: TradeInteractiveViewModel = viewModel

    public override fun onBindViewHolder(holder: ViewHolder, item: PlaceOrderStockBean) {
        // Only the tag changes on bind. Text and quotes come from the observers registered when
        // the holder was created.
        holder.itemView.tag = item
    }

    public override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.trade_layout_place_order_immutable_stock_item, parent, false)
        val holder = ViewHolder(view)

        val context = holder.itemView.context
        // Quote text clicks go to a dispatcher that receives the holder and its own action code.
        holder.stockQuotesText.setOnClickListener(ClickDispatcher(holder, 16))

        // Subscriptions are made per created holder with the activity as owner. Every new holder
        // therefore adds its own set of observers instead of replacing earlier ones.
        tradeViewModel.observeStockBean(activity, StockInfoObserver(this, parent, holder, 0))
        tradeViewModel.observeOrderType(activity, OrderInputStateObserver(this, holder, 0))

        // 行情数据
        tradeViewModel.observeTradeQuoteData(activity, ViewBinderObserver(holder, context, this, 0))
        return holder
    }

    public override fun onViewAttachedToWindow(holder: ViewHolder) {
        val viewContext = holder.itemView.context
        if (viewContext is BaseActivity) {
            // Only a BaseActivity host reapplies the skin; other contexts leave the row as
            // inflated.
            viewContext.onTargetViewSkinChanged(holder.itemView)
        }
    }

    public class ViewHolder(
        view: View
    ): RecyclerView.ViewHolder(view) {
        val stockMarkText: TextView = view.findViewById(R.id.tv_stock_mark)
        val orderTypeText: TextView = view.findViewById(R.id.tv_order_type)

        val stockNameText: TextView = view.findViewById(R.id.tv_stock_name)
        val stockQuotesText: TextView = view.findViewById(R.id.tv_stock_quotes)

        /**
         * Quote rows are either a TitledItems time chart or a PlateBeforeLaterModel. No other
         * item type is registered.
         */
        val quoteAdapter = MultiTypeAdapter().also {
            it.register(TitledItems::class.java, PlaceOrderTimeQuoteViewBinder())
            it.register(PlateBeforeLaterModel::class.java, PlateBeforeLaterViewBinder())
        }

        init {
            // Change animations are turned off only when the list's animator is a
            // DefaultItemAnimator. Any other animator, or a null one, is left as it is.
            view.findViewById<RecyclerView>(R.id.rv_quote_detail).also {
                it.adapter = quoteAdapter
                // 不启用change动画
                (it.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
            }
        }
    }
}
