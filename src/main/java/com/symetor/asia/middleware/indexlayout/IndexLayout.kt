/*
 * Shows a three-column grid of index entries with one entry marked selected, plus a delay tip.
 * refreshItems copies the given entries into the list the adapter reads, flags the entry at
 * currentPosition and redraws the grid. setCurrentPosition moves the mark, but only within the
 * entries already loaded. The items list is shared with the adapter, so it is changed in place and
 * never replaced.
 */
package com.symetor.asia.middleware.indexlayout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.indexlayout.viewbinder.IndexBinder
import com.symetor.asia.resource.widget.recycler.LineDividerItemDecoration
import me.drakeet.multitype.MultiTypeAdapter
import index.IndexEntry

class IndexLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val indexRecyclerView: RecyclerView
    private val delayTip: TextView
    private val indexAdapter: MultiTypeAdapter
    /**
     * The adapter is built on this exact instance, so assigning a new list here would leave the
     * grid showing stale data.
     */
    private val items: ArrayList<IndexEntry> = arrayListOf()
    private var currentPosition = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.resource_view_index_header_layout, this)
        orientation = VERTICAL
        indexRecyclerView = findViewById(R.id.rv_index_group)
        delayTip = findViewById(R.id.tv_delay_tip)
        indexAdapter = MultiTypeAdapter(items).apply {
            register(IndexEntry::class.java, IndexBinder())
        }
        indexRecyclerView.layoutManager = GridLayoutManager(context, 3)
        indexRecyclerView.addItemDecoration(
            LineDividerItemDecoration(
                20,
                ContextCompat.getColor(context, R.color.resource_color_00_00),
                0,
                false,
                true
            )
        )
        indexRecyclerView.adapter = indexAdapter
    }

    fun refreshItems(currentItems: ArrayList<IndexEntry>) {
        // If currentPosition lies outside the new list, the old entries stay and an error is
        // logged; for example, position 4 with 3 entries, or any empty list, takes this path.
        if (currentPosition in currentItems.indices) {
            val newItems = currentItems
                .mapIndexed { index, indexEntry ->
                    indexEntry.selected = (index == currentPosition)
                    indexEntry
                }
            // Clearing is safe even when setCurrentPosition passes items itself, because
            // mapIndexed has already built a separate list.
            items.clear()
            items.addAll(newItems)
            indexAdapter.notifyDataSetChanged()
        } else {
            Logs.error("$currentPosition is not in 0 until ${currentItems.size}")
        }
    }

    fun setCurrentPosition(position: Int) {
        // Out-of-range positions are ignored, so before the first successful refresh every
        // position is ignored.
        if (position in items.indices) {
            currentPosition = position
            refreshItems(this.items)
        }
    }

    fun setDelayTipText(text: String) {
        delayTip.text = text
    }

    fun setDelayTipVisibility(visibility: Int) {
        delayTip.visibility = visibility
    }
}
