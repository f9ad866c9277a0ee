/*
 * Shows the stock handicap view from the middleware module as a row in this list by wrapping it in
 * a FrameLayout. Each creation replaces the stored StockHandicapBinder, inflates the middleware
 * layout into a StockHandicapBinder.ViewHolder and subscribes that inner holder to handicap data
 * for the lifetime of lifecycleOwner. DelegateViewHolder puts the inner view into the frame, and
 * binding is empty, so data reaches the view only through the subscription. On attach, skin
 * attributes are reapplied to the inner view.
 */
package com.symetor.asia.trade.placeorder.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.viewbinder.StockHandicapBinder
import com.symetor.asia.trade.orderamend.viewbinder.ViewBinderObserver
import com.symetor.asia.trade.placeorder.viewmodel.TradeInteractiveViewModel
import me.drakeet.multitype.ItemViewBinder
import trade.model.CallbackHolder

class PlaceOrderHandicapViewBinder(
    val lifecycleOwner: LifecycleOwner,
    val viewModel: TradeInteractiveViewModel
) : ItemViewBinder<CallbackHolder, PlaceOrderHandicapViewBinder.DelegateViewHolder>() {

    /**
     * Assigned anew in every onCreateViewHolder, so it holds the binder from the last creation
     * only.
     */
    lateinit var viewHolder: StockHandicapBinder
    override fun onBindViewHolder(holder: DelegateViewHolder, item: CallbackHolder) {
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DelegateViewHolder {
        return FrameLayout(parent.context).run {
            // The wrapper takes the parent's full width and the height of its content.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            viewHolder = StockHandicapBinder()
            // Inflated against parent without attaching it, so the inner view has no parent until
            // DelegateViewHolder adds it to the frame.
            val root = inflater.inflate(R.layout.middleware_stock_handicap_item, parent, false)
            val targetHolder = StockHandicapBinder.ViewHolder(root).also {
                viewModel.observeStockHandicap(lifecycleOwner, ViewBinderObserver(it, this@PlaceOrderHandicapViewBinder, 3))
            }
            DelegateViewHolder(this, targetHolder)
        }
    }

    override fun onViewAttachedToWindow(holder: DelegateViewHolder) {
        // Reading the binder first fails fast when no view holder has been created yet
        viewHolder.let {
            val handicapHolder = holder.handicapHolder
            (handicapHolder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(handicapHolder.itemView)
        }
    }

    class DelegateViewHolder(itemView: FrameLayout, val handicapHolder: StockHandicapBinder.ViewHolder) :
        RecyclerView.ViewHolder(itemView) {

        init {
            // addView throws if the inner view already has a parent, which is why it was inflated
            // unattached above.
            itemView.addView(handicapHolder.itemView)
        }
    }
}
