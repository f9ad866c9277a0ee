/*
 * Binds NewsItem rows showing category, title, abstract and update time, and opens each item
 * through a click action built with that item. Skin colours reach a row in two ways: each holder
 * registers its own updater with SkinManager when it is created, and every attach asks the
 * BaseActivity to re-apply the skin to the row.
 */
package com.symetor.asia.information.comment.viewbinder

import app.ui.actions.ClickAction
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.information.R
import me.drakeet.multitype.ItemViewBinder
import com.symetor.asia.information.model.NewsItem

/**
 * Binds NewsItem rows. Text colours follow the current skin through a per-holder updater.
 */
class NewestNewsItemViewBinder : ItemViewBinder<NewsItem, NewestNewsItemViewBinder.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val categoryName: TextView = itemView.findViewById(R.id.tv_category_name)
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val content: TextView = itemView.findViewById(R.id.tv_content)
        val time: TextView = itemView.findViewById(R.id.tv_time)
        /**
         * Registration happens once per holder, not per bind, since holders are reused for many
         * items; if the context is not a BaseActivity the updater is never registered.
         */
        init {
            (itemView.context as? BaseActivity)?.let {
                SkinManager.registerSkinView(it, ViewHolderSkinUpdater(
                    itemView
                ,this@ViewHolder))
            }
        }

        private class ViewHolderSkinUpdater(itemView: View, private val holder: ViewHolder) : SkinAttrBinding(itemView, emptyList()) {
            /**
             * Each colour is applied only when the resource helper finds it, so a missing key
             * leaves that view's current colour; title and content share one colour.
             */
            override fun onSkinChanged() {
                SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_text60_66697c")?.toInt()?.let(holder.categoryName::setTextColor)
                SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_text30_333544")?.toInt()?.let {
                    holder.title.setTextColor(it)
                    holder.content.setTextColor(it)
                }
                SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_text90_7a7f91")?.toInt()?.let {
                    holder.time.setTextColor(it)
                }
            }

        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, container: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.information_commet_newest_news_item, container, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: NewsItem) {
        with(holder) {
            categoryName.text = item.categoryName
            title.text = item.title
            content.text = item.abstract
            time.text = item.updateTime
            // A new listener is set on every bind, so a reused row opens the item it now shows.
            itemView.setOnClickListener(ClickAction(item, 3))
        }
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }
}
