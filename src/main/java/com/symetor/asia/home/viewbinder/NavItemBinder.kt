/*
 * Renders one NavEntry as an icon over a title and makes the whole cell clickable. The icon is
 * loaded by Glide from the entry's URL, and the holder's defaultDrawable is shown if the load
 * fails. That fallback is read when the holder is created and is replaced from the skin manager
 * whenever the skin changes, so later binds use the new skin's icon. The click goes through a
 * ClickListener given the entry, the context and code 11. Entries whose action code mentions
 * IpoCenter get a localized title instead of the one from the entry.
 */
package com.symetor.asia.home.viewbinder

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.brief.data.NavEntry
import app.listener.ClickListener
import cn.belnorex.ui.core.badgeView.BadgeImageView
import com.bumptech.glide.request.RequestOptions
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.home.R
import me.drakeet.multitype.ItemViewBinder
import com.bumptech.glide.Glide

class NavItemBinder : ItemViewBinder<NavEntry, NavItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.home_nav_item, group, false)
        return ViewHolder(view)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        if (holder.itemView.context is BaseActivity) {
            (holder.itemView.context as BaseActivity).onTargetViewSkinChanged(holder.itemView)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: NavEntry) {
        val title = holder.title
        val context = holder.itemView.context
        // The fallback is captured at bind time, so a skin change after this point only affects
        // later binds.
        val options = RequestOptions().error(holder.defaultDrawable)
        Glide.with(context).load(item.iconUrl).apply(options)
            .into(holder.icon)

        // A new listener is set on every bind, so a recycled cell never keeps the previous entry's
        // click target.
        holder.itemView.setOnClickListener(ClickListener(item,context,11))

        val actionCode = item.code
        // The match ignores case, so a code containing "ipocenter" also takes the localized title.
        if (!TextUtils.isEmpty(actionCode) && actionCode.contains("IpoCenter", true)) {
            title.text = context.getString(R.string.resource_text_ipo)
        } else {
            title.text = item.title
        }
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val icon: BadgeImageView = v.findViewById(R.id.biv_nav_icon)
        val title: TextView = v.findViewById(R.id.tv_nav_title)
        /**
         * Nullable because getDrawable can return null; in that case Glide has no error image to
         * show.
         */
        var defaultDrawable: Drawable? = null

        init {
            defaultDrawable = ContextCompat.getDrawable(v.context, R.drawable.resource_skin_no_36_entrance_blue)
            if (v.context is BaseActivity) {
                // No attribute bindings are passed; the onSkinChanged override below does all the
                // work.
                val viewInfoList = emptyList<Nothing>()
                // Keep the fallback icon in step with the current skin
                SkinManager.registerSkinView(v.context as BaseActivity, object : SkinAttrBinding(v, viewInfoList) {
                    override fun onSkinChanged() {
                        val drawable = SkinManager.getResourceHelper().getDrawable(icon, "resource_skin_no_36_entrance_blue")
                        // If the active skin has no such drawable, the previous fallback is kept.
                        if (drawable != null) {
                            defaultDrawable = drawable
                        }
                    }
                })
            }
        }
    }
}
