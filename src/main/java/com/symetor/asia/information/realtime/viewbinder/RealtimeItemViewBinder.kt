/*
 * Binds one realtime news item to a card row in a MultiType list and keeps that row's colors and
 * placeholder image in step with the app skin. When its context is a BaseActivity, each ViewHolder
 * registers a SkinUpdater. The SkinUpdater rewrites the holder's text colors and its
 * defaultDrawable field. onBindViewHolder reads that field as Glide's error image, so a skin
 * change affects the placeholder only for rows bound after it.
 */
package com.symetor.asia.information.realtime.viewbinder

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.click.ClickDispatcher
import cn.belnorex.ui.core.circularview.RoundImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.information.R
import me.drakeet.multitype.ItemViewBinder
import realtime.RealtimeItem

class RealtimeItemViewBinder : ItemViewBinder<RealtimeItem, RealtimeItemViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: RealtimeItem) {
        val mContext = holder.itemView.context
        // The error drawable is read at bind time, so it is whatever the last skin change stored,
        // or null if the initial resource lookup found nothing.
        val options: RequestOptions = RequestOptions().error(holder.defaultDrawable)
        val imageUrl = item.imageUrl
        Glide.with(mContext)
            .load(imageUrl)
            .apply(options)
            .into(holder.icon)
        // The Glide load is still issued for an empty URL, but the icon is then hidden, so such a
        // row shows no image at all rather than the placeholder.
        holder.icon.visibility = if (imageUrl.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        holder.title.text = item.title
        holder.date.text = item.date
        holder.itemView.setOnClickListener(ClickDispatcher(item, 0))
        holder.signal.text = item.signal
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.information_recommend_item, parent, false))
    }

    /**
     * Runs on every attach, not only the first, so a recycled row that was off screen during a
     * skin change is handed to the activity's skin hook again; non-BaseActivity contexts are
     * skipped.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val context = holder.itemView.context
        (context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val icon: RoundImageView = view.findViewById(R.id.riv_icon)
        val title: TextView = view.findViewById(R.id.tv_title)
        val signal: TextView = view.findViewById(R.id.tv_signal)
        val date: TextView = view.findViewById(R.id.tv_date)

        var defaultDrawable: Drawable? = ContextCompat.getDrawable(view.context, R.drawable.resource_skin_item_no_image)

        init {
            val context = view.context
            (context as? BaseActivity)?.let { SkinManager.registerSkinView(it, SkinUpdater(view, this)) }
        }

        // Reapplies the text colors and the placeholder image of the current skin.
        private class SkinUpdater(
            view: View,
            private val holder: ViewHolder
        ) : SkinAttrBinding(view, emptyList()) {

            override fun onSkinChanged() {
                SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_text30_333544")?.also {
                    holder.title.setTextColor(it)
                }
                // A null lookup leaves the current color in place; date and signal always share
                // this one color.
                SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_text90_7a7f91")?.also {
                    holder.date.setTextColor(it)
                    holder.signal.setTextColor(it)
                }
                SkinManager.getResourceHelper().getDrawable(holder.icon, "resource_skin_item_no_image")?.also {
                    holder.defaultDrawable = it
                }
            }
        }
    }
}
