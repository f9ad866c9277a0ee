/*
 * Disables the graph while its animator runs. At the end it re-enables the graph, resets
 * series.count and animationResumer.waiting, and redraws.
 */
package app.global;

import android.animation.Animator;

public final class AnimationEndListener implements Animator.AnimatorListener {

    public final KLineGraph graph;

    public AnimationEndListener(KLineGraph graph) {
        this.graph = graph;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        graph.setEnabled(true);
        // Count 1 replaces the 3 set by scrolling, so onRelease starts no further return animation
        // until the range moves again.
        graph.series.count = 1;
        graph.animationResumer.waiting = true;
        graph.invalidate();
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        graph.setEnabled(false);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}
