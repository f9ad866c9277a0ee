/*
 * Renders a whole list of FeeItem as one row holding a nested RecyclerView. The nested list, its
 * linear layout manager and a MultiTypeAdapter using OrderConfirmFeeItemViewBinder are built once
 * per holder at creation, so binding only swaps the adapter's items. The container is registered
 * with SkinManager when the activity is still a BaseActivity, and skins are reapplied each time
 * the row attaches.
 */
package com.symetor.asia.trade.confirmdialog.viewbinder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.roundview.RoundFrameLayout
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.information.daily.SkinColorTask
import com.symetor.asia.trade.R
import com.symetor.asia.trade.confirmdialog.bean.FeeItem
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import java.lang.ref.WeakReference

class OrderConfirmFeeContainerViewBinder(val activityRef: WeakReference<out Activity>) : ItemViewBinder<List<FeeItem>, OrderConfirmFeeContainerViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.trade_layout_place_order_info_fee_container_item, parent, false)).also {
            val context = parent.context
            val viewManager = LinearLayoutManager(context)
            it.feeList.layoutManager = viewManager
            // The weak reference may be cleared or hold another Activity type; then skin
            // registration is skipped but the fee list still works.
            val activity = activityRef.get() as? BaseActivity
            val feeItemAdapter = MultiTypeAdapter().apply {
                // Each holder gets its own adapter, and the child binder shares the same activity
                // reference for skinning.
                register(FeeItem::class.java, OrderConfirmFeeItemViewBinder(activityRef))
            }
            it.feeList.adapter = feeItemAdapter
            activity?.also { acty ->
                SkinManager.registerSkinView(acty, SkinColorTask(it, it.containerLayout, emptyList(), 1))
            }
        }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val containerLayout = itemView.findViewById<RoundFrameLayout>(R.id.rl_fee_container)
        val feeList = itemView.findViewById<RecyclerView>(R.id.rv_fee_list)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: List<FeeItem>) {
        (holder.feeList.adapter as? MultiTypeAdapter)?.also {
            // A full refresh redraws every fee row; an empty list leaves the container with no
            // rows.
            it.items = item
            it.notifyDataSetChanged()
        }
    }

    /**
     * Reapplies the skin on attach, doing nothing once the activity is gone.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (activityRef.get() as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }
}
