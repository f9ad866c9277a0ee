/*
 * Draws group headers over a linear list, where titles holds one group title per adapter position.
 * A header band of titleHeight goes before position 0 and before any position whose non-empty
 * title differs from the previous entry. getItemOffsets reserves that band, onDraw paints it
 * behind each such child, and onDrawOver paints a sticky header for the first visible item at the
 * parent's top padding, pushing it up as the next group's header arrives. All three return early
 * unless the layout manager is a LinearLayoutManager with attached children and titles has at
 * least as many entries as attached children. The colors are mutable and read at each draw.
 */
package com.symetor.asia.resource.widget.recycler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonUtils

class TitleItemDecoration(context: Context, titleBackgroundColor: Int, titleTextColor: Int) : RecyclerView.ItemDecoration() {

    /**
     * Past position 0, an empty entry never opens a header, because a header needs a non-empty
     * title that differs from the one before it.
     */
    var titles = listOf<String>()
    private val titleHeight = CommonUtils.dpToPx(36f)
    var titleBackgroundColor = titleBackgroundColor
    var titleTextColor = titleTextColor

    private val paint = Paint()
    private val textBounds = Rect()


    init {
        paint.textSize = CommonUtils.spToPx(14f).toFloat()
        paint.isAntiAlias = true
    }

    /**
     * Fills the rectangle with the background color, then draws the text at the view's start
     * padding. The baseline sits above bottom by half the header height minus half the text
     * height, in integer math: titleHeight 108 and text height 30 give bottom - 39.
     */
    private fun drawTitle(c: Canvas, view: View, index: Int, left: Float, top: Float, right: Float, bottom: Float) {
        val params = view.layoutParams as RecyclerView.LayoutParams

        paint.color = titleBackgroundColor
        c.drawRect(left, top, right, bottom, paint)
        paint.color = titleTextColor
        paint.getTextBounds(titles[index], 0, titles[index].length, textBounds)

        c.drawText(titles[index], left + view.paddingStart, bottom - (titleHeight / 2 - textBounds.height() / 2), paint)
    }
    
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val layoutManager = parent.layoutManager
        if (layoutManager == null || layoutManager.childCount <= 0) {
            return
        }
        // This compares against attached children, not adapter items, so positions past the end of
        // titles can still arrive and are handled with getOrNull below.
        if (this.titles.size < layoutManager.childCount) {
            return
        }
        if (layoutManager !is LinearLayoutManager) {
            return
        }

        val layoutParams = view.layoutParams as RecyclerView.LayoutParams
        val index = layoutParams.viewLayoutPosition
        if (index <= -1) return

        // Reserve space for a title above the first item of each group
        if (index == 0) {
            outRect.set(0, titleHeight, 0, 0)
            return
        }
        if (titles.getOrNull(index) == null) {
            outRect.set(0, 0, 0, 0)
            return
        }
        if (titles[index].isNotEmpty()) {
            // Example: titles A, A, B gives position 1 no offset and position 2 a top offset of
            // titleHeight.
            if (titles[index] != titles[index - 1]) {
                outRect.set(0, titleHeight, 0, 0)
                return
            }
        }
        outRect.set(0, 0, 0, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        val layoutManager = parent.layoutManager
        if (layoutManager == null || layoutManager.childCount <= 0) {
            return
        }
        if (titles.size < layoutManager.childCount) {
            return
        }
        if (layoutManager !is LinearLayoutManager) {
            return
        }

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)
            val index = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            if (index <= -1) {
                continue
            }

            var params = view.layoutParams as RecyclerView.LayoutParams

            val left = view.left.toFloat()
            // The default band sits in the reserved offset just above the child, outside its top
            // margin.
            var top = view.top - params.topMargin - titleHeight.toFloat()
            val right = view.right.toFloat()
            var bottom = top + titleHeight

            // The header of position 0 is drawn at the parent's top padding rather than above the
            // child.
            if (index == 0) {
                val pTop = parent.paddingTop.toFloat()
                drawTitle(c, view, index, left, pTop, right, pTop + titleHeight)
                continue
            }

            if (titles.getOrNull(index) == null) {
                continue
            }
            if (titles[index].isNotEmpty()) {
                if (titles[index] != titles[index - 1]) {
                    // When a group's first item is also the first visible item, its header goes to
                    // the top padding, where onDrawOver draws the sticky header.
                    if (index == layoutManager.findFirstVisibleItemPosition()) {
                        top = parent.paddingTop.toFloat()
                        bottom = top + titleHeight
                    }
                    drawTitle(c, view, index, left, top, right, bottom)
                }
            }
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        val layoutManager = parent.layoutManager
        if (layoutManager == null || layoutManager.childCount <= 0) {
            return
        }
        if (titles.size < layoutManager.childCount) {
            return
        }
        if (layoutManager !is LinearLayoutManager) {
            return
        }

        val firstVisibleIndex = layoutManager.findFirstVisibleItemPosition()
        if (firstVisibleIndex == RecyclerView.NO_POSITION) {
            return
        }
        // The sticky header uses the first visible item's entry, even an empty one; it is skipped
        // only when that position has no entry.
        val title = titles.getOrNull(firstVisibleIndex) ?: return
        val recyclerViewHolder = parent.findViewHolderForLayoutPosition(firstVisibleIndex)
        if (recyclerViewHolder != null) {
            val itemView: View = recyclerViewHolder.itemView
            if (itemView != null) {
                val itemViewHeight = itemView.height
                // This is how much of the first visible item still shows below the top padding:
                // height 200, top -150 and padding 0 give 50.
                val showItemViewTopHeight = itemViewHeight + itemView.top - parent.paddingTop

                // When the next group's title reaches the sticky title, push the sticky title up
                var needRestoreCanvas = false
                // The sticky header is pushed only when the next item begins a different,
                // non-empty group.
                if (firstVisibleIndex < titles.size - 1 &&
                    title.isNotEmpty() &&
                    title != titles[firstVisibleIndex + 1]
                ) {
                    // Example: titleHeight 108 and 50 visible pixels translate the canvas by -58,
                    // so the band's bottom meets the next header. The clip, given in translated
                    // coordinates, keeps only the part that lands between the top padding and 50
                    // pixels below it.
                    if (showItemViewTopHeight < titleHeight) {
                        c.save()
                        c.translate(0f, (showItemViewTopHeight - titleHeight).toFloat())
                        c.clipRect(itemView.left.toFloat(), parent.paddingTop.toFloat() + titleHeight - showItemViewTopHeight, itemView.right.toFloat(), parent.paddingTop.toFloat() + titleHeight)

                        needRestoreCanvas = true
                    }
                }
                paint.color = titleBackgroundColor
                // The band spans the first item's width at the top padding, and the baseline uses
                // the same formula as drawTitle.
                c.drawRect(itemView.left.toFloat(), parent.paddingTop.toFloat(), itemView.right.toFloat(), (parent.paddingTop + titleHeight).toFloat(), paint)
                paint.color = titleTextColor
                paint.getTextBounds(title, 0, title.length, textBounds)
                c.drawText(titles[firstVisibleIndex], itemView.left.toFloat() + itemView.paddingStart, (parent.paddingTop + titleHeight - (titleHeight / 2 - textBounds.height() / 2)).toFloat(), paint)
                // Pairs with the save above, so the translation and clip do not reach later
                // drawing on this canvas.
                if (needRestoreCanvas) {
                    c.restore()
                }
            }
        }
    }

}
