/*
 * Gesture callbacks for a KLineGraph that turn touches into changes of its series range. A down
 * inside dragTouchRect starts a divider drag that resizes the chart areas. Otherwise moves and
 * flings shift the visible range, pinches widen or narrow it within limits, and taps hit the mode
 * or maximize targets. A long press sets longPressed, which blocks scrolling and scaling until
 * release. On release after a scroll, a 200 ms animator eases series.scale back to 0.
 */
package app.global;

import android.animation.ValueAnimator;
import android.text.TextPaint;
import android.view.MotionEvent;

import app.chart.KLineSeries;

import cn.belnorex.graph.helper.GestureCallback;
import cn.belnorex.graph.helper.GraphDrawer;

import app.util.CommonUtils;

public final class GraphTouchHandler extends GestureCallback {

    public boolean dragging;
    public float downX;
    public float downY;
    public float lastY;

    public final KLineGraph graph;

    public GraphTouchHandler(KLineGraph graph) {
        this.graph = graph;
        lastY = 0;
        dragging = false;
    }

    @Override
    public final void onDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        if (graph.dragTouchRect.contains(downX, downY) && graph.dragPercentEnabled) {
            dragging = true;
            lastY = event.getY();
        }
    }

    @Override
    public final void onFlingScroll(float translation) {
        if (!graph.longPressed && !dragging) {
            graph.requestDisallowParentIntercept(true);
            KLineGraph.scrollRange(graph, translation);
        }
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        graph.requestDisallowParentIntercept(true);
        graph.longPressed = true;
        onMove(event);
    }

    @Override
    public final void onMove(MotionEvent event) {
        // Mostly horizontal movement claims the gesture from the parent; mostly vertical movement
        // leaves it to the parent.
        if (Math.abs(event.getX() - downX) >
            Math.abs(event.getY() - downY)) {
            graph.requestDisallowParentIntercept(true);
        }

        if (graph.longPressed) {
            graph.invalidate();
        } else if (dragging && Math.abs(event.getY() - lastY) > 1f) {
            lastY = event.getY();
            // The finger's y as a fraction of the view height becomes the new top-area percent.
            graph.layoutRects(event.getY() / graph.bounds.height());
            graph.layoutRects();
            graph.invalidate();
        }
    }

    @Override
    public final void onScale(float distance) {
        if (graph.longPressed) return;
        graph.requestDisallowParentIntercept(true);
        float width = graph.topRect.width();
        KLineSeries range = graph.series;
        TextPaint textPaint = GraphDrawer.textPaint;
        // Converts pinch distance in pixels to candles: distance divided by the top area's width,
        // times the number of visible candles. Example: 60 px on a 600 px area showing 100 candles
        // gives 10.
        float candleDistance = distance / width * (range.endIndex - range.startIndex + 1);
        double magnitude = Math.abs(candleDistance);
        // a change between half and one candle counts as one more
        int outsideCount = (int) (magnitude > 0.5 && magnitude < 1.0
            ? candleDistance + Math.signum(candleDistance) : candleDistance);
        // A jump over 30 candles is replaced by 2, which also turns a large negative change into a
        // small narrowing step.
        if (Math.abs(outsideCount) > 30)
            outsideCount = 2;
        // A negative count widens the range on both sides, with the end clamped to the last item.
        // The change is applied only if fewer than 200 candles result and the start stays at 0 or
        // above.
        if (outsideCount < 0) {
            int newEndIndex = range.endIndex + Math.abs(outsideCount);
            if (newEndIndex > range.size() - 1) {
                newEndIndex = range.size() - 1;
            }
            int newStartIndex = range.startIndex - Math.abs(outsideCount);
            if (newEndIndex - newStartIndex + 1 < 200 &&
                newStartIndex >= 0) {
                range.startIndex = newStartIndex;
                range.endIndex = newEndIndex;
                graph.invalidate();
            }
        } else if (outsideCount > 0) {
            // A positive count narrows the range from both ends. Example: 0..99 with a count of 10
            // gives 10..89, which is 80 candles and is applied because more than 50 remain.
            int newEndIndex = range.endIndex - outsideCount;
            int newStartIndex = range.startIndex + outsideCount;
            int candleStickCount = newEndIndex - newStartIndex + 1;
            if (candleStickCount > 50 &&
                newEndIndex > newStartIndex) {
                range.startIndex = newStartIndex;
                range.endIndex = newEndIndex;
                graph.invalidate();
            }
        }
    }

    @Override
    public final void onScroll(float translation) {
        if (!graph.longPressed && !dragging) {
            if (KLineGraph.scrollRange(graph, translation)) {
                graph.requestDisallowParentIntercept(true);
                graph.series.count = 3;
            }
        }
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        float downX = event.getX();
        float downY = event.getY();
        // Only the first rectangle that contains the tap is tried; if its listener is missing, the
        // method returns false.
        if (graph.middleModeTouchRect.contains(downX, downY)) {
            if (graph.middleModeClickListener != null) {
                graph.middleModeClickListener.onClick(
                    graph
                );
                return true;
            }
        } else if (graph.bottomModeTouchRect.contains(downX, downY)) {
            if (graph.bottomModeClickListener != null) {
                graph.bottomModeClickListener.onClick(
                    graph
                );
                return true;
            }
        } else if (graph.maximizeEnabled && graph.middleMaximizeTouchRect.contains(
            downX, downY) && graph.landscapeMiddleMode != 0) {
            if (graph.minMaxListener != null) {
                graph.minMaxListener.accept(graph.landscapeMiddleMode);
                return true;
            }
        } else if (graph.maximizeEnabled && graph.bottomMaximizeTouchRect.contains(
            downX, downY) && graph.landscapeBottomMode != 0 &&
            graph.minMaxListener != null && !graph.bottomRect.isEmpty()) {
            graph.minMaxListener.accept(graph.landscapeBottomMode);
            return true;
        }
        return false;
    }

    @Override
    public final void onRelease() {
        graph.requestDisallowParentIntercept(false);
        graph.longPressed = false;
        dragging = false;

        graph.invalidate();
        // count 3 is set by onScroll after the range was moved
        if (graph.series.count == 3) {
            // An animator that is still running is not restarted.
            if (graph.animator == null || !graph.animator.isRunning()) {
                // Bouncing is enabled only when the offset exceeds 40 dp, the same threshold
                // FlingAnimatorListener checks.
                boolean bounceEnabled = graph.series.scale > CommonUtils.dpToPxRounded(40);
                graph.animator = ValueAnimator.ofFloat(graph.series.scale, 0);
                graph.animator.addUpdateListener(new FlingAnimatorListener(
                    graph, bounceEnabled));
                graph.animator.addListener(new AnimationEndListener(graph));
                graph.animator.setDuration(200);
                graph.animator.start();
            }
        }
    }
}
