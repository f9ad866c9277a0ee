/*
 * Renders FavoriteItem rows in a multitype RecyclerView list, each inside a swipe menu whose
 * delete button passes the item's id and source to cancelAction. Listeners are wired once per
 * holder in onCreateViewHolder, while onBindViewHolder stores the current item in the row tag for
 * those listeners to read. Binding fills the title, a type-prefixed date and a Glide image, and
 * hides each view whose data is empty. The ViewHolder registers skin colors when it is hosted in a
 * BaseActivity.
 */
package com.symetor.asia.mine.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.middleware.R as MiddlewareR
import com.symetor.asia.mine.R
import com.symetor.asia.mine.model.FavoriteItem
import com.symetor.asia.resource.widget.SwipeMenuLayout
import app.hex.DateUtils
import app.ui.actions.ClickAction
import me.drakeet.multitype.ItemViewBinder
import com.bumptech.glide.Glide

/**
 * cancelAction receives the row's Context, then the FavoriteItem's id, then its source, in that
 * order.
 */
class FavoriteItemViewBinder(private val cancelAction: (Context, String, String) -> Unit) : ItemViewBinder<Any, RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = inflater.inflate(R.layout.mine_layout_favorite_item, parent, false)
        val viewHolder = ViewHolder(itemView)
        viewHolder.menuLayout.setInternalMenuChangeListener(SwipeMenuLayout.ActiveMenuTracker())
        viewHolder.menuLayout
            .setOnMenuChangeListener { _, _ -> }
        // Tapping delete closes the swipe menu, if it is open, and cancels the row's favorite.
        viewHolder.deleteView.setOnClickListener { v: View? ->
            if (viewHolder.menuLayout.isMenuOpen) {
                viewHolder.menuLayout.closeMenu()
            }
            (viewHolder.itemView.tag as FavoriteItem).let { cancelAction(viewHolder.itemView.context, it.id, it.source) }
        }
        viewHolder.contentView.setOnClickListener(ClickAction(viewHolder, 6))
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        holder as ViewHolder
        item as FavoriteItem

        val iconView = holder.iconView
        val dateView = holder.dateView
        val titleView = holder.titleView
        val url = item.imageUrl
        val timeStamp = item.timestamp

        // This must be set on every bind, because the delete listener made in onCreateViewHolder
        // finds its item only through this tag.
        holder.itemView.tag = item
        holder.deleteView.visibility = View.VISIBLE
        val title = item.title
        // Every branch sets visibility explicitly, so a recycled holder never keeps a view hidden
        // or shown by its previous item. An empty title hides the title view.
        if (title.isNotEmpty()) {
            titleView.visibility = View.VISIBLE
            titleView.text = title
        } else {
            titleView.visibility = View.GONE
        }

        // Only a positive timestamp shows the date line, and zero or negative hides it. The prefix
        // comes from the item type, and any unrecognised type shows as --. For example, a rumor
        // item reads as the rumor title, a colon and the time.
        if (timeStamp > 0) {
            val prefix = when (item.type) {
                "optional" ->
                    holder.itemView.context.getString(MiddlewareR.string.resource_text_tab_watchlist)
                "realtime" ->
                    holder.itemView.context.getString(MiddlewareR.string.resource_realtime_title)
                "rumor" ->
                    holder.itemView.context.getString(MiddlewareR.string.resource_rumor_title)
                "comment" ->
                    holder.itemView.context.getString(MiddlewareR.string.resource_comment_title)
                "recommend" ->
                    holder.itemView.context.getString(MiddlewareR.string.resource_recommended_title)
                else -> "--"
            }
            dateView.visibility = View.VISIBLE
            // The timestamp is multiplied by 1000 before it is formatted as yyyy-MM-dd HH:mm, so a
            // stored 60 is passed as 60000.
            val formatTime = DateUtils.formatTime("yyyy-MM-dd HH:mm", "", timeStamp * 1000)
            dateView.text = "$prefix: $formatTime"
        } else {
            dateView.visibility = View.GONE
        }

        if (url.isNotEmpty()) {
            iconView.visibility = View.VISIBLE
            // The placeholder drawable is resolved through the skin resource helper with the skin
            // prefix applied to its name, so it follows the active skin.
            val placeHolder = SkinManager.getResourceHelper().getDrawable(null,
                SkinManager.getResourceHelper()
                    .applyPrefix("resource_skin_item_place_holder"))
            Glide.with(holder.itemView.context).load(url)
                .placeholder(placeHolder)
                .into(iconView)
        } else {
            iconView.visibility = View.GONE
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val menuLayout: SwipeMenuLayout = itemView.findViewById(R.id.sml_container)
        val contentView: View = itemView.findViewById(R.id.cl_content)
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val dateView: TextView = itemView.findViewById(R.id.tv_date)
        val iconView: ImageView = itemView.findViewById(R.id.iv_img)
        val deleteView: TextView = itemView.findViewById(R.id.tv_delete)
        init {
            // Skinning is registered only when the row's context is a BaseActivity. In any other
            // context the colors below are never applied.
            val activity: BaseActivity? = (itemView.context as? BaseActivity)
            if (null != activity) {
                SkinManager.registerSkinView(activity, object : SkinAttrBinding(itemView, emptyList()) {
                    // Each color lookup may return null, and then that view keeps its current
                    // color. The divider view is looked up by id each time the skin is applied.
                    override fun applySkin() {
                        // 背景
                        SkinManager.getResourceHelper()
                            .getColorWithPrefix("resource_skin_color_base1_ff")?.let { bgColor ->
                                itemView.setBackgroundColor(bgColor)
                            }
                        // 分割线颜色
                        SkinManager.getResourceHelper()
                            .getColorWithPrefix("resource_skin_color_separator10_1a_00")?.let { bgColor ->
                            itemView.findViewById<View>(R.id.view_divider_line)
                                .setBackgroundColor(bgColor)
                        }
                        // 标题字体颜色
                        SkinManager.getResourceHelper()
                            .getColorWithPrefix("resource_skin_color_text30_333544")?.let { bgColor ->
                                titleView.setTextColor(bgColor)
                            }
                        // 日期
                        SkinManager.getResourceHelper()
                            .getColorWithPrefix("resource_skin_color_text90_7a7f91")?.let { bgColor ->
                                dateView.setTextColor(bgColor)
                            }
                    }
                })
            }
        }
    }
}
