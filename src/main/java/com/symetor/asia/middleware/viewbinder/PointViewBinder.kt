/*
 * Draws a single dot for a PointModel, choosing the bright or the dark drawable from isBright on
 * every bind.
 */
package com.symetor.asia.middleware.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.model.PointModel

import me.drakeet.multitype.ItemViewBinder

class PointViewBinder: ItemViewBinder<PointModel, PointViewBinder.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The inflated layout's root must itself be an ImageView, or this cast throws when the
         * holder is created.
         */
        val pointImage: ImageView = view as ImageView
    }
    override fun onBindViewHolder(holder: ViewHolder, item: PointModel) {
        holder.pointImage.setImageResource(if (item.isBright) R.drawable.resource_point_bright else R.drawable.resource_point_dark)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val viewItem = inflater.inflate(R.layout.middleware_point_layout, parent, false)
        return ViewHolder(viewItem)
    }
}
