/*
 * Turns GestureDetector callbacks on a GraphView into calls on its gestureHandler and listeners. A
 * down stops any running scroller animation. A long press is passed on only when longPressable,
 * and fling and scroll move content only when scrollable. A single tap reaches the click listener
 * only if the handler did not consume it.
 */
package app.global;

import android.view.GestureDetector;
import android.view.MotionEvent;

import scroll.GraphScroller;

public final class GestureListener extends GestureDetector.SimpleOnGestureListener {

    public final GraphView graph;
    public GestureListener(GraphView graph) {
        this.graph = graph;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        graph.scroller.abortAnimation();
        graph.gestureHandler.onDown(event);
        return super.onDown(event);
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        if (graph.doubleClickListener != null) graph.doubleClickListener.onClick(graph);
        return super.onDoubleTap(event);
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        if (!graph.longPressable) return;
        graph.gestureHandler.onLongPress(e);
    }

    @Override
    public final boolean onFling(MotionEvent downEvent, MotionEvent moveEvent,
                           final float velocityX, float velocityY) {
        if (graph.scrollable) {
            GraphScroller scroller = graph.scroller;
            int velocity = (int) velocityX;
            // lastX is reset because computeScroll takes each step as currX minus lastX, and the
            // fling starts at 0.
            scroller.lastX = 0;
            scroller.flinging = true;
            // The bounds allow travel only in the fling direction: a negative velocity may run
            // down to Integer.MIN_VALUE but not past 0, and a positive one runs up from 0.
            if (velocity < 0) {
                scroller.fling(0, 0, velocity, 0, Integer.MIN_VALUE, 0, 0, 0);
            } else {
                scroller.fling(0, 0, velocity, 0, 0, Integer.MAX_VALUE, 0, 0);
            }
        }
        return super.onFling(downEvent, moveEvent, velocityX, velocityY);
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        if (!graph.gestureHandler.onSingleTapUp(e))
            if (graph.clickListener != null) graph.clickListener.onClick(graph);
        return super.onSingleTapUp(e);
    }

    @Override
    public final boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent,
                            float distanceX, float distanceY) {
        if (graph.scrollable) {
            // distanceX is the old position minus the new one, so it is negated to pass the
            // finger's own movement.
            graph.gestureHandler.onScroll(-distanceX);
        }
        return super.onScroll(downEvent, moveEvent, distanceX, distanceY);
    }
}
