/*
 * Binds MenuItem2 rows for a multitype RecyclerView adapter. onCreateViewHolder inflates the row
 * layout and builds a ViewHolder, which looks up its three text views once and, when the row sits
 * in a BaseActivity, registers a skin binding that recolours the title and date. onBindViewHolder
 * then fills the texts from the item and attaches one click listener to the whole row and another
 * to the signal text.
 */
package com.symetor.asia.information.portfolio.viewbinder

import app.brief.data.MenuItem2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listener.SwitchClickListener
import app.ui.actions.ClickAction
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.information.R
import me.drakeet.multitype.ItemViewBinder
import java.util.Locale

class PortfolioViewBinder : ItemViewBinder<MenuItem2, RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: MenuItem2) {
        // The cast relies on onCreateViewHolder below, which always returns this ViewHolder type.
        val holder1 = holder as ViewHolder
        val context = holder.itemView.context

        holder1.titleText.text = item.tag
        holder1.dateText.text = item.code

        // The row and the signal text get separate listeners, so a tap on the signal text goes to
        // SwitchClickListener and not to ClickAction.
        holder1.itemView.setOnClickListener(ClickAction(item, 0))

        // The market is upper-cased with the device locale, e.g. code "700" and market "hk" show
        // "700.HK".
        holder1.signalText.text = "${item.subtitle}.${item.content.uppercase(Locale.getDefault())}"

        holder1.signalText.setOnClickListener(SwitchClickListener(context, item, 13))
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val holder =
            ViewHolder(inflater.inflate(R.layout.information_portfolio_item, parent, false))
        return holder
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val holder1 = holder as ViewHolder
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleText: TextView
        val signalText: TextView
        val dateText: TextView

        /**
         * The views are found once per holder, so each rebind reuses them without another
         * findViewById.
         */
        init {
            titleText = itemView.findViewById(R.id.tv_title)
            signalText = itemView.findViewById(R.id.tv_signal)
            dateText = itemView.findViewById(R.id.tv_date)

            val context = itemView.context
            // Only rows whose context is a BaseActivity get skin updates; any other context keeps
            // the colours from the layout.
            if (context is BaseActivity) {
                val colorUpdater =
                    SkinColorUpdater(itemView, this, emptyList())
                SkinManager.registerSkinView(context, colorUpdater)
            }
        }

        private class SkinColorUpdater(
            itemView: View,
            private val holder: ViewHolder,
            resourceIds: List<Int>,
        ) : SkinAttrBinding(itemView, resourceIds) {
            /**
             * Each colour is applied only when the helper returns a non-null value for its key, so
             * a missing key leaves the current text colour in place.
             */
            override fun onSkinChanged() {
                SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_text30_333544")
                    ?.let { holder.titleText.setTextColor(it) }
                SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_text90_7a7f91")
                    ?.let { holder.dateText.setTextColor(it) }
            }
        }
    }
}
