/*
 * Shows an order filter popup whose list holds three option groups: market scope, order side and
 * order status. Each group is wrapped in a TypeRegistration and rendered by one
 * OrderTypeFilterViewBinder that shares the lifecycle owner and view model. The reset and confirm
 * buttons and the dismiss event are handed to dispatcher objects built with this window and an
 * integer code. reset() clears the view model's selection, syncs its last-selected types and
 * restyles the checkbox captured in filterListener, leaving the popup open.
 */
package com.symetor.asia.trade.orderstatus.view

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.logger.Logs
import com.symetor.asia.app.ClickDispatcher
import com.symetor.asia.home.controller.HomeTabDismissListener
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.resource.widget.recycler.HeaderOrFooterDecoration
import com.symetor.asia.trade.R
import com.symetor.asia.trade.orderstatus.viewbinder.OrderTypeFilterViewBinder
import com.symetor.asia.trade.orderstatus.viewmodel.OrderFilterViewModel
import app.dispatch.ClickDispatcher as ViewClickHandler
import me.drakeet.multitype.MultiTypeAdapter
import models.TypeRegistration
import trade.order.OrderScopeFilter
import trade.order.OrderSideFilter
import trade.order.OrderStatus
import app.popup.CustomPopupWindow
import app.callback2.CapturedState

class OrderFilterPopupWindow(
    context: Context,
    isFromOrderRevoker: Boolean,
    val lifecycleOwner: LifecycleOwner,
    val viewModel: OrderFilterViewModel,
    val tradeAccount: TradeAccountBean?
) : CustomPopupWindow(context), Resettable {

    /**
     * Set from outside. reset casts its owner, ownerContext and checkBox to
     * SkinAwareFilterController, Context and CheckBox, so other types there throw
     * ClassCastException, while null skips the restyle.
     */
    var filterListener: CapturedState? = null

    lateinit var filterRecyclerView: RecyclerView

    lateinit var adapter: MultiTypeAdapter

    lateinit var resetBtn: TextView

    lateinit var confirmBtn: TextView

    init {
        with(contentLayout) {
            // The inflated layout must be in place before any findViewById below, or the lateinit
            // views cannot be found.
            removeAllViews()
            View.inflate(context, R.layout.trade_layout_filter, this)
        }
        filterRecyclerView = contentLayout.findViewById(R.id.rv_order_filter)
        filterRecyclerView.layoutManager = LinearLayoutManager(context)
        // Each entry is a nested pair, (title to class) to options, which the map below
        // destructures in two steps.
        val items = arrayOf(
            context.getString(R.string.trade_text_market) to OrderScopeFilter::class.java to listOf(
                OrderScopeFilter.AllOrdersScope, OrderScopeFilter.HkOrdersScope, OrderScopeFilter.HgOrdersScope
            ),
            context.getString(R.string.trade_text_order_direction) to OrderSideFilter::class.java to listOf(
                OrderSideFilter.AllSidesFilter, OrderSideFilter.BuySideFilter, OrderSideFilter.SellSideFilter
            ),
            context.getString(R.string.trade_order_status) to OrderStatus::class.java to listOf(
                OrderStatus.AllStatus, OrderStatus.ReceivedStatus,
                when {
                    // The third status option depends on the caller: UnexecutedStatus when opened
                    // from the order revoker and QueuedStatus otherwise, giving nine status
                    // options either way.
                    isFromOrderRevoker -> OrderStatus.UnexecutedStatus
                    else -> OrderStatus.QueuedStatus
                },
                OrderStatus.PartiallyExecutedStatus, OrderStatus.ExecutedStatus, OrderStatus.RejectedStatus, OrderStatus.CancelledStatus,
                OrderStatus.PendingCancelStatus, OrderStatus.ExceptionStatus
            )
        ).map { (typeClass, list) ->
            val (title, clazz) = typeClass
            // The pair carries the title first, but TypeRegistration takes the class first.
            TypeRegistration(clazz, title, list)
        }
        adapter = MultiTypeAdapter(items)
        adapter.register(TypeRegistration::class.java, OrderTypeFilterViewBinder(lifecycleOwner, viewModel))
        filterRecyclerView.addItemDecoration(HeaderOrFooterDecoration(app.util.CommonUtils.dpToPx(5.0f), true, false))
        filterRecyclerView.adapter = adapter
        resetBtn = contentLayout.findViewById(R.id.tv_reset_btn)
        confirmBtn = contentLayout.findViewById(R.id.tv_confirm_btn)
        // Reset and confirm go through two different dispatcher classes, with codes 20 and 10.
        resetBtn.setOnClickListener(ViewClickHandler(this, 20))
        confirmBtn.setOnClickListener(ClickDispatcher(this, 10))
        setOnDismissListener(HomeTabDismissListener(this, 2))
    }

    override fun reset() {
        viewModel.resetSelected()
        viewModel.updateLastSelectedOrderTypes()// 重置筛选条件时，同时重置
        filterListener?.run {
            val holderContext = ownerContext as Context
            SkinAwareFilterController.applyStyle(
                owner as SkinAwareFilterController, holderContext, checkBox as CheckBox, true,
                "resource_skin_text_blue_and_text90_selector", null,
                holderContext.getString(R.string.trade_total_order_type),
                "resource_skin_blue_and_gray_triangle_selector"
            )
        }
        Logs.info("filter by order type, on reset btn click, reset checkbox status")
    }

}
