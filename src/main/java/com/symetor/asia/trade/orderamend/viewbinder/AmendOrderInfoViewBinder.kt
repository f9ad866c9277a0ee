/*
 * Renders the row showing the account number and order number of the order being amended. When a
 * holder is created, it is subscribed to the view model's order info with the activity as owner.
 * Binding only stores the FormDraft item as the row's tag, and attaching the row reapplies the
 * activity's skin.
 */
package com.symetor.asia.trade.orderamend.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.home.viewmodel.ViewModelObserver
import com.symetor.asia.trade.R
import com.symetor.asia.trade.orderamend.OrderAmendActivity
import com.symetor.asia.trade.orderamend.viewmodel.AmendOrderViewModel
import me.drakeet.multitype.ItemViewBinder
import app.form.FormDraft

/**
 * 委托及账户信息
 */
class AmendOrderInfoViewBinder(
    val activity: OrderAmendActivity,
    val viewModel: AmendOrderViewModel
): ItemViewBinder<FormDraft, AmendOrderInfoViewBinder.ViewHolder>() {

    public override fun onBindViewHolder(holder: ViewHolder, item: FormDraft) {
        // No text is set here. Row content depends on the order info observer registered in
        // onCreateViewHolder, not on the bound FormDraft.
        holder.itemView.tag = item
    }

    public override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.trade_layout_amend_order_info_item, parent, false)
        // One order info subscription is added per created holder, and it lives as long as the
        // activity rather than the row.
        val holder = ViewHolder(view)

        // 账户及下单信息
        viewModel.observeOrderInfo(activity, ViewModelObserver(holder, 4))

        return holder
    }

    public override fun onViewAttachedToWindow(holder: ViewHolder) {
        val viewContext = holder.itemView.context
        // Skin is reapplied only under a BaseActivity host; other contexts are skipped.
        if (viewContext is BaseActivity) {
            viewContext.onTargetViewSkinChanged(holder.itemView)
        }
    }

    public class ViewHolder(
        view: View
    ): RecyclerView.ViewHolder(view) {
        val accountNumberText: TextView = view.findViewById(R.id.tv_account_number_value)
        val orderNumberText: TextView = view.findViewById(R.id.tv_order_number_value)
    }
}
