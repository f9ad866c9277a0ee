/*
 * Renders the buy or sell button row of the amend-order list, together with a hint containing a
 * help link. Binding colours and labels the button from the item's market type and rebuilds the
 * hint from the item's order type and confirm bean. Creating a holder wires the button click. It
 * also subscribes the holder to the stock operator and trade status error streams of the shared
 * view model, with the activity as owner. Each holder registers its disabled button with the skin
 * manager so that button's background follows skin changes. Attaching the row reapplies the skin
 * to the whole row.
 */
package com.symetor.asia.trade.orderamend.viewbinder

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.listener.ClickListener
import app.widget.ColorClickableSpan
import cn.belnorex.ui.core.roundview.RoundTextView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.home.viewmodel.ViewModelObserver
import com.symetor.asia.information.daily.SwitchingObserver
import com.symetor.asia.middleware.router.external.RouteDispatcher
import com.symetor.asia.trade.R
import com.symetor.asia.trade.confirmdialog.bean.HelpLink
import com.symetor.asia.trade.orderamend.OrderAmendActivity
import com.symetor.asia.trade.orderamend.viewmodel.AmendOrderViewModel
import trade.model.OrderType
import trade.model.PlaceOrderState
import com.symetor.asia.trade.placeorder.viewmodel.TradeInteractiveViewModel
import me.drakeet.multitype.ItemViewBinder
import stock.colors.StockColorUtil

/**
 * 买入 or 卖出
 */
class AmendOrderSingleOperatorViewBinder(
    val activity: OrderAmendActivity,
    viewModel: AmendOrderViewModel,
    val onOperatorClick: () -> Unit
): ItemViewBinder<PlaceOrderState, AmendOrderSingleOperatorViewBinder.ViewHolder>() {

    /**
     * Holds the amend view model through its TradeInteractiveViewModel type, whose observe methods
     * are used in onCreateViewHolder.
     */
    val tradeViewModel: TradeInteractiveViewModel = viewModel

    public override fun onBindViewHolder(holder: ViewHolder, item: PlaceOrderState) {
        val operatorButton = holder.operatorButton
        holder.itemView.tag = item

        val context = holder.itemView.context
        // Only the exact value "B" gets the buy label and the rise colour (change scale 1). Every
        // other value is shown as sell with the fall colour (change scale -1).
        if (item.marketType == "B")  {
            // 买入
            operatorButton.delegate.backgroundColor = StockColorUtil.getChangeScaleColor(1, context)
            operatorButton.text = context.getString(R.string.trade_buy)
        } else {
            // 卖出
            operatorButton.delegate.backgroundColor = StockColorUtil.getChangeScaleColor(-1, context)
            operatorButton.text = context.getString(R.string.trade_sell)
        }
        // Runs on every bind, so the hint link always reflects the order type and confirm bean of
        // the current item.
        setOrderHint(holder, item.orderType, item.confirmBean)
    }

    public override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.trade_layout_place_order_single_operator_item, parent, false)
        val holder = ViewHolder(view)

        // 下单
        holder.operatorButton.setOnClickListener(ClickListener(holder, this, 5))

        // Both subscriptions use the activity as owner and are made once per created holder, so
        // each new holder adds observers.
        tradeViewModel.observeStockOperator(activity, SwitchingObserver(this, holder))

        // 市场状态
        tradeViewModel.observeTradeStatusError(activity, ViewModelObserver(holder, 5))

        return holder
    }

    public override fun onViewAttachedToWindow(holder: ViewHolder) {
        val viewContext = holder.itemView.context
        if (viewContext is BaseActivity) {
            // Only a BaseActivity host reapplies the skin; other contexts keep the inflated look.
            viewContext.onTargetViewSkinChanged(holder.itemView)
        }
    }

    public class ViewHolder(
        view: View
    ): RecyclerView.ViewHolder(view) {
        val orderTotalText: TextView = view.findViewById(R.id.tv_order_total_value)
        val maxCashPowerText: TextView = view.findViewById(R.id.tv_maximum_cash_purchasing_power)
        val maxPowerText: TextView = view.findViewById(R.id.tv_maximum_purchasing_power)

        val operatorButton: RoundTextView = view.findViewById(R.id.tv_operator)
        /**
         * Its background colour is set by the skin binding in init, not by onBindViewHolder.
         */
        val operatorDisableButton: RoundTextView = view.findViewById(R.id.tv_operator_disable)
        val placeOrderHintText: TextView = view.findViewById(R.id.tv_place_order_hint)

        init {
            val viewContext = view.context
            if (viewContext is BaseActivity) {
                // Registration happens only when the view's context is a BaseActivity, which also
                // serves as the skin change listener. In any other context the disabled button
                // keeps its layout colour.
                SkinManager.registerSkinView(
                    skinChangeListener = viewContext,
                    skinView = object : SkinAttrBinding(operatorDisableButton, emptyList()) {
                        override fun applySkin() {
                            // If the current skin has no such colour, the chain yields null and
                            // the background stays as it was.
                            SkinManager.getResourceHelper()
                                .getColorWithPrefix("resource_skin_color_scale4_adb0be")
                                ?.toInt()
                                ?.let {
                                    operatorDisableButton.delegate.backgroundColor = it
                                }
                        }
                    }
                )
            }
        }
    }

    /**
     * setOrderHint needs only the holder and the item's values, so it lives in the companion. It
     * finds the subtitle inside the label and turns that range into a coloured clickable span that
     * routes to the help URL.
     */
    companion object {
        // 设置超链接
        fun setOrderHint(holder: ViewHolder, orderType: OrderType, nextStepLinkBean: HelpLink) {
            val context = holder.itemView.context
            // Both strings are resolved for the current locale. The subtitle must appear verbatim
            // inside the label in every translation, or no link is shown.
            val labelText = context.getString(nextStepLinkBean.labelRes)
            val subTitlText = context.getString(nextStepLinkBean.subtitleRes)

            val tv = holder.placeOrderHintText
            val hintColor = ContextCompat.getColor(context, R.color.resource_color_brand_blue_49b7ff)
            // The URL is computed only when the link is tapped, using the order type captured at
            // bind time.
            val hintClickListener: (() -> Unit) = {
                RouteDispatcher.routeTo(context, nextStepLinkBean.urlGetter(orderType), null, null)
            }
            // For example, label "Read the order rules" with subtitle "order rules" gives start 9
            // and a span from 9 up to 20. If the subtitle is absent, start is -1 and the method
            // returns, leaving the text view's earlier text and movement method in place.
            val start = labelText.indexOf(subTitlText)
            if (start < 0) return
            val spanStr = SpannableString(labelText)
            // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the span's start joins the link, and
            // text inserted at its end does not.
            spanStr.setSpan(
                ColorClickableSpan(hintColor, hintClickListener),
                start,
                start + subTitlText.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tv.text = spanStr
            // Without LinkMovementMethod, the clickable span would be drawn but would not receive
            // taps.
            tv.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
