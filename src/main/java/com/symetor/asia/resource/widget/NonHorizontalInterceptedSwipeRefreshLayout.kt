/*
 * Swipe-refresh layout that, while nonHorizontalIntercepted is true, declines to intercept moves
 * more horizontal than vertical relative to the down point, so horizontal scrollers inside keep
 * them.
 */
package com.symetor.asia.resource.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 保留原有touch事件处理逻辑，添加水平滑动事件不拦截
 */
class NonHorizontalInterceptedSwipeRefreshLayout(context: Context, attrs: AttributeSet)
    : SkinSwipeRefreshLayout(context, attrs) {

    var nonHorizontalIntercepted = true

    var downX: Float = 0.toFloat()
    var downY: Float = 0.toFloat()

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }

            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x
                val moveY = ev.y

                val dx = moveX - downX
                val dy = moveY - downY


                // dx 40, dy 10 returns false; dx 10, dy 40 goes on to the parent class's own
                // check.
                if (Math.abs(dx) > Math.abs(dy) && nonHorizontalIntercepted) {
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
