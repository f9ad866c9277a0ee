/*
 * Reserves a strip of lineWidth pixels above the first adapter item and/or below the last one, as
 * chosen by the two constructor flags. getItemOffsets makes the space and onDrawOver paints a
 * rectangle into that same space for each attached child. Both decide through getLineType from the
 * child's layout position and state.itemCount. Children at NO_POSITION, such as ones being
 * removed, get no offset and no drawing.
 */
package com.symetor.asia.resource.widget.recycler

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.Pair
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HeaderOrFooterDecoration(private val lineWidth: Int, private val topLine: Boolean, private val bottomLine: Boolean) : RecyclerView.ItemDecoration() {

    private val linePaint = Paint()

    // first: draw a line above the item, second: draw a line below it
    private fun getLineType(position: Int, itemCount: Int): Pair<Boolean, Boolean> {
        // With itemCount 1, position 0 is both first and last, so both flags can be true and the
        // single item gets space on both sides.
        val lineTop = position == 0 && topLine
        val lineBottom = position == itemCount - 1 && bottomLine
        return  Pair.create(lineTop, lineBottom)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildLayoutPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val lineType = getLineType(position, state.itemCount)

        // Example: lineWidth 4 with only topLine set gives item 0 a top inset of 4, and every
        // other item gets all zeros.
        outRect.set(0, if(lineType.first) lineWidth else 0, 0, if(lineType.second) lineWidth else 0)
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight



        val itemCount = state.itemCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildLayoutPosition(child)
            if (position == RecyclerView.NO_POSITION) {
                continue
            }
            val lineType = getLineType(position, itemCount)
            val params = child.layoutParams as RecyclerView.LayoutParams

            if (lineType.first) {
                // The rectangle ends at this y and reaches lineWidth pixels upward between the
                // parent's left and right padding; rounded translationY keeps the strip moving
                // with animated children.
                val top = child.top + params.topMargin + Math.round(child.translationY)
                linePaint.color = Color.TRANSPARENT
                canvas.drawRect(left.toFloat(), (top - lineWidth).toFloat(), right.toFloat(), top.toFloat(), linePaint)
            }
            if (lineType.second) {
                val bottom = child.bottom + params.bottomMargin +  Math.round(child.translationY)
                linePaint.color = Color.TRANSPARENT
                canvas.drawRect(left.toFloat(), bottom.toFloat(), right.toFloat(), (bottom + lineWidth).toFloat(), linePaint)
            }
        }
    }
}
