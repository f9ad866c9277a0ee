/*
 * Displays CommentItem rows in a MultiType RecyclerView list. onCreateViewHolder inflates the row,
 * and the ViewHolder finds its three text views once and hooks the row into SkinManager.
 * onBindViewHolder then copies the item's title, date and signal text into those views and
 * attaches a click handler.
 */
package com.symetor.asia.information.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.app.ClickDispatcher
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.information.R
import com.symetor.asia.information.model.CommentItem
import me.drakeet.multitype.ItemViewBinder

class CommonListItemViewBinder : ItemViewBinder<CommentItem, CommonListItemViewBinder.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val signalView: TextView = itemView.findViewById(R.id.tv_signal)
        val dateView: TextView = itemView.findViewById(R.id.tv_date)

        /**
         * Skin registration happens only when the view's context is a BaseActivity. In any other
         * context, the row keeps its layout colors and never follows skin changes.
         */
        init {
            (view.context as? BaseActivity)?.let { activity ->
                SkinManager.registerSkinView(activity, object : SkinAttrBinding(view, listOf()) {
                    override fun onSkinChanged() {
                        // Each color is applied only when the resource helper returns a non-null
                        // value, so a missing skin color leaves that view's current color in
                        // place.
                        SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_base1_ff")?.toInt()?.let { view.setBackgroundColor(it) }
                        SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_separator20_33_00")?.toInt()?.let { view.findViewById<View>(R.id.v_common_line).setBackgroundColor(it) }
                        SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_text30_333544")?.toInt()?.apply(titleView::setTextColor)
                        SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_text90_7a7f91")?.toInt()?.apply {
                            dateView.setTextColor(this)
                            signalView.setTextColor(this)
                        }
                    }
                })
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: CommentItem) {
        holder.titleView.text = item.title
        holder.dateView.text = item.date
        // A new listener is set on every bind, so a recycled row dispatches the item it shows now
        // rather than the one it showed before.
        holder.itemView.setOnClickListener(ClickDispatcher(item, 18))
        holder.signalView.text = item.signal
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the layout params resolve against it.
        return ViewHolder(inflater.inflate(R.layout.information_layout_comment_item, parent, false))
    }
}
