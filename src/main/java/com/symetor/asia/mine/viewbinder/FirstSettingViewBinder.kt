/*
 * Binds ClickableItem entries to a setting row that shows a title and a summary. It asks the
 * hosting BaseActivity to reskin the row each time the row is attached to the window. The item's
 * checked flag decides only whether the divider line is shown.
 */
package com.symetor.asia.mine.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.mine.R
import com.symetor.asia.mine.model.ClickableItem
import me.drakeet.multitype.ItemViewBinder

class FirstSettingViewBinder : ItemViewBinder<Any, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.mine_first_setting_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        val viewHolder = holder as ViewHolder
        val clickableItem = item as ClickableItem
        viewHolder.titleView.text = clickableItem.title
        viewHolder.valueView.text = clickableItem.summary
        // When checked is false the divider is set to GONE, so it takes up no space.
        viewHolder.dividerView.visibility = if (clickableItem.checked) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The listener is replaced on each bind, so taps run the action of the item now shown.
        viewHolder.itemView.setOnClickListener {
            clickableItem.action(viewHolder.itemView.context)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // This runs on every attach, so rows scrolled back into view get the current skin. Hosts
        // that are not a BaseActivity get no reskin.
        val viewHolder = holder as ViewHolder
        (viewHolder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(viewHolder.itemView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.tv_item_title)
        val valueView: TextView = view.findViewById(R.id.tv_right_text)
        val dividerView: View = view.findViewById(R.id.v_divider_line)
    }
}
