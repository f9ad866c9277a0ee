package cn.belnorex.graph.view

import android.animation.ValueAnimator

/**
 * Animator listener for the graph's loading views; kind 0 turns a LoadingView to the animated
 * angle (Float, degrees).
 */
class LoadingUpdateListener(private val target: Any, private val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> (target as LoadingView).apply {
                angle = animation.animatedValue as Float
                invalidate()
            }
        }
    }
}
