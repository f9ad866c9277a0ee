/*
 * Binds the empty-list row of a multitype list. It inflates the empty layout and keeps only the
 * description text view. It fills that view each time the row is attached to the window, not when
 * it is bound.
 */
package com.symetor.asia.trade.portfolio.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.trade.R
import me.drakeet.multitype.ItemViewBinder
import model.EmptyItem

class PortfolioEmptyViewBinder constructor() : ItemViewBinder<EmptyItem, PortfolioEmptyViewBinder.ViewHolder>() {

  class ViewHolder constructor(itemVIew: View) : RecyclerView.ViewHolder(itemVIew) {
    init {
      // The icon view is looked up but not kept.
      val icon: ImageView = itemVIew.findViewById(R.id.iv_icon)
    }

    val description: TextView = itemVIew.findViewById(R.id.tv_desc)
  }

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
    // attachToRoot is false because RecyclerView adds the row to the parent itself.
    val view = inflater.inflate(R.layout.trade_item_empty, parent, false)
    return ViewHolder(view)
  }

  override fun onBindViewHolder(holder: ViewHolder, item: EmptyItem) {
    // Nothing to bind.
  }

  /**
   * On every attach, the host's skin is applied to the row only when its context is a
   * BaseActivity, and other contexts skip that step. The no-record text is then set again.
   */
  override fun onViewAttachedToWindow(holder: ViewHolder) {
    holder.apply {
      val context = itemView.context
      if (context is BaseActivity) {
        context.onTargetViewSkinChanged(itemView)
      }

      description.setText(R.string.resource_text_no_record)
    }
  }
}
