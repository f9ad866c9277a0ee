/*
 * Keeps vertical drags inside this RecyclerView when it sits in a scrolling parent: on the first
 * move past the touch slop it decides the gesture's direction once, and only when vertical
 * dominates asks the parent not to intercept.
 */
package com.symetor.asia.resource.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView

class AutonomyRecyclerView (context: Context, attrs:AttributeSet): RecyclerView(context,attrs,0){

    private var downX = 0f
    private var downY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var dragging = false

    override fun dispatchTouchEvent(e: MotionEvent): Boolean {
        val x = e.x
        val y = e.y
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = x
                downY = y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (!dragging) {
                val dx = x - downX
                val dy = y - downY
                // With slop 24, dx 10 and dy 30 locks vertical; dx 30 and dy 10 only sets
                // dragging, leaving the parent free to take the gesture.
                if (Math.abs(dy) > touchSlop || Math.abs(dx) > touchSlop) {
                    if (Math.abs(dy) > Math.abs(dx)) {
                        //上下滑动 禁止父控件拦截事件
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                    dragging = true
                }
            }
        }
        return super.dispatchTouchEvent(e)
    }
}
