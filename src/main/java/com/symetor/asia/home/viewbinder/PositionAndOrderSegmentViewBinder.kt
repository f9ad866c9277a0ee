/*
 * Places a view supplied by the host into the list as the segment for a PositionAndOrderModel.
 * Every holder wraps that same view instance, nothing is inflated, and binding changes nothing.
 * Whatever the container shows is managed by the code that owns it.
 */
package com.symetor.asia.home.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.brief.data.PositionAndOrderModel
import com.symetor.asia.base.component.BaseActivity
import me.drakeet.multitype.ItemViewBinder

class PositionAndOrderSegmentViewBinder(positionAndOrderContainerView: View) : ItemViewBinder<PositionAndOrderModel, PositionAndOrderSegmentViewBinder.ViewHolder>() {

    val containerView = positionAndOrderContainerView

    // The segment always reuses the container view supplied by the host
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(containerView)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        if (holder.itemView.context is BaseActivity) {
            (holder.itemView.context as BaseActivity).onTargetViewSkinChanged(holder.itemView)
        }
    }

    /**
     * Left empty because the container's contents are not driven by the model.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: PositionAndOrderModel) {

    }

    /**
     * An inner class, so each holder keeps a reference to its binder.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
