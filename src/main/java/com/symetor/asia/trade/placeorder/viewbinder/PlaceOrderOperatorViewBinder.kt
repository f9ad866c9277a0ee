package com.symetor.asia.trade.placeorder.viewbinder

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.listener.ClickListener
import app.listener.SwitchClickListener
import app.observer.ObserverDispatcher
import app.widget.ColorClickableSpan
import cn.belnorex.ui.core.roundview.RoundTextView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.home.viewmodel.ViewModelObserver
import com.symetor.asia.middleware.router.external.RouteDispatcher
import com.symetor.asia.trade.R
import com.symetor.asia.trade.confirmdialog.bean.HelpLink
import com.symetor.asia.trade.orderamend.viewbinder.ViewBinderObserver
import com.symetor.asia.trade.placeorder.viewmodel.TradeInteractiveViewModel
import me.drakeet.multitype.ItemViewBinder
import trade.model.OrderType
import trade.model.PlaceOrderState

/**
 * The buy / sell row of the order form, with the estimated order value, the purchasing power
 * lines and the next-step hint link. callback receives "B" or "S" when a button is clicked.
 * While the market is unavailable both buttons are replaced by the disabled status button.
 */
class PlaceOrderOperatorViewBinder(
    val lifecycleOwner: LifecycleOwner,
    val tradeViewModel: TradeInteractiveViewModel,
    val callback: (String) -> Unit
) : ItemViewBinder<PlaceOrderState, PlaceOrderOperatorViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: PlaceOrderState) {
        holder.itemView.tag = item
        updateConfirmState(holder, item.orderType, item.confirmBean)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.trade_layout_place_order_operator_item, parent, false)
        val holder = ViewHolder(view)
        // Buy reports "B", sell reports "S".
        holder.buyButton.setOnClickListener(ClickListener(holder, this, 6))
        holder.sellButton.setOnClickListener(SwitchClickListener(holder, this, 6))
        // Order value, purchasing power and hint link.
        tradeViewModel.observeStockOperator(lifecycleOwner, ObserverDispatcher(holder, 7))
        // Stop-loss offers only the sell button.
        tradeViewModel.observeOrderType(lifecycleOwner, ViewModelObserver(holder, 9))
        // Market closed / not tradable.
        tradeViewModel.observeTradeStatusError(lifecycleOwner, ViewBinderObserver(holder, this, 4))
        return holder
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val orderTotalValue: TextView = view.findViewById(R.id.tv_order_total_value)
        val maximumPurchasingPower: TextView = view.findViewById(R.id.tv_maximum_purchasing_power)
        val maximumCashPurchasingPower: TextView = view.findViewById(R.id.tv_maximum_cash_purchasing_power)
        val buyButton: RoundTextView = view.findViewById(R.id.tv_operator_buy)
        val sellButton: RoundTextView = view.findViewById(R.id.tv_operator_sell)
        val marketTimeButton: RoundTextView = view.findViewById(R.id.tv_operator_disable)
        val placeOrderHintText: TextView = view.findViewById(R.id.tv_place_order_hint)

        init {
            val viewContext = view.context
            if (viewContext is BaseActivity) {
                SkinManager.registerSkinView(
                    skinChangeListener = viewContext,
                    skinView = object : SkinAttrBinding(marketTimeButton, emptyList()) {
                        override fun applySkin() {
                            SkinManager.getResourceHelper()
                                .getColorWithPrefix("resource_skin_color_scale4_adb0be")
                                ?.toInt()
                                ?.let { marketTimeButton.delegate.backgroundColor = it }
                        }
                    }
                )
            }
        }
    }

    companion object {
        /**
         * Sets the next-step hint: the link part of the hint text opens the page for the order
         * type. If the link text is not found in the hint, the view is left as it was.
         */
        @JvmStatic
        fun updateConfirmState(holder: ViewHolder, orderType: OrderType, confirmBean: HelpLink) {
            val context = holder.itemView.context
            val labelText = context.getString(confirmBean.labelRes)
            val linkText = context.getString(confirmBean.subtitleRes)
            val start = labelText.indexOf(linkText)
            if (start < 0) return
            val hintColor = ContextCompat.getColor(context, R.color.resource_color_brand_blue_49b7ff)
            val spanStr = SpannableString(labelText)
            spanStr.setSpan(
                ColorClickableSpan(hintColor) {
                    RouteDispatcher.routeTo(context, confirmBean.urlGetter(orderType), null, null)
                },
                start,
                start + linkText.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            holder.placeOrderHintText.text = spanStr
            holder.placeOrderHintText.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
