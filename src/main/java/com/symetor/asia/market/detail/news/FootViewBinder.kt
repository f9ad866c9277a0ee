/*
 * Binds the TextHolder that ends an info list to a footer row inflated from market_text_foot_view,
 * and shows the holder's text in the hint view.
 */
package com.symetor.asia.market.detail.news

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.symetor.asia.market.R

import me.drakeet.multitype.ItemViewBinder

class FootViewBinder : ItemViewBinder<TextHolder, FootViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.market_text_foot_view,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: TextHolder
    ) {
        // The text is null when a frame gives no footHint, and the hint view is then left empty.
        holder.hintView.text = item.text
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val hintView = itemView.findViewById<TextView>(R.id.tv_hint)
    }
}
