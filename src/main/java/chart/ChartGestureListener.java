package chart;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.symetor.asia.market.widget.chart.MultiGraph;

/**
 * The GestureDetector listener of a MultiGraph: passes the press, long press, taps and double tap
 * on to the graph's gesture callback (app.global.GraphGestureListener shows the value indicator
 * on a long press).
 */
public final class ChartGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final MultiGraph graph;

    public ChartGestureListener(MultiGraph graph) {
        this.graph = graph;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        graph.gestureListener.onDown(event);
        return super.onDown(event);
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        graph.gestureListener.onLongPress(event);
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        graph.gestureListener.onSingleTapUp(event);
        return super.onSingleTapUp(event);
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        graph.gestureListener.onDoubleTap(event);
        return super.onDoubleTap(event);
    }
}
