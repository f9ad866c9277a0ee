/*
 * A ScrollView that, once scrolled to the bottom of its first child, decides on each touch event
 * whether the inner list keeps the gesture. It records the down and latest move positions. While
 * the list is non-empty, an upward finger move always blocks this view's interception, and a
 * downward move blocks it only while the list can still scroll up.
 */
package cn.belnorex.ui.core.scrollView

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.ScrollView
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.broker.BrokerRatioDataConsumer

/**
 * description： 拥有黏性吸附的滚动控件，可以监听子控件的滑动状态，从而处理第一个子控件跟 listView的滚动冲突
 */
open class StickyScrollView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {

    /**
     * Set on ACTION_DOWN; moveY holds the last ACTION_MOVE or ACTION_UP position and keeps its old
     * value until the next move.
     */
    private var downY = 0f
    private var moveY = 0f

    private var listEmpty = false

    fun setListEmpty(empty: Boolean) {
        this.listEmpty = empty
    }

    var childInterceptListener: ChildInterceptListener? = null

    interface ChildInterceptListener

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val eventY = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downY = eventY
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                moveY = eventY
            }
        }
        if (!listEmpty) {
            val childView = getChildAt(0)
            // For example, with a 2000 px child in an 800 px view, this holds from scrollY 1200.
            if (childView != null && scrollY >= childView.measuredHeight - measuredHeight) {
                if (moveY - downY > 0f) {
                    if (childInterceptListener != null) {
                        // The listener must be a BrokerRatioDataConsumer whose activity holds
                        // lv_list_view as a ListView, or the casts throw.
                        requestDisallowInterceptTouchEvent(
                                ((childInterceptListener as BrokerRatioDataConsumer).activity.findViewById<View>(
                                        R.id.lv_list_view) as ListView).canScrollVertically(
                                        -1))
                    }
                } else if (moveY - downY < 0f) {
                    requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }
}
