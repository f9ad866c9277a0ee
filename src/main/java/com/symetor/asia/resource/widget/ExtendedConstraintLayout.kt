/*
 * ConstraintLayout that shows every non-null touch event to touchEventListener before normal
 * dispatch; the listener only observes and cannot stop or consume the event.
 */
package com.symetor.asia.resource.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

class ExtendedConstraintLayout : ConstraintLayout {

    var touchEventListener: TouchEventListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            touchEventListener?.onTouch(it)
        }
        return super.dispatchTouchEvent(ev)
    }

    interface TouchEventListener {
        fun onTouch(event: MotionEvent)
    }
}
