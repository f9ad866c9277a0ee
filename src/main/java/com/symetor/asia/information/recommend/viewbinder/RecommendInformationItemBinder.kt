/*
 * Binds a NewsItem2 into one recycler row: an optional rounded image, title, source text, date and
 * a click action. The ViewHolder looks up its views once, and when its context is a BaseActivity
 * it registers a skin binding that recolors the texts and can replace the holder's fallback
 * drawable. onBindViewHolder reads that drawable again on every bind, so a skin applied earlier
 * decides which error image Glide shows for rows bound later.
 */
package com.symetor.asia.information.recommend.viewbinder

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.circularview.RoundImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.information.R
import me.drakeet.multitype.ItemViewBinder
import news.NewsItem2
import app.order.RouteHelper

internal class RecommendInformationItemBinder :
    ItemViewBinder<Any, RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // Both casts throw ClassCastException if this binder is registered for a type other than
        // NewsItem2 or used with a different holder.
        val viewHolder = holder as ViewHolder
        val newsItem = item as NewsItem2
        val sourceView = viewHolder.signal

        val context = viewHolder.itemView.context
        // The error image is read from the holder at bind time because the skin binding may have
        // replaced it.
        val options = RequestOptions().error(viewHolder.defaultDrawable)

        Glide.with(context)
            .load(newsItem.imageUrl)
            .apply(options)
            .into(viewHolder.icon)

        // An empty URL hides the image view, but the Glide load above is still issued and shows
        // the error drawable in the hidden view.
        viewHolder.icon.visibility = if (newsItem.imageUrl.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        viewHolder.title.text = newsItem.title
        viewHolder.signal.text = newsItem.source
        viewHolder.date.text = newsItem.date
        // The listener is set again on every bind, so a recycled row never keeps the previous
        // item's action.
        viewHolder.itemView.setOnClickListener {
            newsItem.clickAction()
        }
        // Any click listener on the source text is removed, so that view has none.
        sourceView.setOnClickListener(null)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.information_recommend_item, parent, false)
        return ViewHolder(view)
    }

    internal class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val icon: RoundImageView = view.findViewById(R.id.riv_icon)
        val title: TextView = view.findViewById(R.id.tv_title)
        val signal: TextView = view.findViewById(R.id.tv_signal)
        val date: TextView = view.findViewById(R.id.tv_date)
        /**
         * Mutable so the skin binding can swap in the skinned drawable.
         */
        var defaultDrawable: Drawable? = ContextCompat.getDrawable(view.context,
            R.drawable.resource_skin_item_no_image)

        init {
            (view.context as? BaseActivity)?.let {
                SkinManager.registerSkinView(it, object : SkinAttrBinding(view) {
                    override fun applySkin(): Unit {
                        // A color is applied only when the resource helper returns one; otherwise
                        // the color from the layout stays.
                        SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_text30_333544")?.let {
                            title.setTextColor(it)
                        }

                        SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_text90_7a7f91")?.let {
                            date.setTextColor(it)
                            signal.setTextColor(it)
                        }

                        SkinManager.getResourceHelper().getDrawable(icon, "resource_skin_item_no_image")?.let {
                            defaultDrawable = it
                        }
                    }
                })
            }
        }
    }
}
