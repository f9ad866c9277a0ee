/*
 * Routes long-press, release and scroll gestures to one chart view, chosen by type: 0 treats the
 * view as a TimesGraph and uses its longPressed flag, and any other value treats it as a
 * MultiGraph and uses its indicatorVisible flag. A long press sets the flag, stops the parent from
 * intercepting the touch stream and then calls onScroll, which redraws only while the flag is set.
 * Release lifts the parent block and redraws once if the flag was on, so the cursor is cleared.
 * The flag on the view is the only state carried from one gesture call to the next.
 */
package app.global;

import android.view.MotionEvent;
import android.view.View;

import cn.belnorex.graph.helper.GestureCallback;
import cn.belnorex.logger.Logs;

import com.symetor.asia.market.widget.chart.MultiGraph;

/**
 * Gesture callback for a TimesGraph (type 0) or a MultiGraph (any other type).
 */
public final class GraphGestureListener extends GestureCallback {

    /**
     * Decides the cast in every callback, so it must match the view's class, or the first gesture
     * throws ClassCastException.
     */
    public final int type;

    public final View view;

    public GraphGestureListener(int i, View view) {
        this.type = i;
        this.view = view;
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
        switch (type) {
            case 0:
                Logs.LogWriter.info("onLongPress", new Object[0]);
                TimesGraph timesGraph = (TimesGraph) view;
                timesGraph.longPressed = true;
                timesGraph.requestDisallowParentIntercept(true);
                // Calling onScroll right after the flag is set draws the first cursor frame at the
                // press point, not only on the next move.
                onScroll(motionEvent);
                return;
            default:
                MultiGraph multiGraph = (MultiGraph) view;
                multiGraph.indicatorVisible = true;
                // requestDisallowInterceptTouchEvent(true) keeps the parent from taking the touch
                // stream while the indicator is dragged; onRelease passes false to give it back.
                multiGraph.getParent().requestDisallowInterceptTouchEvent(true);
                onScroll(motionEvent);
                return;
        }
    }

    @Override
    public final void onRelease() {
        switch (type) {
            case 0:
                TimesGraph timesGraph = (TimesGraph) view;
                timesGraph.requestDisallowParentIntercept(false);
                // Invalidating only when the flag was set avoids a redraw on releases that
                // followed a plain touch or scroll.
                if (timesGraph.longPressed) {
                    timesGraph.longPressed = false;
                    timesGraph.invalidate();
                }
                return;
            default:
                MultiGraph multiGraph = (MultiGraph) view;
                multiGraph.getParent().requestDisallowInterceptTouchEvent(false);
                if (multiGraph.indicatorVisible) {
                    multiGraph.indicatorVisible = false;
                    multiGraph.invalidate();
                }
                return;
        }
    }

    @Override
    public final void onScroll(MotionEvent motionEvent) {
        switch (type) {
            case 0:
                TimesGraph timesGraph = (TimesGraph) view;
                // Scrolls with no long press in progress cause no redraw here.
                if (timesGraph.longPressed) {
                    timesGraph.invalidate();
                }
                return;
            default:
                MultiGraph multiGraph = (MultiGraph) view;
                if (multiGraph.indicatorVisible) {
                    multiGraph.invalidate();
                }
                return;
        }
    }
}
