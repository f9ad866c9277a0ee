/*
 * LinearLayout that intercepts every touch, so its children never get touch events and taps reach
 * only the layout itself.
 */
package com.symetor.asia.resource.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/**
 * 不可点击的LinearLayout
 */
class ClickableLinearLayout : LinearLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true//拦截布局中子view的点击事件
    }
}
