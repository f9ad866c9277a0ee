/*
 * Renders each TypeRegistration filter group as a titled three-column grid of OrderFilter options,
 * and each option is drawn by OrderFilterItemViewBinder. Each group's binder shares this binder's
 * lifecycle owner and view model. On bind, the holder's backing list is refilled with the group's
 * items and the nested adapter is refreshed. The group is then handed to the view-model live data
 * that its type selects. ViewHolder is an inner class, so the nested binder it creates can reach
 * the outer lifecycleOwner and viewModel.
 */
package com.symetor.asia.trade.orderstatus.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.resource.widget.recycler.LineDividerItemDecoration
import com.symetor.asia.trade.R
import com.symetor.asia.trade.orderstatus.viewmodel.OrderFilterViewModel
import trade.order.OrderFilter
import trade.order.OrderScopeFilter
import trade.order.OrderSideFilter
import trade.order.OrderStatus
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import models.TypeRegistration
import java.util.ArrayList

class OrderTypeFilterViewBinder(
    val lifecycleOwner: LifecycleOwner,
    val viewModel: OrderFilterViewModel
) : ItemViewBinder<TypeRegistration, OrderTypeFilterViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.trade_order_filter_type_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TypeRegistration) {
        holder.titleText.text = item.name
        // Holders are recycled, so the list is cleared first; otherwise items from the previously
        // bound group would stay. The nested adapter was built over this same list, so
        // notifyDataSetChanged is needed after mutating it in place.
        holder.filterItems.clear()
        holder.filterItems.addAll(item.items)
        holder.filterAdapter.notifyDataSetChanged()

        // Push the group to the live data matching its filter type
        when {
            // isAssignableFrom is true when item.type is the named class or one of its supertypes.
            // Only the first matching branch runs. A null type, or one that matches none of the
            // branches, updates no live data.
            item.type?.isAssignableFrom(OrderScopeFilter::class.java) == true -> viewModel.updateMarketFilterLiveData(item)
            item.type?.isAssignableFrom(OrderSideFilter::class.java) == true -> viewModel.updateTradeDirectionFilterLiveData(item)
            item.type?.isAssignableFrom(OrderStatus::class.java) == true -> viewModel.updateTradeStatusFilterLiveData(item)
        }
    }

    /**
     * Built once per recycled row. It owns its own nested adapter and item list, so groups bound
     * to different rows never share option lists.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleText: TextView = itemView.findViewById(R.id.tv_filter_title)
        val filterItems: ArrayList<Any> = ArrayList()
        val filterAdapter = MultiTypeAdapter(filterItems)

        init {
            val checkRv = itemView.findViewById<RecyclerView>(R.id.rv_filter_type)
            // Options are laid out three per row.
            checkRv.layoutManager = GridLayoutManager(itemView.context, 3)
            filterAdapter.register(
                OrderFilter::class.java,
                OrderFilterItemViewBinder(
                    lifecycleOwner,
                    viewModel
                )
            )
            checkRv.adapter = filterAdapter
            // The spacing is 5 dp converted to pixels.
            checkRv.addItemDecoration(
                LineDividerItemDecoration(
                    app.util.CommonUtils.dpToPx(5.0f),
                    0,
                    0,
                    true,
                    false
                )
            )
        }
    }

    /**
     * The skin is reapplied each time the row is attached, but only when the context is a
     * BaseActivity; otherwise nothing happens.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }
}
