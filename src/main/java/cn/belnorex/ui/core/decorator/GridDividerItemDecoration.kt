/*
 * Splits adapter positions into grid rows and columns using the span count, and leaves every item
 * offset at zero. At draw time it collects the on-screen bounds of each attached child, widened by
 * its margins and shifted by its translation. It then sorts those bounds by position, groups them
 * by row and by column, and walks every row from the first visible row to the last, requiring a
 * group for each one.
 */
package cn.belnorex.ui.core.decorator

import android.graphics.Canvas
import android.graphics.Rect
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * spanCount is the number of columns that positions are split into; both callbacks divide by it,
 * so it must be nonzero.
 */
open class GridDividerItemDecoration(private val spanCount: Int) : RecyclerView.ItemDecoration() {

    /**
     * 设置每个 item 的 Offset，当前四个方向均为 0
     */
    final override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Children that are being removed or are not yet laid out report NO_POSITION and keep
        // whatever offsets they had.
        val itemPosition = parent.getChildLayoutPosition(view)
        if (itemPosition == RecyclerView.NO_POSITION) {
            return
        }

        // The last valid position and its row bound the grid; e.g. itemCount 8 with spanCount 3
        // gives maxItem 7 and maxRowIndex 2, and position 7 falls at row 2, column 1.
        val maxItem: Int = state.itemCount - 1
        val maxRowIndex = maxItem / spanCount

        val rowIndex = itemPosition / spanCount
        val columnIndex = itemPosition % spanCount

        // A position past the adapter's item count is logged as a should-never-happen case and
        // returns without touching outRect.
        if (rowIndex > maxRowIndex) {
            Log.wtf("GridDividerItemDecoration", "Item's row index calculated from position greater than max row index")
            return
        }

        // All four sides are zeroed, and the method is final, so items get no extra spacing from
        // this decoration.
        outRect.top = 0
        outRect.bottom = 0
        outRect.left = 0
        outRect.right = 0
    }

    /**
     * 收集可见项目的外边框，并按行、列进行分组
     */
    final override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val maxItem: Int = state.itemCount - 1
        val maxRowIndex = maxItem / spanCount

        // 批量预处理， 按位置将所有项目的外边框位置信息计算完成
        val childRect = ArrayList<ItemInfo>()
        for (childIndex in 0 until parent.childCount) {
            val childView = parent.getChildAt(childIndex)
            val position = parent.getChildLayoutPosition(childView)
            if (position == RecyclerView.NO_POSITION) {
                continue
            }
            val rowIndex = position / spanCount
            val columnIndex = position % spanCount
            if (rowIndex > maxRowIndex) {
                Log.wtf("GridDividerItemDecoration", "Item's row index calculated from position greater than max row index")
                continue
            }

            val rect = Rect()

            // Bounds use the translated position (x is left plus translationX) and grow outward by
            // the margins when the params are RecyclerView.LayoutParams, otherwise by zero.
            val mLeft = (childView.x).toInt() - ((childView.layoutParams as? RecyclerView.LayoutParams)?.leftMargin ?: 0)
            val mRight = childView.right + childView.translationX.toInt() + ((childView.layoutParams as? RecyclerView.LayoutParams)?.rightMargin ?: 0)
            val mTop = (childView.y).toInt() - ((childView.layoutParams as? RecyclerView.LayoutParams)?.topMargin ?: 0)
            val mBottom = childView.bottom + childView.translationY.toInt() + ((childView.layoutParams as? RecyclerView.LayoutParams)?.bottomMargin ?: 0)

            rect.left = mLeft
            rect.right = mRight
            rect.top = mTop
            rect.bottom = mBottom
            childRect.add(ItemInfo(position, rowIndex, columnIndex, rect))
        }
        if (childRect.isEmpty()) {
            return
        }

        // allRect ends as the smallest rectangle covering every collected bound; the first union
        // onto the empty Rect simply copies that bound.
        val allRect = Rect()
        childRect.forEach {
            allRect.union(it.rect)
        }

        // Sorting by position gives row-major order, so first and last hold the lowest and highest
        // visible rows, and each group's list stays ordered by position.
        childRect.sortWith(PositionComparator)
        val rowGroup = LinkedHashMap<Int, MutableList<ItemInfo>>()
        val columnGroup = LinkedHashMap<Int, MutableList<ItemInfo>>()
        childRect.forEach {
            rowGroup.getOrPut(it.row) { ArrayList() }.add(it)
            columnGroup.getOrPut(it.column) { ArrayList() }.add(it)
        }

        val startRIndex = childRect.first().row
        val endRIndex = childRect.last().row

        // 逐行检查，每一行都必须存在分组
        for (rowIndex in startRIndex..endRIndex) {
            val rowItems = rowGroup[rowIndex]!!
        }
    }

    internal class ItemInfo(val position: Int, val row: Int, val column: Int, val rect: Rect)

    internal object PositionComparator: Comparator<ItemInfo> {
        override fun compare(p0: ItemInfo, p1: ItemInfo): Int {
            // Plain subtraction is enough here because only non-negative positions are ever
            // collected.
            return p0.position - p1.position
        }
    }
}
