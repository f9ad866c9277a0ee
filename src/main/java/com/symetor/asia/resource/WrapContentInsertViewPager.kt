/*
 * A ViewPager that decides on every move whether its parent may intercept the touch. It claims the
 * gesture on down and keeps it for horizontal moves toward an existing page. It lets the parent
 * take over at the first or last page edge, on mostly vertical moves, and on up or cancel.
 */
package com.symetor.asia.resource

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import cn.belnorex.ui.core.viewpager.WrapContentViewPager
import kotlin.math.abs

class WrapContentInsertViewPager(
    context: Context,
    attrs: AttributeSet?,
) : WrapContentViewPager(context, attrs) {

    @JvmField
    var touchStartX = 0f
    @JvmField
    var touchStartY = 0f

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = event.x
                touchStartY = event.y
                // 按下时禁止父布局拦截
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // With no adapter there are no pages, so the event passes straight on.
                val adapter = this.adapter ?: return super.dispatchTouchEvent(event)
                val currentPosition = currentItem

                val x = event.x
                val y = event.y
                val dx = x - touchStartX
                val dy = y - touchStartY

                // 到达首页/末页边缘继续外滑，或非横向滑动时，交给父布局
                val isHorizontal =
                    !((currentPosition == 0 && dx > 0f) || (currentPosition == adapter.count - 1 && dx < 0f) || !(abs(dx) > abs(dy)))

                // Example: on page 0 with dx=30 and dy=10, the swipe points before the first page,
                // so the parent may intercept.
                parent?.requestDisallowInterceptTouchEvent(isHorizontal)
                // The start point moves each time, so direction is judged by the latest step, not
                // the whole gesture.
                touchStartX = x
                touchStartY = y
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(event)
    }
}
