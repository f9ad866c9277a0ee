/*
 * Resets the view's background to color 0, fully transparent, when an animation ends or is
 * cancelled, so no tint remains either way.
 */
package market.listener

import android.animation.Animator
import android.view.View

class ClearBackgroundListener(private val view: View) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        view.setBackgroundColor(0)
    }

    override fun onAnimationCancel(animation: Animator) {
        view.setBackgroundColor(0)
    }

    override fun onAnimationRepeat(animation: Animator) {}

}
