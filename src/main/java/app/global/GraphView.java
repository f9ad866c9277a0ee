/*
 * Base view for charts split vertically into top, middle and bottom areas inside the padded
 * bounds. Touch events feed a GestureDetector and, when scalable, a ScaleGestureDetector; both
 * forward to the replaceable gestureHandler, and moves and releases go to it directly. The
 * GraphScroller runs fling and scroll motion, and computeScroll turns its position into per-frame
 * translations for the handler. Subclasses supply init, called at the end of construction, and
 * drawContent, called from onDraw.
 */
package app.global;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import cn.belnorex.graph.helper.GestureCallback;
import cn.belnorex.graph.view.SuperRect;

import app.util.CommonUtils;

import scroll.GraphScroller;

public abstract class GraphView extends View {
    public final SuperRect topRect;
    public final SuperRect middleRect;
    public final SuperRect bottomRect;
    public final SuperRect bounds;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG.
     */
    public final TextPaint paint = new TextPaint(1);

    public final GraphScroller scroller;
    /**
     * setGraphGestureListener substitutes an empty GestureCallback for null, so calls through this
     * field have a target.
     */
    public GestureCallback gestureHandler;

    public OnClickListener clickListener;
    public OnClickListener doubleClickListener;

    public MotionEvent lastMotionEvent;
    public boolean longPressable = true;
    public boolean scrollable = false;
    public boolean scalable = false;
    public boolean reversed = false;
    public float topRangePercent = 0.5f;

    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    public GraphView(Context context) {
        super(context);

        Context context2 = getContext();
        setClickable(true);
        topRect = new SuperRect();
        middleRect = new SuperRect();
        bottomRect = new SuperRect();
        bounds = new SuperRect();
        gestureHandler = new GestureCallback();
        GraphScroller scroller = new GraphScroller(context2);
        scroller.lastX = 0;
        scroller.flinging = false;
        this.scroller = scroller;
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener(this));
        gestureDetector = new GestureDetector(context2, new GestureListener(this));
        // init runs inside this constructor, before any subclass field initializers, so a
        // subclass's init cannot rely on its own initialized fields.
        init();
    }

    public final void requestDisallowParentIntercept(boolean b) {
        // Requires the view to be attached, because getParent() is null otherwise.
        getParent().requestDisallowInterceptTouchEvent(b);
    }

    @Override
    public final void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            GraphScroller scroller = this.scroller;
            // The scroller reports absolute positions, so only the delta since the last frame is
            // passed on, and lastX then advances. Example: currX 120 after lastX 90 sends 30.
            int translation = scroller.getCurrX() - scroller.lastX;
            scroller.lastX = scroller.getCurrX();
            if (this.scroller.flinging) {
                gestureHandler.onFlingScroll(translation);
            } else {
                gestureHandler.onScroll(translation);
            }
        }
    }

    public final void layoutRects(float percent) {
        this.topRangePercent = percent;
        // The top area takes at least 40% of the height, while topRangePercent keeps the raw
        // value.
        float topPercent = percent < 0.4f ? 0.4f : percent;
        float remainHeight = bounds.height() * topPercent;
        // When reversed, the remainder is split equally between middle and bottom; otherwise the
        // doubling gives the whole remainder to the middle. Example: height 1000 at 0.5 gives a
        // top of 500 and a middle of 250 when reversed, or 500 otherwise.
        float remainTopHeight = (bounds.height() - remainHeight) / 2;
        // The middle must fit its header plus 2 dp; if it cannot, the top shrinks so the middle,
        // and the bottom when reversed, get exactly that minimum.
        float minHeight = middleRect.headerHeight + CommonUtils.dpToPxRounded(2);
        if (reversed) {
            if (remainTopHeight <= minHeight) {
                remainHeight = bounds.height() - 2 * minHeight;
                remainTopHeight = minHeight;
            }
        } else {
            remainTopHeight = remainTopHeight * 2;
            if (remainTopHeight <= minHeight) {
                remainHeight = bounds.height() - minHeight;
                remainTopHeight = minHeight;
            }
        }
        topRect.set(
            bounds.left,
            bounds.top,
            bounds.right,
            bounds.top + remainHeight
        );
        middleRect.set(
            bounds.left,
            topRect.bottom,
            bounds.right,
            topRect.bottom + remainTopHeight
        );
        bottomRect.set(
            bounds.left,
            middleRect.bottom,
            bounds.right,
            bounds.bottom
        );
        // A 1 dp gap is cut from the bottom of the middle and bottom areas.
        int borderHeight = CommonUtils.dpToPxRounded(1);
        middleRect.bottom -= borderHeight;
        bottomRect.bottom -= borderHeight;
    }

    public MotionEvent getLastMotionEvent() {
        // Before any touch, a blank event is obtained, and each call creates a new object.
        return lastMotionEvent == null ? MotionEvent.obtain(
            0L, 0L, 0, 0f, 0f, 0f, 0f, 0, 0f, 0f, 0, 0
        ) : lastMotionEvent;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawContent(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        bounds.set(
            getPaddingLeft(),
            getPaddingTop(),
            w - getPaddingRight(),
            h - getPaddingBottom()
        );
        // The rects are recomputed from the stored percent on every size change, so a percent set
        // earlier takes effect at the first layout.
        layoutRects(topRangePercent);
    }

    public abstract void init();

    public abstract void drawContent(Canvas canvas);

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        this.lastMotionEvent = event;
        gestureDetector.onTouchEvent(event);
        if (this.scalable) {
            scaleDetector.onTouchEvent(event);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP: {
                gestureHandler.onRelease();
                break;
            }
            // Cancel and outside end a gesture the same way a lift does, so the handler's release
            // logic runs for them too.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                gestureHandler.onRelease();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                gestureHandler.onMove(event);
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setLongPressable(boolean flag) {
        this.longPressable = flag;
    }

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    public void setScrollable(boolean flag) {
        this.scrollable = flag;
    }

    public void setDoubleClickListener(OnClickListener l) {
        this.doubleClickListener = l;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Overridden to store the listener rather than register it with View, so clicks reach it
        // only through the gesture listener's single-tap path.
        this.clickListener = l;
    }

    public void setGraphGestureListener(GestureCallback handler) {
        if (handler == null) {
            this.gestureHandler = new GestureCallback();
        } else {
            this.gestureHandler = handler;
        }
    }

    public void setTopRangePercent(float topRangePercent) {
        this.topRangePercent = topRangePercent;
    }
}
