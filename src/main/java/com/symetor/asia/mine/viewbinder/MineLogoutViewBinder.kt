/*
 * Binds a logout row: the holder is created with a click listener that receives the holder itself,
 * and each bind only stores the CallbackItem as the view's tag. The hosting BaseActivity reapplies
 * the skin whenever the row is attached.
 */
package com.symetor.asia.mine.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.market.capital.ViewClickListener
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.mine.R
import com.symetor.asia.mine.model.CallbackItem
import me.drakeet.multitype.ItemViewBinder

class MineLogoutViewBinder : ItemViewBinder<Any, RecyclerView.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val holder = ViewHolder(inflater.inflate(R.layout.mine_layout_mine_logout_item, parent, false))
        holder.itemView.setOnClickListener(ViewClickListener(holder, 3))
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        holder as ViewHolder
        // The cast throws for any other item type; the item is only stored, not displayed.
        item as CallbackItem
        holder.itemView.tag = item
    }

    //通知页面重新应用皮肤
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

}
