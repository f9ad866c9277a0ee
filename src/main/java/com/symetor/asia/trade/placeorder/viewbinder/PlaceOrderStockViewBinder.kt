/*
 * Builds the stock-code row of the order form. Each created holder gets skin colors, a search
 * popup, a text watcher, touch and focus listeners and view-model observers, while binding only
 * stores the item as the row's tag. Typing in the focused code field reports the text through
 * onStockCodeChanged and shows the popup, and clearing it deselects the stock. The popup and
 * watcher live in binder-level fields, so with several holders they refer to the one created last.
 */
package com.symetor.asia.trade.placeorder.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.roundview.RoundFrameLayout
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.market.detail.warrants.WarrantsTouchListener
import com.symetor.asia.middleware.model.PlateBeforeLaterModel
import com.symetor.asia.middleware.viewbinder.PlateBeforeLaterViewBinder
import com.symetor.asia.trade.R
import com.symetor.asia.trade.base.TradeTabDismissListener
import com.symetor.asia.trade.orderamend.viewbinder.StockInfoObserver
import com.symetor.asia.trade.orderamend.viewbinder.ViewBinderObserver
import com.symetor.asia.trade.orderstatus.viewmodel.OrderStatusObserver
import com.symetor.asia.trade.placeorder.PlaceOrderFragment
import com.symetor.asia.trade.placeorder.viewmodel.PlaceOrderViewModel
import app.dispatch.ClickDispatcher
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import trade.model.InputError
import trade.model.PlaceOrderStockBean
import trade.model.TitledItems
import app.observer.ObserverDispatcher
import stock.search.StockSearchPopup

/**
 * Binds the stock code and order type row. Each created holder wires its own listeners, popup and
 * view-model observers, all tied to the fragment's view lifecycle.
 */
class PlaceOrderStockViewBinder(
    val fragment: PlaceOrderFragment,
    val viewModel: PlaceOrderViewModel,
    val onStockCodeChanged: (String?) -> Unit
) : ItemViewBinder<PlaceOrderStockBean, PlaceOrderStockViewBinder.ViewHolder>() {

    /**
     * Reassigned in every onCreateViewHolder. The watcher lambda reads this field when text
     * changes, so it shows whichever popup was created last. Reading it before any holder exists
     * throws UninitializedPropertyAccessException.
     */
    lateinit var stockSearchPopupWindow: StockSearchPopup
    /**
     * Holds the watcher added to the code field of the holder created last.
     */
    lateinit var textWatcher: ActionTextWatcher

    /** Searches again with an empty keyword (used when the field is touched while empty). */
    val clearIcon: (String?) -> Unit
        get() = onStockCodeChanged

    /**
     * Looks up the row's views once and sets up a nested list for the quote details.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * 股票编码区域
         */
        val stockCodeFrame: RoundFrameLayout = itemView.findViewById(R.id.fl_stock_code)
        /**
         * 委托类型区域
         */
        val orderTypeFrame: RoundFrameLayout = itemView.findViewById(R.id.fl_order_type)
        val stockCodeEdit: EditText = itemView.findViewById(R.id.et_stock_code)
        val orderTypeText: TextView = itemView.findViewById(R.id.tv_order_type)
        val orderTypeNoArrowText: TextView = itemView.findViewById(R.id.tv_order_type_no_arrow)
        val stockNameText: TextView = itemView.findViewById(R.id.tv_stock_name)
        val stockQuotesText: TextView = itemView.findViewById(R.id.tv_stock_quotes)
        val quoteDetailAdapter: MultiTypeAdapter = MultiTypeAdapter()

        init {
            // Quote details can be TitledItems, drawn as a time graph, or PlateBeforeLaterModel
            // rows.
            quoteDetailAdapter.register(TitledItems::class.java, PlaceOrderTimeQuoteViewBinder())

            quoteDetailAdapter.register(PlateBeforeLaterModel::class.java, PlateBeforeLaterViewBinder())

            val quotesRecyclerView: RecyclerView = itemView.findViewById(R.id.rv_quote_detail)
            quotesRecyclerView.adapter = quoteDetailAdapter

            (quotesRecyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false

            (itemView.context as? BaseActivity)?.let { baseActivity ->
                SkinManager.registerSkinView(
                    baseActivity,
                    StockCodeSkinListener(itemView, this)
                )
            }
        }

        /**
         * 换肤处理
         */
        class StockCodeSkinListener(
            view: View,
            val holder: ViewHolder
        ) : SkinAttrBinding(view, emptyList()) {

            /**
             * Recolors both frames with the same skin color used at creation. If the lookup
             * returns null, the frames keep their current colors.
             */
            override fun applySkin() {
                SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_scale2_f0f2f5")?.let {
                    holder.run {
                        stockCodeFrame.delegate.setBackgroundColor(it)
                        orderTypeFrame.delegate.setBackgroundColor(it)
                        orderTypeFrame.delegate.backgroundPressColor = it
                        orderTypeFrame.delegate.updateBackground()
                    }
                }
            }
        }
    }

    /**
     * Only the tag is set here. The row's text and quotes come from the view-model observers
     * registered in onCreateViewHolder, not from item.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: PlaceOrderStockBean) {
        holder.itemView.tag = item
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(
            R.layout.trade_layout_place_order_stock_item,
            parent,
            false
        )
        val holder = ViewHolder(itemView)
        return holder.apply {
            // Applies the current skin color once at creation, using the same lookup and steps as
            // StockCodeSkinListener.applySkin.
            SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_scale2_f0f2f5")?.let {
                stockCodeFrame.delegate.setBackgroundColor(it)
                orderTypeFrame.delegate.setBackgroundColor(it)
                orderTypeFrame.delegate.backgroundPressColor = it
                orderTypeFrame.delegate.updateBackground()
            }
            val context = holder.itemView.context

            // Assigned before the watcher is added, so the field the lambda reads is already set
            // when the first text change arrives.
            stockSearchPopupWindow =
                StockSearchPopup(parent.context, viewModel).apply {
                    val dismissListener = TradeTabDismissListener(holder, 1)
                    // When the popup closes, the code field loses focus and the code currently
                    // typed is reported again.
                    onCloseListener = {
                        dismissListener.onDismiss()
                        onStockCodeChanged(holder.stockCodeEdit.text.toString())
                    }
                }

            // Type 1 makes ActionTextWatcher hand every onTextChanged call to the lambda below.
            holder.stockCodeEdit.addTextChangedListener(ActionTextWatcher(
                {s: CharSequence?, start: Int, before: Int, count: Int ->
                    if (before >= 1 && (s == null || s.isEmpty() == true)) {
                        // Deselects the stock only when characters were removed and the field
                        // ended up empty. Deleting the last digit of "7" gives before = 1 and an
                        // empty s, while setting empty text on an already empty field gives before
                        // = 0 and keeps the selection.
                        viewModel.onSelectStock(null, false)
                    }
                    s?.takeIf { it.isNotEmpty() == true }?.let {
                        viewModel.clearTargetInteractiveError(InputError.StockCodeEmpty)
                    }
                    // Reporting and the popup happen only while the field has focus. Text set
                    // while it is unfocused can still change the error and the selection, but it
                    // opens no popup.
                    if (holder.stockCodeEdit.isFocused) {
                        onStockCodeChanged(s?.toString())
                        stockSearchPopupWindow.show(holder.stockCodeEdit)
                    }
                }, 1
            ).also { textWatcher = it })

            holder.stockCodeEdit.setOnTouchListener(
                WarrantsTouchListener(holder, this@PlaceOrderStockViewBinder, 2)
            )

            holder.stockCodeEdit.onFocusChangeListener = KeyboardHideFocusListener()

            holder.orderTypeFrame.setOnTouchListener(
                OrderTypeTouchListener(holder, this@PlaceOrderStockViewBinder, context)
            )

            holder.stockQuotesText.setOnClickListener(ClickDispatcher(holder, 21))

            // These observers are added per created holder with the fragment's view as owner. Every
            // new holder adds another set, and they are removed when the fragment's view is destroyed.
            viewModel.observeStockBean(fragment.viewLifecycleOwner, StockInfoObserver(this@PlaceOrderStockViewBinder, parent, holder, 1))

            viewModel.observeOrderType(fragment.viewLifecycleOwner, ObserverDispatcher(this@PlaceOrderStockViewBinder, holder, 9))

            viewModel.observeTradeQuoteData(fragment.viewLifecycleOwner, ViewBinderObserver(holder, context, this@PlaceOrderStockViewBinder, 6))

            viewModel.observeOrderInteractiveError(fragment.viewLifecycleOwner,
                OrderStatusObserver(holder, context, 1)
            )


        }
    }

    /**
     * Asks the host activity to apply its current skin to the row on every attach. Hosts that are
     * not a BaseActivity are skipped.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }
}
