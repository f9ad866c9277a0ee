/*
 * Converts pinch gestures into changes of pixel span and passes each nonzero change to the graph's
 * gestureHandler.onScale.
 */
package app.global;

import android.view.ScaleGestureDetector;

public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    public final GraphView graph;

    public ScaleListener(GraphView graph) {
        this.graph = graph;
    }

    public float lastSpan;

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        // Uses the span difference since the last callback, not the detector's ratio; onScaleBegin
        // seeds lastSpan so the first step is not the whole span.
        float scaleFactor = detector.getCurrentSpan() - lastSpan;
        lastSpan = detector.getCurrentSpan();
        if (Float.compare(scaleFactor, 0) == 0) return false;
        graph.gestureHandler.onScale(scaleFactor);
        return false;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        lastSpan = detector.getCurrentSpan();
        return super.onScaleBegin(detector);
    }
}
