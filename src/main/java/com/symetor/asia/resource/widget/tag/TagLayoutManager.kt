/*
 * Turns a TagLayout into a horizontal row of drawable icons. Config builds a horizontal
 * LinearLayoutManager and a divider decoration, and init attaches both along with a new
 * TagAdapter. Callers pass drawable ids through setTagResources or setTags; entries of -1 are
 * dropped, and the rest replace the adapter contents.
 */
package com.symetor.asia.resource.widget.tag

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.resource.R
import com.symetor.asia.resource.widget.recycler.LineDividerItemDecoration
import app.util.CommonUtils

class TagLayoutManager(config: Config) {

    class Config(context: Context, val tagLayout: TagLayout) {
        val layoutManager: LinearLayoutManager = LinearLayoutManager(context).apply {
            this.orientation = LinearLayoutManager.HORIZONTAL
        }

        /**
         * The first argument is a 3dp gap converted to pixels, drawn in the color resource given
         * next.
         */
        val itemDecoration: LineDividerItemDecoration = LineDividerItemDecoration(
            CommonUtils.dpToPx(3f),
            ContextCompat.getColor(context, R.color.resource_color_00_ff),
            0,
            false,
            true
        )
    }

    class TagAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Drawable resource ids in display order; setData refills this list in place.
         */
        @JvmField
        val tags = arrayListOf<Int>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.resource_item_tag, parent, false)
            return TagViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return tags.size
        }

        /**
         * The cast relies on onCreateViewHolder, which only ever creates TagViewHolder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as TagViewHolder
            holder.iconView.setImageResource(tags[position])
        }

        //设置tags数据
        fun setData(tags: ArrayList<Int>) {
            this.tags.clear()
            this.tags.addAll(tags)
            notifyDataSetChanged()
        }

        class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val iconView: ImageView = itemView.findViewById(R.id.iv_stock_tag)
        }
    }

    @JvmField
    val tagAdapter: TagAdapter = TagAdapter()

    init {
        //初始化RecyclerView的属性
        val recyclerView = config.tagLayout
        recyclerView.addItemDecoration(config.itemDecoration)
        recyclerView.layoutManager = config.layoutManager
        recyclerView.adapter = tagAdapter
    }

    fun setTagResources(@DrawableRes vararg tagRes: Int) {
        // The spread turns the IntArray into a boxed ArrayList so it can share the -1 filtering in
        // setTags.
        setTags(arrayListOf(*tagRes.toTypedArray()))
    }

    /**
     * The passed list is changed in place: [a, -1, b, -1] becomes [a, b], because removeAll drops
     * every collected -1 before the list goes to the adapter.
     */
    fun setTags(arrayList: ArrayList<Int>) {
        val ignoredParents = arrayListOf<Int>()
        arrayList.forEach {
            if (it == -1) {
                //过滤-1
                ignoredParents.add(it)
            }
        }
        arrayList.removeAll(ignoredParents)
        tagAdapter.setData(arrayList)
    }
}
