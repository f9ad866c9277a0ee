/*
 * Draws a solid horizontal divider of a set thickness and color between list rows, optionally
 * shortened on the start side by an inset. getLineType decides for each position whether a line
 * goes above or below the item. getItemOffsets reserves that many pixels of top or bottom space,
 * and onDrawOver paints the line inside the reserved band, following each child's margins and
 * vertical translation. As written, a line sits above every item except position 0 and never below
 * any item.
 */
package cn.belnorex.ui.core.decorator

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.Pair
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

/**
 * 简单的列表分割线实现
 */
open class LineDividerItemDecoration(
    private val thickness: Int,
    @ColorInt
    private val color: Int,
    private val inset: Int
) : RecyclerView.ItemDecoration() {
    /**
     * One Paint is reused for every rectangle, so its color is set again before each drawRect
     * because the inset pass changes it.
     */
    private val paint: Paint = Paint()

    /**
     * 标准库内使用 [Pair] 其中 [Pair.first] 标注 top, [Pair.second] 标注 bottom
     */
    fun getLineType(position: Int, itemCount: Int): Pair<Boolean, Boolean> {
        return Pair.create(position > 0, false)
    }

    /**
     * Convenience form that draws a 1-pixel line with no inset.
     */
    constructor(@ColorInt color: Int) : this(1, color, 0)

    final override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val itemPosition = parent.getChildLayoutPosition(view)
        if (itemPosition == RecyclerView.NO_POSITION) {
            return
        }

        // The top offset equals thickness only when a line is drawn above, so the reserved gap
        // matches the painted line exactly.
        val lineDraw = getLineType(itemPosition, state.itemCount)
        outRect.set(
            0,
            if (lineDraw.first) thickness else 0,
            0,
            if (lineDraw.second) thickness else 0
        )
    }

    final override fun onDrawOver(
        c: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val childCount = parent.childCount

        //计算左右两侧 开始和结束的位置
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        //        参考padding的layout方向，默认不开启则是LTR
        val layoutDirection = parent.layoutDirection
        // The inset trims the start edge, which is the right side in RTL; e.g. width 400, padding
        // 16 on each side and inset 20 give 36 to 384 in LTR and 16 to 364 in RTL.
        val drawLeft = left + if (layoutDirection == View.LAYOUT_DIRECTION_RTL) 0 else inset
        val drawRight = right - if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) inset else 0
        val needDrawInset = inset > 0
        val itemCount = state.itemCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            //            获取指定位置
            val itemPosition = parent.getChildLayoutPosition(child)
            if (itemPosition == RecyclerView.NO_POSITION) continue

            val lineOffset = getLineType(itemPosition, itemCount)
            //           获取margin,防止顶部和左部被裁剪掉，填补上margin，如果全部设置的是0&0就跟上面的结果等同，相当于是直接画上去的，如果不为0，就等于画在外部去了外边区域
            val params = child.layoutParams as RecyclerView.LayoutParams

            // 绘制的线颜色
            val color = this.color
            // 绘制线宽
            val thick = this.thickness

            val topBound: Int
            // 绘制横线
            // Draw line above cell
            if (lineOffset.first) {
                // The line fills the thick pixels just above the child's top margin and moves with
                // translationY; e.g. top 100, topMargin 4 and thick 2 draw from 94 to 96, inside
                // the band getItemOffsets reserved.
                topBound = child.top - params.topMargin + (Math.round(child.translationY).toInt()) - thick
                if (needDrawInset) {
                    // With an inset, the full padded width from left to right is painted with
                    // color 0 first, and then the colored line covers only drawLeft to drawRight.
                    paint.setColor(0)
                    c.drawRect(
                        left.toFloat(), topBound.toFloat(),
                        right.toFloat(), (topBound + thick).toFloat(),
                        paint
                    )
                }

                paint.color = color
                c.drawRect(
                    drawLeft.toFloat(), topBound.toFloat(),
                    drawRight.toFloat(), (topBound + thick).toFloat(),
                    paint
                )
            }
            val bottomBound: Int
            // Draw line under cell
            if (lineOffset.second) {
                // The bottom line starts right under the child's bottom margin and extends thick
                // pixels downward.
                bottomBound = child.bottom + params.bottomMargin + (Math.round(child.translationY).toInt())
                if (needDrawInset) {
                    paint.setColor(0)
                    c.drawRect(
                        left.toFloat(), bottomBound.toFloat(),
                        right.toFloat(), (bottomBound + thick).toFloat(),
                        paint
                    )
                }
                paint.color = color
                c.drawRect(
                    drawLeft.toFloat(), bottomBound.toFloat(),
                    drawRight.toFloat(), (bottomBound + thick).toFloat(),
                    paint
                )
            }
        }
    }
}
