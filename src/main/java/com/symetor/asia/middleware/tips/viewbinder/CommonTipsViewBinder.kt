/*
 * Binds tip rows of a MultiType list from LinkConfig items. onBindViewHolder sets the text,
 * padding, click listener and logo visibility, and onViewAttachedToWindow passes the row to the
 * host BaseActivity's onTargetViewSkinChanged. Views are looked up once per holder in ViewHolder,
 * not on each bind.
 */
package com.symetor.asia.middleware.tips.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.barcode.DispatchingClickListener
import app.config2.LinkConfig
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.R
import me.drakeet.multitype.ItemViewBinder

class CommonTipsViewBinder : ItemViewBinder<Any, RecyclerView.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tipsView = view.findViewById<TextView>(R.id.tv_tips)
        val logoImage = view.findViewById<ImageView>(R.id.logo_image)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val root = inflater.inflate(R.layout.resource_common_tips_layout, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        val viewHolder = holder as ViewHolder
        val itemData = item as LinkConfig
        val logoImage=viewHolder.logoImage
        // Set on every bind so a recycled row dispatches clicks for the item it now shows.
        viewHolder.itemView.setOnClickListener(DispatchingClickListener(itemData, holder, 7))
        val tipsView = viewHolder.tipsView
        // width is passed to the TextView as a string resource id.
        tipsView.setText(itemData.width)
        // height sets both left and right padding and radius sets the top; bottom keeps its layout
        // value.
        tipsView.setPadding(itemData.height, itemData.radius, itemData.height, tipsView.paddingBottom)
        // The logo is hidden with GONE rather than INVISIBLE, so it frees its space in the row.
        if(itemData.enabled){
            logoImage.visibility=View.VISIBLE
        } else {
            logoImage.visibility=View.GONE
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val activity = holder.itemView.context as? BaseActivity
        activity?.onTargetViewSkinChanged(holder.itemView)
    }
}
