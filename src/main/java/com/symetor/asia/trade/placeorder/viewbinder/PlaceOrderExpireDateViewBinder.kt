/*
 * Builds the order expiry-date row of a multitype list. Creating a holder inflates the layout and
 * tints its background from the current skin color. It also attaches a touch listener to the
 * calendar icon and subscribes a ViewModelObserver built from this binder and the holder to the
 * order expiry date, for as long as lifecycleOwner lives. Binding only tags the row with its
 * DateRangeState, so any text shown in the row arrives through the subscription, not through
 * onBindViewHolder. On each attach the activity reapplies skin attributes, and the holder itself
 * re-tints when the skin changes.
 */
package com.symetor.asia.trade.placeorder.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.roundview.RoundFrameLayout
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.home.viewmodel.ViewModelObserver
import com.symetor.asia.market.detail.warrants.WarrantsTouchListener
import com.symetor.asia.resource.widget.validdate.ExpireDateDialog
import com.symetor.asia.trade.R
import com.symetor.asia.trade.placeorder.viewmodel.TradeInteractiveViewModel
import me.drakeet.multitype.ItemViewBinder
import trade.model.DateRangeState

class PlaceOrderExpireDateViewBinder(
    val lifecycleOwner: LifecycleOwner,
    val viewModel: TradeInteractiveViewModel
) : ItemViewBinder<DateRangeState, PlaceOrderExpireDateViewBinder.ViewHolder>() {

    var dateValidator: ExpireDateDialog? = null
    /**
     * The item is stored as the view tag and replaces the tag from any earlier bind; nothing else
     * is drawn here.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: DateRangeState) {
        holder.itemView.tag = item
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view =
            inflater.inflate(R.layout.trade_layout_place_order_expire_date_item, parent, false)
        val holder = ViewHolder(view)

        // A null color lookup leaves the layout's own background in place.
        SkinManager.getResourceHelper()
            .getColorWithPrefix("resource_skin_color_scale2_f0f2f5")
            ?.also { skinColor ->
                holder.background.delegate.backgroundColor = skinColor.toInt()
            }
        // The touch listener receives both the holder and this binder, so it can reach the
        // binder's members as well as the row's views.
        holder.calendarIcon.setOnTouchListener(
            WarrantsTouchListener(holder, this, 1)
        )
        // Each created holder adds its own subscription, tied to lifecycleOwner rather than to the
        // holder's attachment.
        viewModel.observeOrderExpireDate(lifecycleOwner, ViewModelObserver(this, holder))
        return holder
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: ConstraintLayout = view.findViewById(R.id.cl_expire_container)
        val background: RoundFrameLayout = view.findViewById(R.id.fl_stock_expire_date_bg)
        val dateText: TextView = view.findViewById(R.id.tv_expire_date)
        val calendarIcon: ImageView = view.findViewById(R.id.iv_expire_date_calendar)

        /**
         * Registration happens only when the view's context is a BaseActivity. Otherwise the row
         * keeps the color set at creation.
         */
        init {
            (view.context as? BaseActivity)?.let { binder ->
                SkinManager.registerSkinView(binder, object : SkinAttrBinding(view, emptyList()) {
                    override fun onSkinChanged() {
                        SkinManager.getResourceHelper()
                            .getColorWithPrefix("resource_skin_color_scale2_f0f2f5")
                            ?.also { skinColor ->
                                background.delegate.backgroundColor = skinColor.toInt()
                            }
                    }
                })
            }
        }
    }
}
