/*
 * Binds one BannerEntry to a round image. Glide loads imageUrl and falls back to the holder's
 * defaultDrawable if loading fails, and a tap goes to a ClickListener built from the entry. When
 * the holder is created in a BaseActivity, it registers an updater with SkinManager. On a skin
 * change, the updater replaces defaultDrawable with the skin's no-banner drawable, so later failed
 * loads show the new fallback.
 */
package com.symetor.asia.home.viewbinder

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.circularview.RoundImageView
import com.bumptech.glide.request.RequestOptions
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.home.R
import app.brief.data.BannerEntry
import app.listener.ClickListener
import me.drakeet.multitype.ItemViewBinder
import com.bumptech.glide.Glide

class HomeBannerItemBinder :
    ItemViewBinder<BannerEntry, HomeBannerItemBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: BannerEntry) {

        val context: Context = holder.itemView.context

        // The fallback is read at bind time, so a skin change only affects images loaded after it.
        Glide.with(context).load(item.imageUrl).apply(
            RequestOptions()
                .error(holder.defaultDrawable)
        )
            .into(holder.image)

        holder.itemView.setOnClickListener(
            ClickListener(item, context, 10)
        )
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.home_banner_item, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The layout's root view must itself be a RoundImageView, otherwise this cast throws.
         */
        val image: RoundImageView = view as RoundImageView
        var defaultDrawable: Drawable? =
            ContextCompat.getDrawable(view.context, R.drawable.resource_skin_no_banner)

        init {
            val context = view.context
            if (context is BaseActivity) {
                SkinManager.registerSkinView(
                    context,
                    BannerItemSkinUpdater(
                        view,
                        this
                    )
                )
            }
        }

        /**
         * Registered with an empty attribute list, so the binding only refreshes the holder's
         * fallback drawable.
         */
        class BannerItemSkinUpdater(view: View, private val holder: ViewHolder) :
            SkinAttrBinding(
                view,
                emptyList()
            ) {
            override fun onSkinChanged() {
                val resourceHelper = SkinManager.getResourceHelper()
                val drawable =
                    resourceHelper.getDrawable(holder.image, "resource_skin_no_banner")
                // If the skin has no such drawable, the existing fallback stays in place.
                if (drawable != null) {
                    holder.defaultDrawable = drawable
                }
            }
        }
    }
}
