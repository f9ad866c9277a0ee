package com.symetor.asia.middleware.topsearches

import android.content.Context
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min

/**
 * Sizes the list to exactly its first three rows, so more items never make it taller.
 */
class PluginLayoutManager(context: Context, val plugin: TopSearchesPlugin) : LinearLayoutManager(context) {

    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        // Takes the smaller of the RecyclerView and adapter counts, so no position beyond either
        // is requested.
        val count = min(state.itemCount, plugin.adapter.items.size)
        if (count < 3) {
            // Fewer than three items: measure as usual
            return super.onMeasure(recycler, state, widthSpec, heightSpec)
        }
        var height = 0
        var width = 0
        for (i in 0..2) {
            // Measure each of the first three items
            val view = recycler.getViewForPosition(i)
            // 1. measure item with the parent specs
            measureChild(view, 0, 0)
            // 2. keep the max width of the parent width spec
            width = max(width, MeasureSpec.getSize(widthSpec))
            // 3. combine the height of each item
            height += view.measuredHeight
        }
        val mergedWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthSpec))
        // Fixes the height to the sum of three rows. For example, rows of 48, 48 and 52 px give
        // 148 px.
        val mergedHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        // Width comes from the parent spec, height is the combined height of the items.
        super.onMeasure(recycler, state, mergedWidthSpec, mergedHeightSpec)
    }
}
