/*
 * Binds a StockViewModelMarker row into the normal button layout. The holder looks up the title
 * and icon views once. Each bind then clears the title, resets the icon through Glide and attaches
 * a click dispatcher that carries the item.
 */
package com.symetor.asia.market.stock.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.viewmodel.StockViewModelMarker
import app.dispatch.ClickDispatcher
import com.bumptech.glide.Glide
import me.drakeet.multitype.ItemViewBinder

class ButtonNormalBinder : ItemViewBinder<StockViewModelMarker, ButtonNormalBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.market_button_normal_item, parent, false)
        return ViewHolder(root)
    }

    /**
     * Recycled holders keep their old state, so the title is cleared and the click listener is
     * replaced on every bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: StockViewModelMarker) {
        holder.titleView.run {
            text = null
        }
        // With only an error drawable set, Glide shows that color for a null model. into() also
        // cancels any request still pending on this recycled view.
        Glide.with(holder.itemView.context).load(null as Any?)
            .apply(RequestOptions().error(R.color.resource_color_499ef0))
            .into(holder.iconView)

        holder.itemView.setOnClickListener(ClickDispatcher(item, 27))
    }

    class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val titleView: TextView = root.findViewById(R.id.tv_nav_title)
        val iconView: ImageView = root.findViewById(R.id.iv_nav_icon)
    }
}
