/*
 * Drives three kinds of views from one animator listener chosen by mode: 0 moves the confirm
 * dialog's loading panel by its bottom margin, 1 advances a GraphMarker and any other mode scales
 * a RainbowRing sweep. The target and the animator's value type must match the mode, since mode 0
 * reads an Int and the others a Float.
 */
package com.symetor.asia.trade.confirmdialog

import android.animation.ValueAnimator
import android.view.ViewGroup
import android.widget.LinearLayout

import com.symetor.asia.market.widget.chart.RainbowRing
import com.symetor.asia.trade.R

import cn.belnorex.graph.view.GraphMarker

class DialogAnimatorListener(val target: Any, val mode: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> ((target as OrderConfirmDialog).findCachedView(R.id.ll_loading_container) as LinearLayout).apply {
                with(layoutParams as ViewGroup.MarginLayoutParams) {
                    bottomMargin = animation.animatedValue as Int
                    // Assigning the params back makes the view request a new layout, so the
                    // changed margin is drawn.
                    this@apply.layoutParams = this
                }
            }
            1 -> (target as GraphMarker).apply {
                animationValue = animation.animatedValue as Float
                if (!isShown) {
                    animation.cancel()
                } else {
                    invalidate()
                }
            }
            else -> (target as RainbowRing).apply {
                sweepScale = animation.animatedValue as Float
                invalidate()
            }
        }
    }
}
