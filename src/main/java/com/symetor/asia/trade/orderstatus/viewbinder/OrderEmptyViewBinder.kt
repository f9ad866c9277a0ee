/*
 * Shows the order list's empty-state placeholder, with the OrderQuery item's value as its
 * description. The view holder fixes the placeholder height at 270 dp. When the holder's context
 * is a BaseActivity, it also registers a skin updater that paints the placeholder background from
 * the current skin. onViewAttachedToWindow applies the skin again whenever the row is attached.
 */
package com.symetor.asia.trade.orderstatus.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.trade.R
import com.symetor.asia.trade.orderstatus.viewmodel.OrderQuery
import app.util.CommonUtils
import me.drakeet.multitype.ItemViewBinder

class OrderEmptyViewBinder : ItemViewBinder<OrderQuery, OrderEmptyViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.resource_layout_status_empty, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: OrderQuery) {
        holder.descView.text = item.value
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        // Re-applies the current skin to the item view
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout: ConstraintLayout = itemView.findViewById(R.id.cl_empty_layout)
        val descView: TextView = itemView.findViewById(R.id.tv_desc)

        /**
         * The height is set in init, so it holds for the holder's whole life and never depends on
         * the bound item. Reassigning the params makes the view request a new layout.
         */
        init {
            val layoutParams = layout.layoutParams
            layoutParams.height = CommonUtils.dpToPx(270f)
            layout.layoutParams = layoutParams

            (itemView.context as? BaseActivity)?.let { activity ->
                SkinManager.registerSkinView(activity, EmptySectionSkinUpdater(itemView, this, emptyList()))
            }
        }

        /**
         * It passes an empty attribute list, and all the work happens in applySkin. That method
         * colors only the inner placeholder layout, not the whole item view.
         */
        class EmptySectionSkinUpdater(mRootView: View, val holder: ViewHolder, attrs: List<Int>) :
            SkinAttrBinding(mRootView, attrs) {
            override fun applySkin() {
                // If the skin has no color under this name, the background is left unchanged.
                SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_base0_f8f9fb")?.toInt()
                    ?.let { holder.layout.setBackgroundColor(it) }
            }
        }
    }
}
