/*
 * Shows one order filter as a selectable checkbox whose state is kept in step with
 * OrderFilterViewModel. A click reads the filter stored in the row's tag and passes it, with the
 * box's new checked state, to selectType. Changes come back through observeFilterModel, which each
 * bind sets up with the lifecycle owner; its callback hands the TypeRegistration model to
 * onFilterModelChanged for this holder. The holder registers a skin updater that styles the
 * checkbox background and text colors.
 */
package com.symetor.asia.trade.orderstatus.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.trade.R
import com.symetor.asia.trade.orderstatus.viewmodel.OrderFilterViewModel
import me.drakeet.multitype.ItemViewBinder
import trade.order.OrderFilter
import models.TypeRegistration
import com.symetor.asia.home.viewmodel.ViewModelObserver

/**
 * The lifecycle owner is handed to the view model with every observation made on bind.
 */
class OrderFilterItemViewBinder(
    val lifecycleOwner: LifecycleOwner,
    val viewModel: OrderFilterViewModel
) : ItemViewBinder<OrderFilter, OrderFilterItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.trade_filter_item, parent, false)).apply {
            // The listener is attached once at creation rather than on bind. It must therefore
            // find the current filter through the tag at click time instead of capturing one item.
            checkBox.setOnClickListener { onFilterClick(this) }
        }
    }

    fun onFilterClick(holder: ViewHolder) {
        // The cast depends on onBindViewHolder having stored an OrderFilter in the tag before any
        // click.
        val filter = holder.itemView.tag as OrderFilter
        // A CheckBox toggles before its click listener runs, so isChecked is already the new state
        // the user chose.
        viewModel.selectType(filter, holder.checkBox.isChecked)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: OrderFilter) {
        // The tag is updated on every bind, so a recycled holder reports the filter it shows now.
        holder.itemView.tag = item
        holder.checkBox.text = holder.itemView.context.getString(item.stringResId)

        // The callback captures this holder, and the observation is made again each time the
        // holder is bound.
        viewModel.observeFilterModel(item, lifecycleOwner) { model -> onFilterModelChanged(holder, model) }
    }

    fun onFilterModelChanged(holder: ViewHolder, model: TypeRegistration) {
        // The box is checked exactly when the filter bound now is among the group's checked ones.
        ViewModelObserver(holder, 6).onChanged(model)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        // Re-applies the current skin to the item view
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBox: CheckBox = itemView.findViewById(R.id.cb_filter_item)

        init {
            (itemView.context as? BaseActivity)?.let { activity ->
                SkinManager.registerSkinView(activity, FilterItemSkinUpdater(itemView, this, emptyList()))
            }
        }

        class FilterItemSkinUpdater(mRootView: View, val holder: ViewHolder, attrs: List<Int>) :
            SkinAttrBinding(mRootView, attrs) {
            override fun applySkin() {
                // The prefixed names give the skin's own background drawable and selector color
                // list. The color list lets the text color follow the checked state.
                val bgId = SkinManager.getResourceHelper().applyPrefix("resource_skin_bg_warrants_filter")
                val colorId = SkinManager.getResourceHelper().applyPrefix("resource_skin_text_blue_and_text30_selector")
                // Each piece is applied only when its lookup is not null, so a skin without one
                // keeps the current style.
                SkinManager.getResourceHelper().getDrawable(holder.checkBox, bgId)?.let {
                    holder.checkBox.background = it
                }
                SkinManager.getResourceHelper().getColorStateList(colorId)?.let {
                    holder.checkBox.setTextColor(it)
                }
            }
        }
    }
}
