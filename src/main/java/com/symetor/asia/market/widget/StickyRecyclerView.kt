/*
 * Decides when this vertical RecyclerView takes a gesture from its children. Nothing is decided
 * until the finger moves past the touch slop from the down point. Moves that are mostly horizontal
 * stay with the children. Vertical moves are taken when the list can still scroll toward its end,
 * and downward moves are also taken when an optional listener asks.
 */
package com.symetor.asia.market.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class StickyRecyclerView(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs, 0) {

    interface ChildInterceptListener {
        fun shouldInterceptChild(): Boolean
    }

    private var downX = 0f
    private var downY = 0f
    private var childInterceptListener: ChildInterceptListener? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        val currentX = e.x
        val currentY = e.y

        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = currentX
                downY = currentY
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = currentX - downX
                val deltaY = currentY - downY

                if (abs(deltaX) > touchSlop || abs(deltaY) > touchSlop) {
                    // The listener is asked only after the slop is passed, and its answer only
                    // matters for downward moves. With no listener it counts as false.
                    val interceptChild = childInterceptListener?.shouldInterceptChild() ?: false

                    // With a slop of 8, a move of 5 across and 20 down is vertical and downward.
                    // The list intercepts if canScrollVertically(1) or the listener returns true.
                    return if (abs(deltaX) > abs(deltaY)) {
                        false
                    } else if (deltaY > 0) {   // 向下滑动
                        canScrollVertically(1) || interceptChild
                    } else {    // 向上滑动
                        canScrollVertically(1)
                    }
                }
            }
        }

        return super.onInterceptTouchEvent(e)
    }

    fun setChildInterceptListener(listener: ChildInterceptListener) {
        childInterceptListener = listener
    }

}
