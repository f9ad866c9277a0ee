/*
 * Horizontal scroll view that reports each scroll position change to every registered listener, so
 * other views can follow its offset. Overscroll effects are turned off.
 */
package com.symetor.asia.resource.widget.horizontalscrollview

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import java.util.LinkedList

/**
 * 带有联动滚动功能的横向滚动栏
 */
class LinkageHorizontalScrollView(context: Context, attrs: AttributeSet?) :
    HorizontalScrollView(context, attrs, 0) {

    init {
        overScrollMode = OVER_SCROLL_NEVER
    }

    interface OnScrollListener {

        fun onScrolled(scrollX: Int, scrollY: Int)
    }

    class ScrollListenerHolder {
        val listeners = LinkedList<OnScrollListener>()
    }

    val listeners = ScrollListenerHolder()

    override fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {

        if (listeners.listeners.isNotEmpty()) {

            // Listeners run in insertion order and before super, and they get only the new
            // offsets, not the old ones.
            for (listener in listeners.listeners) {

                listener.onScrolled(scrollX, scrollY)

            }

        }
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY)
    }
}
