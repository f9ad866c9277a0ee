/*
 * Shows the failed-load placeholder with a retry button. The bind reads no data from the
 * Status.Failed item; it only wires the button to the callback given at construction, so the owner
 * of this binder decides what a retry does. The holder fixes the height at 320 dp and, under a
 * BaseActivity, registers a skin updater for the background. onViewAttachedToWindow applies the
 * skin again on each attach.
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
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.trade.R
import app.util.CommonUtils
import me.drakeet.multitype.ItemViewBinder

/**
 * The callback is invoked on every tap of the retry button in any row this binder has bound.
 */
class OrderFailedViewBinder(
    val retryCallback: () -> Unit
) : ItemViewBinder<Status.Failed, OrderFailedViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.resource_layout_status_failed, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Status.Failed) {
        // Each bind sets a new listener, replacing the one a recycled holder had before.
        holder.retryButton.setOnClickListener { retryCallback() }
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        // Re-applies the current skin to the item view
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout: ConstraintLayout = itemView.findViewById(R.id.cl_failed_layout)
        val retryButton: TextView = itemView.findViewById(R.id.btn_retry)

        /**
         * The height is fixed at 320 dp, taller than the 270 dp empty-state placeholder. The
         * params are reassigned so the view lays itself out again.
         */
        init {
            val layoutParams = layout.layoutParams
            layoutParams.height = CommonUtils.dpToPx(320f)
            layout.layoutParams = layoutParams

            (itemView.context as? BaseActivity)?.let { activity ->
                SkinManager.registerSkinView(activity, FailedSectionSkinUpdater(itemView, this, emptyList()))
            }
        }

        class FailedSectionSkinUpdater(mRootView: View, val holder: ViewHolder, attrs: List<Int>) :
            SkinAttrBinding(mRootView, attrs) {
            /**
             * Only the inner failed layout is painted, and nothing changes when the skin lookup
             * returns null.
             */
            override fun applySkin() {
                SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_base0_f8f9fb")
                    ?.toInt()?.let {
                        holder.layout.setBackgroundColor(it)
                    }
            }
        }
    }
}
