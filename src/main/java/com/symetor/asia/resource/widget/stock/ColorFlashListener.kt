package com.symetor.asia.resource.widget.stock

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Color
import android.view.View

/**
 * Ends a row's flash: once the colour animation stops, however it stops, the row is transparent
 * again.
 */
class ColorFlashListener(private val view: View) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        view.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onAnimationCancel(animation: Animator) {
        view.setBackgroundColor(Color.TRANSPARENT)
    }
}
