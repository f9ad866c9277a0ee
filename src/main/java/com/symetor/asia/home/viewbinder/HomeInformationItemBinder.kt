/*
 * Binds one MenuItem2 as a row with an icon, title, date and signal text. The icon is loaded from
 * item.hint with a skinnable fallback and is hidden when hint is empty. The signal line depends on
 * item.enabled. Enabled items show footer in the theme text color with no click handler. Other
 * items show "subtitle.CONTENT" in a fixed color and get a SwitchClickListener. As with the banner
 * item, the holder registers a skin updater that swaps in the skin's no-image drawable for later
 * loads.
 */
package com.symetor.asia.home.viewbinder

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.circularview.RoundImageView
import com.bumptech.glide.request.RequestOptions
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.home.R
import app.brief.data.MenuItem2
import app.listener.SwitchClickListener
import app.ui.actions.ClickAction
import theme.ThemeColors
import me.drakeet.multitype.ItemViewBinder
import com.bumptech.glide.Glide
import java.util.Locale

class HomeInformationItemBinder :
    ItemViewBinder<MenuItem2, HomeInformationItemBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: MenuItem2) {
        val signal = holder.signalView
        val context = holder.itemView.context

        Glide.with(context).load(item.hint).apply(
            RequestOptions().error(holder.defaultDrawable)
        ).into(holder.icon)
        // Glide is still called when hint is empty, but the icon is hidden in that case.
        holder.icon.visibility = if (item.hint.isEmpty()) View.GONE else View.VISIBLE
        holder.titleView.text = item.tag
        holder.dateView.text = item.code
        // The whole row gets a click action built from the item, separate from the signal text's
        // own listener.
        holder.itemView.setOnClickListener(ClickAction(item, 0))
        if (item.enabled) {
            signal.text = item.footer
            // Holders are recycled, so a holder last bound to a disabled item would otherwise keep
            // its switch listener.
            signal.setOnClickListener(null)
            // Both branches set the text color because a recycled view keeps the color from its
            // previous bind.
            signal.setTextColor(ContextCompat.getColor(holder.itemView.context, ThemeColors.textColor()))
        } else {
            // Example: subtitle "News" and content "more" give "News.MORE". The uppercasing
            // follows the device's default locale.
            val footer = "${item.subtitle}.${item.content.uppercase(Locale.getDefault())}"
            signal.text = footer
            signal.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.resource_color_499ef0
                )
            )
            signal.setOnClickListener(SwitchClickListener(context, item, 13))
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.home_information_item, parent, false)
        return ViewHolder(view)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val context = holder.itemView.context
        if (context is BaseActivity) {
            context.onTargetViewSkinChanged(holder.itemView)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val icon: RoundImageView = view.findViewById(R.id.riv_icon)
        val titleView: TextView = view.findViewById(R.id.tv_title)
        val signalView: TextView = view.findViewById(R.id.tv_signal)
        val dateView: TextView = view.findViewById(R.id.tv_date)
        var defaultDrawable: Drawable? =
            ContextCompat.getDrawable(view.context, R.drawable.resource_skin_item_no_image)

        init {
            val context = view.context
            if (context is BaseActivity) {
                SkinManager.registerSkinView(
                    context,
                    InformationItemSkinUpdater(
                        view,
                        this
                    )
                )
            }
        }

        /**
         * Has no view attributes. It only replaces the fallback drawable that later binds pass to
         * Glide.
         */
        class InformationItemSkinUpdater(view: View, private val holder: ViewHolder) :
            SkinAttrBinding(
                view,
                emptyList()
            ) {
            override fun onSkinChanged() {
                val resourceHelper = SkinManager.getResourceHelper()
                val drawable =
                    resourceHelper.getDrawable(holder.icon, "resource_skin_item_no_image")
                // A missing skin drawable leaves the previous fallback in place.
                if (drawable != null) {
                    holder.defaultDrawable = drawable
                }
            }
        }
    }
}
