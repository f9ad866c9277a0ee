/*
 * A RecyclerView that cannot take focus and whose onTouchEvent returns false, so it never consumes
 * touches it receives.
 */
package com.symetor.asia.resource.widget.tag

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class TagLayout(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    init {
        isFocusable = false
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        return false
    }
}
