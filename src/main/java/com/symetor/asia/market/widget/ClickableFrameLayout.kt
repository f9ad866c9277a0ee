package com.symetor.asia.market.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Intercepts every touch event, so child views never receive them.
 */
class ClickableFrameLayout(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    /**
     * Returning true from ACTION_DOWN sends the whole gesture to this layout's own touch handling.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return true
    }
}
