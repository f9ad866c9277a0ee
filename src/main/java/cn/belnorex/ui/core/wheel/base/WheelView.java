/*
 * Draws a vertical picker from a BaseWheelAdapter and turns touch into a pixel scroll offset. A
 * GestureDetector moves scrollOffset directly on drags and hands flings to an OverScroller, which
 * computeScroll reads each frame. When motion stops, settle glides to the nearest row and then
 * reports the new index to the listener. setCurrentItem, onDataChanged and the size setters keep
 * selectedItem and scrollOffset in step by putting the selected row back in the middle; setAdapter
 * registers onDataChanged with the adapter's DataObserver.
 */
package cn.belnorex.ui.core.wheel.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

/**
 * A vertical wheel of items: the item in the middle row, between the two divider lines, is the
 * selected one. It is dragged and flung with the finger and always comes to rest on an item; the
 * listener hears of the item it rests on. A cyclic wheel runs round from the last item to the
 * first.
 */
public class WheelView extends View {

    public interface OnItemSelectedListener {
        /**
         * Receives the adapter position the wheel came to rest on. It is only called when that
         * position differs from the previous one.
         */
        void onItemSelected(int index);
    }

    /** Rows shown, the selected one in the middle. */
    private static final int VISIBLE_ITEMS = 7;

    private BaseWheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private String label;
    private float textSize;
    private float lineSpacingMultiplier = 1.6f;
    private int textColorOut = 0xFFA8A8A8;
    private int textColorCenter = 0xFF2A2A2A;
    private int dividerColor = 0xFFD5D5D5;

    /** Scroll position in pixels: item i sits in the middle at i * itemHeight. */
    private float scrollOffset;
    /**
     * The last index settled on or set. Between gestures, scrollOffset equals selectedItem times
     * itemHeight.
     */
    private int selectedItem;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * One Runnable instance is kept, so the same object that is registered can later be
     * unregistered; a fresh method reference would not match it in the observer's list.
     */
    private final Runnable dataChanged = this::onDataChanged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density / 2f));
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching down stops a running fling, so the finger catches the wheel where it
                // is.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which raises the offset and
                // brings later items into the middle.
                scrollOffset = clampOffset(scrollOffset + distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A cyclic wheel gets bounds so wide they never stop a fling. A plain wheel is
                // held between the first and last item.
                int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = cyclic ? Integer.MAX_VALUE / 2 : (int) maxOffset();
                // The velocity is negated because the offset moves opposite to the finger.
                scroller.fling(0, (int) scrollOffset, 0, (int) -velocityY, 0, 0, min, max);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setAdapter(BaseWheelAdapter adapter) {
        if (this.adapter != null) {
            // Unregistering the old adapter's observer stops its data changes from reaching this
            // view.
            this.adapter.dataObserver.unregister(dataChanged);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.dataObserver.register(dataChanged);
        }
        onDataChanged();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        // Switching cyclic off can leave a negative or oversized offset from free turning, so it
        // is pulled back into range.
        scrollOffset = clampOffset(scrollOffset);
        invalidate();
    }

    /** A unit drawn after the selected item, e.g. "年"; empty or null draws none. */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        if (size > 0) {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
            // The row height has just changed, so the offset is rebuilt from selectedItem to keep
            // the same item in the middle. requestLayout follows because the measured height
            // depends on the row height.
            scrollOffset = selectedItem * itemHeight();
            requestLayout();
            invalidate();
        }
    }

    /** Row height as a multiple of the text size. */
    public void setLineSpacingMultiplier(float multiplier) {
        if (multiplier > 0) {
            lineSpacingMultiplier = multiplier;
            scrollOffset = selectedItem * itemHeight();
            requestLayout();
            invalidate();
        }
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public int getCurrentItem() {
        return selectedItem;
    }

    /** Moves straight to the item, without calling the listener. */
    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        int count = itemCount();
        if (count == 0) {
            selectedItem = 0;
            scrollOffset = 0;
        } else {
            // An out-of-range index is clamped: with 5 items, 9 becomes 4 and -2 becomes 0.
            selectedItem = Math.max(0, Math.min(index, count - 1));
            scrollOffset = selectedItem * itemHeight();
        }
        invalidate();
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private float itemHeight() {
        return textSize * lineSpacingMultiplier;
    }

    private float maxOffset() {
        return Math.max(0, itemCount() - 1) * itemHeight();
    }

    private float clampOffset(float offset) {
        // A cyclic wheel with items is never clamped; indexAt wraps whatever offset it gets.
        if (cyclic && itemCount() > 0) {
            return offset;
        }
        return Math.max(0, Math.min(offset, maxOffset()));
    }

    private int indexAt(float offset) {
        int count = itemCount();
        if (count == 0) {
            return 0;
        }
        // Rounds to the nearest row. In cyclic mode that row is wrapped into range: with 5 items,
        // row -1 gives ((-1 % 5) + 5) % 5 = 4.
        int index = Math.round(offset / itemHeight());
        if (cyclic) {
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    private void onDataChanged() {
        int count = itemCount();
        // When the adapter shrank below the selection, the selection drops to the last item, or 0
        // with none. The listener is not told.
        if (selectedItem >= count) {
            selectedItem = Math.max(0, count - 1);
        }
        scrollOffset = selectedItem * itemHeight();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is seven rows plus padding; for example, a 76.8 px row gives 537 px
        // before padding.
        int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemCount() == 0) {
            return super.onTouchEvent(event);
        }
        // Asks the parent not to take over the drag, for example a scrolling container.
        getParent().requestDisallowInterceptTouchEvent(true);
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A finished scroller on release means no fling was started, so the wheel settles now.
        // Otherwise computeScroll settles it when the fling ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // computeScrollOffset stays true for the frame on which the animation ends, so that
            // frame still reaches settle.
            scrollOffset = clampOffset(scroller.getCurrY());
            if (scroller.isFinished()) {
                settle();
            } else {
                postInvalidateOnAnimation();
            }
            invalidate();
        }
    }

    /** Glides to the nearest item, then reports it once it is reached. */
    private void settle() {
        float height = itemHeight();
        // Worked example: a 76.8 px row and an offset of 100 give target 76.8 and distance (int)
        // -23.2 = -23. A 200 ms glide ends at 77. On the next call, (int) -0.2 = 0, so the offset
        // snaps to 76.8 and index 1 is reported.
        float target = Math.round(scrollOffset / height) * height;
        int distance = (int) (target - scrollOffset);
        if (distance != 0) {
            scroller.startScroll(0, (int) scrollOffset, 0, distance, 200);
            postInvalidateOnAnimation();
            return;
        }
        scrollOffset = target;
        int index = indexAt(scrollOffset);
        if (cyclic) {
            // Keeps the offset small so a cyclic wheel can turn on without end.
            scrollOffset = index * height;
        }
        if (index != selectedItem) {
            selectedItem = index;
            if (listener != null) {
                listener.onItemSelected(index);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemCount();
        float height = itemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;

        dividerPaint.setColor(dividerColor);
        canvas.drawLine(getPaddingLeft(), centerY - height / 2f, getWidth() - getPaddingRight(), centerY - height / 2f, dividerPaint);
        canvas.drawLine(getPaddingLeft(), centerY + height / 2f, getWidth() - getPaddingRight(), centerY + height / 2f, dividerPaint);
        if (count == 0) {
            return;
        }

        textPaint.setTextSize(textSize);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so this shift puts the text's visual centre on y rather than its
        // baseline.
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        int middle = Math.round(scrollOffset / height);
        // Half is 4, so 9 rows are drawn: the 7 visible ones plus one beyond each edge, which
        // covers rows sliding in during a scroll.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int row = middle - half; row <= middle + half; row++) {
            int index = row;
            if (cyclic) {
                index = ((row % count) + count) % count;
            } else if (row < 0 || row >= count) {
                continue;
            }
            float y = centerY + row * height - scrollOffset;
            // A row is painted in the centre colour, and gets the label, while it is within half a
            // row of the middle.
            boolean center = Math.abs(y - centerY) < height / 2f;
            textPaint.setColor(center ? textColorCenter : textColorOut);
            String text = adapter.getDisplayText(index);
            if (center && label != null && !label.isEmpty()) {
                text = text + label;
            }
            canvas.drawText(text, centerX, y + baselineShift, textPaint);
        }
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        // The minimum width is four text sizes; at 48 px that is 192 px.
        return Math.max(super.getSuggestedMinimumWidth(), (int) (textSize * 4));
    }
}
