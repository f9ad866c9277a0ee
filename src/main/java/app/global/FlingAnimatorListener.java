/*
 * Drives the graph's return offset from a ValueAnimator; with bouncing enabled it can pause
 * partway and hand control to the loading listener.
 */
package app.global;

import android.animation.ValueAnimator;

import app.util.CommonUtils;

public final class FlingAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final boolean bounceEnabled;

    public final KLineGraph graph;

    public FlingAnimatorListener(
        KLineGraph graph,

        boolean bounceEnabled) {
        this.graph = graph;

        this.bounceEnabled = bounceEnabled;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Example: with bounceEnabled, a loadingListener present and animationResumer.waiting set,
        // a value inside (0, 40 dp) pauses the animator instead of drawing.
        float animatingValue = (float) animation.getAnimatedValue();
        // near the edge the animation pauses and hands over to the loading listener
        if (bounceEnabled &&
            0f < animatingValue &&
            animatingValue < CommonUtils.dpToPxRounded(40)
            && graph.loadingListener != null
            && graph.animationResumer.waiting) {
            animation.pause();
            graph.loadingListener.onItemChanged(graph.animationResumer);
        } else {
            // Each other frame writes the value into series.scale, so the offset shrinks toward 0
            // as the animator runs.
            graph.series.scale = animatingValue;
            graph.invalidate();
        }
    }
}
