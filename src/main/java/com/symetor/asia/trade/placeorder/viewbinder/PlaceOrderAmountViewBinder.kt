/*
 * Builds and binds the order-quantity row of a multitype list. Creating a holder inflates the
 * layout and tints its background from the current skin. It then wires the quantity input, two
 * repeating step buttons and three view-model subscriptions to that holder, and registers the
 * binder with the lifecycle. Binding only tags the row with its item and rewrites the maximum
 * label. The binder keeps one watcher and one "current" holder as shared state, both overwritten
 * per holder. On pause, focus is cleared from whichever holder was attached to the window last.
 */
package com.symetor.asia.trade.placeorder.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.roundview.RoundFrameLayout
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.home.viewmodel.ViewModelObserver
import com.symetor.asia.middleware.jockey.provider.ChannelCallbackProvider
import com.symetor.asia.resource.widget.RepeatingButton
import com.symetor.asia.resource.widget.keyboard.StockOrderKeyboardEditText
import com.symetor.asia.trade.R
import com.symetor.asia.trade.orderamend.viewbinder.OrderInputStateObserver
import com.symetor.asia.trade.orderamend.viewbinder.ViewBinderObserver
import com.symetor.asia.trade.orderstatus.DelegatingHolder
import com.symetor.asia.trade.placeorder.viewmodel.TradeInteractiveViewModel
import me.drakeet.multitype.ItemViewBinder
import trade.model.RequestConfig

class PlaceOrderAmountViewBinder(
    val lifecycleOwner: LifecycleOwner,
    val viewModel: TradeInteractiveViewModel
) : ItemViewBinder<RequestConfig, PlaceOrderAmountViewBinder.ViewHolder>(), LifecycleObserver {

    /**
     * Watcher on the input of the most recently created holder; each call to onCreateViewHolder
     * replaces it, so with several holders only the last one's watcher is kept here.
     */
    var amountWatcher: ActionTextWatcher? = null


    /**
     * Set in onViewAttachedToWindow and read in onPause. It stays null until the first attach and
     * keeps pointing at the last attached holder after that.
     */
    var currentHolder: ViewHolder? = null

    override fun onBindViewHolder(holder: ViewHolder, item: RequestConfig) {
        // Stores the bound item on the row view, replacing whatever the view carried from an
        // earlier bind.
        holder.itemView.tag = item
        // The label is formatted from item.timeoutMillis as text and is rewritten on every
        // bind.
        holder.maxHandText.text = holder.itemView.context.getString(
            R.string.trade_maximum_hand,
            item.timeoutMillis.toString()
        )
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Runs on every holder creation. LifecycleRegistry ignores an observer that is already
        // registered, so onPause still fires once per event.
        lifecycleOwner.lifecycle.addObserver(this)
        val view =
            inflater.inflate(R.layout.trade_layout_place_order_stock_amount_item, parent, false)
        return ViewHolder(view).apply holder@{
            // If the skin has no such color the lookup yields null, and the background keeps
            // whatever the layout defines.
            SkinManager.getResourceHelper()
                .getColorWithPrefix("resource_skin_color_scale2_f0f2f5")
                ?.also { skinColor ->
                    frame.delegate.backgroundColor = skinColor.toInt()
                }
            // The listener is added to this holder's own input, but the field above only remembers
            // the newest one.
            amountWatcher = ActionTextWatcher(this@PlaceOrderAmountViewBinder, 0).also {
                input.addTextChangedListener(it)
            }
            // Both step buttons get the same repeat interval, so holding minus or plus fires its
            // listener at the same rate.
            minusButton.apply {
                listener = DelegatingHolder(this@PlaceOrderAmountViewBinder, this@holder)
                repeatInterval = 200L
            }
            plusButton.apply {
                listener = ChannelCallbackProvider(this@PlaceOrderAmountViewBinder, this@holder)
                repeatInterval = 200L
            }
            // All three subscriptions are bound to lifecycleOwner, so they end with it. Each
            // created holder adds its own set rather than sharing one.
            viewModel.observeStockAmount(lifecycleOwner, ViewBinderObserver(this@PlaceOrderAmountViewBinder, this, 2))
            viewModel.observeOrderInteractiveError(lifecycleOwner, ViewModelObserver(this, 7))
            viewModel.observeTradeStatusError(
                lifecycleOwner, OrderInputStateObserver(
                    this@PlaceOrderAmountViewBinder, this, 1
                )
            )
        }
    }

    /**
     * Clearing focus on pause uses currentHolder, so a holder that was created but never attached
     * is left untouched.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        currentHolder?.let {
            it.input.clearFocus()
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val frame: RoundFrameLayout = view.findViewById(R.id.fl_stock_amount_bg)
        val input: StockOrderKeyboardEditText = view.findViewById(R.id.et_stock_amount)
        val minusButton: RepeatingButton = view.findViewById(R.id.btn_minus_amount)
        val plusButton: RepeatingButton = view.findViewById(R.id.btn_plus_amount)
        val infoGroup: Group = view.findViewById(R.id.group_amount_info)
        val volUnitText: TextView = view.findViewById(R.id.tv_volunit)
        val maxHandText: TextView = view.findViewById(R.id.tv_maximum_hand)

        /**
         * The skin callback is registered only when the context is a BaseActivity. Otherwise the
         * tint applied at creation is never refreshed.
         */
        init {
            (view.context as? BaseActivity)?.let { activity ->
                SkinManager.registerSkinView(activity, object : SkinAttrBinding(view, emptyList()) {
                    override fun onSkinChanged() {
                        SkinManager.getResourceHelper()
                            .getColorWithPrefix("resource_skin_color_scale2_f0f2f5")
                            ?.also { skinColor ->
                                frame.delegate.backgroundColor = skinColor.toInt()
                            }
                    }
                })
            }
        }
    }

    /**
     * Attaching makes this holder the target of onPause and asks the activity to reapply skin
     * attributes to the row.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        currentHolder = holder
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }
}
