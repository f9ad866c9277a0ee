/*
 * Binds the order-type row of the quick place-order list. Each created holder gets a click
 * listener and an observer of the view model's order-type data tied to the activity's lifecycle,
 * while binding only stores the item in the view's tag. Skin colors are applied through a
 * SkinManager registration made when the holder is built and refreshed whenever the row is
 * attached.
 */
package com.symetor.asia.trade.shortcut.placeorder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import app.observer.ObserverDispatcher

import cn.belnorex.ui.core.roundview.RoundFrameLayout

import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.trade.R
import com.symetor.asia.trade.orderstatus.viewbinder.OrderActionClickListener
import com.symetor.asia.trade.placeorder.viewmodel.TradeInteractiveViewModel

import me.drakeet.multitype.ItemViewBinder

import trade.model.OrderTypeState

class PlaceOrderTypeViewBinder(lifecycleOwner: BaseActivity, viewModel: PlaceOrderShortcutViewModel) : ItemViewBinder<OrderTypeState, PlaceOrderTypeViewBinder.ViewHolder>() {
    val lifecycleOwner: LifecycleOwner = lifecycleOwner
    val viewModel: TradeInteractiveViewModel = viewModel

    override fun onBindViewHolder(holder: ViewHolder, item: OrderTypeState) {
        // The tag is the only link from the view to its OrderTypeState, so listeners can read the
        // current item from itemView.
        holder.itemView.tag = item

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.trade_layout_place_order_type_item, parent, false)
        return ViewHolder(itemView).apply {
            orderTypeLayout.setOnClickListener(OrderActionClickListener(this, 1, itemView.context, this@PlaceOrderTypeViewBinder))

            // Registered once per created holder rather than on every bind, so a recycled holder
            // keeps a single observer.
            val observer = ObserverDispatcher(this@PlaceOrderTypeViewBinder, this, 10)
            viewModel.observeOrderType(lifecycleOwner, observer)
        }
    }

    /**
     * Reapplies the skin on every attach, covering skin changes made while the row was detached.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val orderTypeLayout: RoundFrameLayout = itemView.findViewById(R.id.fl_order_type)
        val orderTypeText: TextView = itemView.findViewById(R.id.tv_order_type)
        val arrowImage: ImageView = itemView.findViewById(R.id.iv_order_type_arrow)

        init {
            (itemView.context as? BaseActivity)?.let {
                SkinManager.registerSkinView(it, SkinColorApplier(itemView, this))
            }
        }

        class SkinColorApplier(rootView: View, val holder: ViewHolder) : SkinAttrBinding(rootView, emptyList()) {
            override fun applySkin() {
                // If the prefixed color is not found, nothing is changed.
                SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_scale2_f0f2f5")?.let { color ->
                    with(holder.orderTypeLayout) {
                        delegate.setBackgroundColor(color)
                        delegate.setBackgroundColor(color)
                        // The stroke takes the same color as the fill, so the border does not
                        // stand out; updateBackground then redraws with these values.
                        delegate.strokeColor = color
                        delegate.updateBackground()
                    }
                }
            }
        }
    }
}
