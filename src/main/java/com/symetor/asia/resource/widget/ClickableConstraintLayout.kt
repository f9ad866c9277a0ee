/*
 * ConstraintLayout whose children stop receiving touches while setIntercept(true) is in effect,
 * since every gesture is then intercepted; false returns to normal dispatch.
 */
package com.symetor.asia.resource.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * 可点击和不可点击的切换的ConstraintLayout
 */
class ClickableConstraintLayout : ConstraintLayout {

    private var intercepting = false

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (!intercepting) {
            super.onInterceptTouchEvent(ev)
        } else true//拦截布局中子view的点击事件
    }

    fun setIntercept(canIntercept: Boolean) {
        intercepting = canIntercept
    }
}
