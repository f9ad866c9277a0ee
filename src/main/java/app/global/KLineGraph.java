/*
 * Draws a candlestick chart in three stacked areas: a price area (topRect) drawn by a
 * KLineMaRenderer, and middle and bottom indicator areas drawn by renderers looked up by mode key
 * in a SparseArray. init builds the renderers, the icon rectangles and an empty KLineSeries,
 * onSizeChanged calls layoutRects to place the icons and their enlarged touch areas, and
 * drawContent repairs the visible range, finds its extremes and draws. The series' startIndex and
 * endIndex are the shared state: scrollRange shifts them and drawContent resets them when they no
 * longer fit the data. Highlight points from the middle renderer are handed to the main renderer
 * before it draws.
 */
package app.global;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.Pair;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.util.Consumer;

import cn.belnorex.graph.R;
import cn.belnorex.graph.entity.KLineEntity;
import cn.belnorex.graph.helper.AnimationCallback;
import cn.belnorex.graph.helper.GraphLoadListener;
import cn.belnorex.graph.helper.GraphMoveListener;
import cn.belnorex.graph.helper.PreferenceUtils;
import cn.belnorex.graph.view.SuperRect;

import app.chart.ChartConfig;
import app.chart.KLineSeries;
import app.chart.SecurityKey;
import app.chart.indicator.BollRenderer;
import app.chart.indicator.IndicatorRenderer;
import app.chart.indicator.KLineMaRenderer;
import app.chart.indicator.KLineVolumeRenderer;
import app.chart.indicator.KdjRenderer;
import app.chart.indicator.MacdRenderer;
import app.chart.indicator.RsiRenderer;

import app.util.CommonUtils;

import java.util.List;

public final class KLineGraph extends GraphView {
    /**
     * While true, drawContent passes the entry under mainRenderer's cursor to graphMoveListener;
     * while false it passes null.
     */
    public boolean longPressed;
    /**
     * Keyed by mode number; portraitMode, landscapeMiddleMode and landscapeBottomMode must each be
     * a key put in init, since SparseArray.get returns null for an absent key.
     */
    public SparseArray<IndicatorRenderer> renderers;
    public KLineMaRenderer mainRenderer;
    public RectF dragRect;
    public RectF topMaximizeRect;
    public RectF middleMaximizeRect;
    public RectF bottomMaximizeRect;
    public RectF middleModeRect;
    public RectF bottomModeRect;
    /**
     * The five touch rectangles are copies of the drawn icon rectangles, grown by 10dp in
     * layoutRects; the two maximize ones are emptied when the middle area is too short.
     */
    public RectF dragTouchRect;
    public RectF middleMaximizeTouchRect;
    public RectF bottomMaximizeTouchRect;
    public RectF middleModeTouchRect;
    public RectF bottomModeTouchRect;
    public ValueAnimator animator;
    public AnimationResumer animationResumer;
    public GraphLoadListener loadingListener;
    public Bitmap dragBitmap;
    public Bitmap maximizeBitmap;
    public GraphMoveListener<KLineEntity> graphMoveListener;
    public View.OnClickListener middleModeClickListener;
    public View.OnClickListener bottomModeClickListener;
    public Consumer<Integer> minMaxListener;
    public ChartConfig themeModel;
    public KLineSeries series;
    /**
     * When true, the middle area uses portraitMode instead of landscapeMiddleMode; the bottom area
     * always uses landscapeBottomMode.
     */
    public boolean portrait;
    public int portraitMode;
    public int landscapeMiddleMode;
    public int landscapeBottomMode;
    /**
     * Held in pixels; setLeftPadding converts from dp, and the value takes effect at the next
     * layoutRects.
     */
    public int leftPadding;
    public boolean maximizeEnabled;
    public boolean topMaximizeEnabled;
    public boolean dragPercentEnabled;

    public KLineGraph(Context context) {
        super(context);
    }

    /**
     * Draws only when the series has entries; on the first draw after init the -1 indices fail the
     * range check and are replaced by the latest entries.
     */
    @Override
    public final void drawContent(Canvas canvas) {
        KLineSeries kLineSeries = this.series;
        // An empty series returns before anything is drawn, so entryAt(startIndex) is never called on an
        // empty list.
        if (kLineSeries.entryCount() == 0) {
            return;
        }
        if (kLineSeries.startIndex < 0 || kLineSeries.endIndex > kLineSeries.entryCount() - 1) {
            // an invalid visible range falls back to the latest 70 entries
            int size = kLineSeries.entryCount();
            // With 40 entries the range becomes 0..39; with 200 entries it becomes 130..199.
            if (size < 70) {
                kLineSeries.startIndex = 0;
                kLineSeries.endIndex = size - 1;
            } else {
                kLineSeries.startIndex = size - 70;
                kLineSeries.endIndex = size - 1;
            }
        }
        // minValue ends up as the lowest low and maxValue as the highest high in the visible range.
        KLineEntity firstEntity = (KLineEntity) kLineSeries.entryAt(kLineSeries.startIndex);
        kLineSeries.minValue = firstEntity.lowest;
        kLineSeries.maxValue = firstEntity.highest;
        int startIndex = kLineSeries.startIndex;
        // minIndex and maxIndex start at startIndex and track the indices of the lowest low and the
        // highest high.
        kLineSeries.minIndex = startIndex;
        kLineSeries.maxIndex = startIndex;
        // maxVolume ends up as the largest visible volume.
        kLineSeries.maxVolume = firstEntity.volume;
        // scan the visible entries for the lowest price, highest price and largest volume
        for (int index = startIndex; index <= kLineSeries.endIndex; index++) {
            KLineEntity entity = (KLineEntity) kLineSeries.entryAt(index);
            double lowest = entity.lowest;
            // Strict comparisons keep the first index on ties, so lows 5, 3, 3 leave minIndex at
            // the first 3.
            if (lowest < kLineSeries.minValue) {
                kLineSeries.minValue = lowest;
                kLineSeries.minIndex = index;
            }
            double highest = entity.highest;
            if (highest > kLineSeries.maxValue) {
                kLineSeries.maxValue = highest;
                kLineSeries.maxIndex = index;
            }
            double volume = entity.volume;
            if (volume > kLineSeries.maxVolume) {
                kLineSeries.maxVolume = volume;
            }
        }
        // themeModel must be set through setKThemeModel before the first draw with data, as its
        // background color is read here.
        int backgroundColor = this.themeModel.backgroundColor;
        Paint paint = this.paint;
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        SuperRect topRect = this.topRect;
        // The top background stops above the footer strip of footerHeight pixels.
        canvas.drawRect(topRect.left, topRect.top, topRect.right, topRect.bottom - topRect.footerHeight, paint);
        paint.setColor(backgroundColor);
        canvas.drawRect(this.middleRect, paint);
        paint.setColor(backgroundColor);
        canvas.drawRect(this.bottomRect, paint);
        MotionEvent lastMotionEvent = getLastMotionEvent();
        IndicatorRenderer middleRenderer = this.portrait ? this.renderers.get(this.portraitMode) : this.renderers.get(this.landscapeMiddleMode);
        // The middle renderer draws before the main renderer so its highlight points from this
        // frame are ready for the hand-over below.
        middleRenderer.drawWithTouch(canvas, this.middleRect, this.series, lastMotionEvent, this.longPressed);
        IndicatorRenderer bottomRenderer = this.renderers.get(this.landscapeBottomMode);
        bottomRenderer.drawWithTouch(canvas, this.bottomRect, this.series, lastMotionEvent, this.longPressed);
        List<Pair<Integer, Double>> list = middleRenderer.highlightPoints;
        // A null list leaves the main renderer's previous points in place instead of clearing
        // them.
        if (list != null) {
            this.mainRenderer.highlightPoints = list;
        }
        this.mainRenderer.drawWithTouch(canvas, this.topRect, this.series, lastMotionEvent, this.longPressed);
        GraphMoveListener<KLineEntity> graphMoveListener = this.graphMoveListener;
        if (graphMoveListener != null) {
            if (this.longPressed) {
                int cursorIndex = this.mainRenderer.cursorIndex;
                KLineSeries kLineSeries2 = this.series;
                // An out-of-range cursor sends nothing at all, not null, so the listener keeps the
                // last entry it got.
                if (kLineSeries2 != null && cursorIndex >= 0 && cursorIndex < kLineSeries2.entryCount()) {
                    this.graphMoveListener.accept((KLineEntity) this.series.entryAt(cursorIndex));
                }
            } else {
                graphMoveListener.accept(null);
            }
        }
        // Icons are drawn last so they sit on top of the renderers' output.
        paint.setAntiAlias(true);
        if (this.dragPercentEnabled) {
            canvas.drawBitmap(this.dragBitmap, null, this.dragRect, paint);
        }
        if (this.maximizeEnabled) {
            // Mode 0 gets no maximize icon, and an icon whose touch area layoutRects emptied is
            // not drawn either.
            if (this.landscapeMiddleMode != 0 && !this.middleMaximizeTouchRect.isEmpty()) {
                canvas.drawBitmap(this.maximizeBitmap, null, this.middleMaximizeRect, paint);
            }
            if (this.landscapeBottomMode != 0 && !this.bottomMaximizeTouchRect.isEmpty() && !this.bottomRect.isEmpty()) {
                canvas.drawBitmap(this.maximizeBitmap, null, this.bottomMaximizeRect, paint);
            }
        }
        if (this.topMaximizeEnabled) {
            canvas.drawBitmap(this.maximizeBitmap, null, this.topMaximizeRect, paint);
        }
    }

    @Override
    public final void init() {
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(null, R.styleable.TechniqueGraph);
        int dragNormal = R.styleable.TechniqueGraph_dragNormal;
        this.dragBitmap = BitmapFactory.decodeResource(getResources(), obtainStyledAttributes.getResourceId(dragNormal, 0));
        this.maximizeBitmap = BitmapFactory.decodeResource(getResources(), obtainStyledAttributes.getResourceId(dragNormal, 0));
        obtainStyledAttributes.recycle();
        // The middle-area mode used in portrait is restored from the stored
        // "portrait_picker_index" preference.
        this.portraitMode = ((Integer) PreferenceUtils.getPref(0, "portrait_picker_index")).intValue();
        setLongPressable(true);
        setScrollable(true);
        setScalable(true);
        this.dragRect = new RectF();
        this.topMaximizeRect = new RectF();
        this.middleMaximizeRect = new RectF();
        this.bottomMaximizeRect = new RectF();
        this.middleModeRect = new RectF();
        this.bottomModeRect = new RectF();
        this.dragTouchRect = new RectF();
        this.middleMaximizeTouchRect = new RectF();
        this.bottomMaximizeTouchRect = new RectF();
        this.middleModeTouchRect = new RectF();
        this.bottomModeTouchRect = new RectF();
        this.leftPadding = CommonUtils.dpToPxRounded(50.0f);
        KLineSeries kLineSeries = new KLineSeries();
        // The -1 values mark a series with no range yet; drawContent replaces the indices once
        // data arrives.
        kLineSeries.startIndex = -1;
        kLineSeries.endIndex = -1;
        kLineSeries.minIndex = -1;
        kLineSeries.maxIndex = -1;
        kLineSeries.maxValue = -1.0d;
        kLineSeries.minValue = -1.0d;
        kLineSeries.maxVolume = -1.0d;
        // count 1 leaves applyFlingVelocity inactive; it only acts when count is 3.
        kLineSeries.count = 1;
        kLineSeries.scale = 0.0f;
        this.series = kLineSeries;
        this.renderers = new SparseArray<>(8);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG; the same TextPaint is shared by all six renderers.
        TextPaint textPaint = new TextPaint(1);
        // Keys 0 to 4 are the valid mode values for setMiddleMode and the three mode fields.
        this.renderers.put(0, new KLineVolumeRenderer(textPaint));
        this.renderers.put(2, new BollRenderer(textPaint));
        this.renderers.put(3, new KdjRenderer(textPaint));
        this.renderers.put(1, new MacdRenderer(textPaint));
        this.renderers.put(4, new RsiRenderer(textPaint));
        this.mainRenderer = new KLineMaRenderer(textPaint);
        setGraphGestureListener(new GraphTouchHandler(this));
        this.animationResumer = new AnimationResumer();
    }

    /**
     * Adds leftPadding to the current left edges rather than setting them, so each call moves
     * those edges further right by the padding.
     */
    public final void layoutRects() {
        RectF topRect = this.topRect;
        float padding = this.leftPadding;
        topRect.left = topRect.left + padding;
        RectF middleRect = this.middleRect;
        middleRect.left += padding;
        this.bottomRect.left += padding;
        this.topRect.footerHeight = CommonUtils.dpToPxRounded(18.0f);
        SuperRect superRect = this.topRect;
        float contentBottom = superRect.bottom - superRect.footerHeight;
        float middleTop = this.middleRect.top;
        float right = superRect.right;
        // The drag icon is as wide as the gap between the top content bottom and the middle top,
        // plus 5dp; for contentBottom 400, middleTop 430, right 1000 and 5dp as 15px it spans x
        // 955..1000, y 400..430.
        float dragLeft = (right - (middleTop - contentBottom)) - CommonUtils.dpToPxRounded(5.0f);
        this.dragRect.set(dragLeft, contentBottom, right, middleTop);
        // Each maximize icon is 23dp wide and 17dp tall at the bottom-right of its area; the top
        // one sits just above the footer strip.
        this.topMaximizeRect.set(this.topRect.right - CommonUtils.dpToPxRounded(23.0f), (this.topRect.bottom - this.topRect.footerHeight) - CommonUtils.dpToPxRounded(17.0f), this.topRect.right, this.topRect.bottom - this.topRect.footerHeight);
        this.middleMaximizeRect.set(this.middleRect.right - CommonUtils.dpToPxRounded(23.0f), this.middleRect.bottom - CommonUtils.dpToPxRounded(17.0f), this.middleRect.right, this.middleRect.bottom);
        this.bottomMaximizeRect.set(this.bottomRect.right - CommonUtils.dpToPxRounded(23.0f), this.bottomRect.bottom - CommonUtils.dpToPxRounded(17.0f), this.bottomRect.right, this.bottomRect.bottom);
        // The mode buttons take the middle area's header height when it is positive, else 50dp,
        // and the bottom button reuses that height.
        float modeHeight = CommonUtils.dpToPxRounded(50.0f);
        SuperRect superRect2 = this.middleRect;
        float headerHeight = superRect2.headerHeight;
        if (headerHeight > 0.0f) {
            modeHeight = headerHeight;
        }
        this.middleModeRect.set(superRect2.left, superRect2.top, superRect2.left + CommonUtils.dpToPxRounded(50.0f), this.middleRect.top + modeHeight);
        RectF modeRect = this.bottomModeRect;
        RectF bottomRect = this.bottomRect;
        float bottomLeft = bottomRect.left;
        modeRect.set(bottomLeft, bottomRect.top, CommonUtils.dpToPxRounded(50.0f) + bottomLeft, this.bottomRect.top + modeHeight);
        // touch areas extend 10dp beyond the drawn icons
        float touchInset = -CommonUtils.dpToPxRounded(10.0f);
        // Touch areas are copied before being grown, so the drawn icons keep their size.
        this.dragTouchRect.set(this.dragRect);
        this.middleMaximizeTouchRect.set(this.middleMaximizeRect);
        this.bottomMaximizeTouchRect.set(this.bottomMaximizeRect);
        this.middleModeTouchRect.set(this.middleModeRect);
        this.bottomModeTouchRect.set(this.bottomModeRect);
        this.dragTouchRect.inset(touchInset, touchInset);
        this.middleModeTouchRect.inset(touchInset, touchInset);
        this.bottomModeTouchRect.inset(touchInset, touchInset);
        SuperRect superRect3 = this.middleRect;
        // Maximize touch areas stay only when the middle body is taller than its header: height
        // 120 with header 40 gives 80 > 40 and keeps them, height 70 gives 30 and empties both,
        // which also hides both icons in drawContent.
        if (superRect3.height() - superRect3.headerHeight > superRect3.headerHeight) {
            this.middleMaximizeTouchRect.inset(touchInset, touchInset);
            this.bottomMaximizeTouchRect.inset(touchInset, touchInset);
        } else {
            this.middleMaximizeTouchRect.setEmpty();
            this.bottomMaximizeTouchRect.setEmpty();
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The icon and touch rectangles are rebuilt on every size change.
        layoutRects();
    }

    public void setBottomModeClickListener(View.OnClickListener onClickListener) {
        this.bottomModeClickListener = onClickListener;
    }

    public void setCandleType(int i) {
        this.mainRenderer.setLabelMode(i);
    }

    public void setDragBitmap(Bitmap bitmap) {
        this.dragBitmap = bitmap;
    }

    public void setDragPercentEnabled(boolean dragPercentEnabled) {
        this.dragPercentEnabled = dragPercentEnabled;
    }

    public void setGraphMoveListener(GraphMoveListener<KLineEntity> graphMoveListener) {
        this.graphMoveListener = graphMoveListener;
    }

    /**
     * The theme goes to the main renderer and to every indicator renderer, so all areas share one
     * color set.
     */
    public void setKThemeModel(ChartConfig chartConfig) {
        this.themeModel = chartConfig;
        this.mainRenderer.styleColors = chartConfig;
        SparseArray<IndicatorRenderer> sparseArray = this.renderers;
        if (sparseArray != null) {
            for (int i = 0; i < sparseArray.size(); i++) {
                this.renderers.valueAt(i).styleColors = chartConfig;
            }
        }
    }

    public void setLeftPadding(float f) {
        this.leftPadding = CommonUtils.dpToPxRounded(f);
    }

    public void setMaximizeBitmap(Bitmap bitmap) {
        this.maximizeBitmap = bitmap;
    }

    public void setMaximizeEnabled(boolean maximizeEnabled) {
        this.maximizeEnabled = maximizeEnabled;
    }

    public void setMiddleModeClickListener(View.OnClickListener onClickListener) {
        this.middleModeClickListener = onClickListener;
    }

    public void setMinMaxListener(Consumer<Integer> consumer) {
        this.minMaxListener = consumer;
    }

    public void setOverLoadingListener(GraphLoadListener graphLoadListener) {
        this.loadingListener = graphLoadListener;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    /**
     * Every renderer, main and indicator alike, gets the same security key.
     */
    public void setSecurityInfo(SecurityKey securityKey) {
        this.mainRenderer.indicatorInfo = securityKey;
        int size = this.renderers.size();
        for (int i = 0; i < size; i++) {
            this.renderers.valueAt(i).indicatorInfo = securityKey;
        }
    }

    public void setTechniqueDataList(List<KLineEntity> list) {
        // Stops a running fling so it does not keep moving the range over the new list; the range
        // itself is kept and drawContent resets it only if it no longer fits.
        this.scroller.abortAnimation();
        this.series.dataList = list;
        invalidate();
    }

    public void setTopMaximizeEnabled(boolean topMaximizeEnabled) {
        this.topMaximizeEnabled = topMaximizeEnabled;
    }

    /**
     * waiting starts true and turns false on resumeAnimation, which resumes the animator only when
     * one exists and is paused.
     */
    public final class AnimationResumer implements AnimationCallback {

        public boolean waiting = true;

        public final void resumeAnimation() {
            this.waiting = false;
            ValueAnimator valueAnimator = KLineGraph.this.animator;
            if (valueAnimator == null || !valueAnimator.isPaused()) {
                return;
            }
            KLineGraph.this.animator.resume();
        }
    }

    /**
     * Shifts the visible range by the number of entries covered by the given distance.
     * Returns true when the range hit either end of the data.
     */
    public static boolean scrollRange(KLineGraph kLineGraph, float distance) {
        KLineSeries kLineSeries = kLineGraph.series;
        int visibleSpan = kLineSeries.endIndex - kLineSeries.startIndex;
        // Converts pixels to entries: with a top width of 700 and 70 visible entries, distance 15
        // gives 1.5 entries.
        float width = (distance / kLineGraph.topRect.width()) * (visibleSpan + 1);
        double abs = Math.abs(width);
        // Fractions above 0.5 and below 1 are pushed past 1 before truncation, so 0.7 becomes 1.7
        // and shifts one entry, while 0.4 shifts none; a positive shift moves the range to earlier
        // entries.
        int shift = (int) ((abs <= 0.5d || abs >= 1.0d) ? width : width + Math.signum(width));
        boolean hitEnd = true;
        if (shift < 0) {
            KLineSeries kLineSeries2 = kLineGraph.series;
            // Past the last entry the range is pinned to the end with its span unchanged, the
            // fling is stopped and applyFlingVelocity gets the distance.
            if (kLineSeries2.endIndex - shift > kLineSeries2.entryCount() - 1) {
                kLineGraph.scroller.abortAnimation();
                kLineGraph.applyFlingVelocity(distance);
                KLineSeries kLineSeries3 = kLineGraph.series;
                // The offset keeps the span width unchanged while aligning endIndex to entryCount() - 1.
                int offset = (kLineSeries3.entryCount() - 1) - kLineSeries3.endIndex;
                kLineSeries3.endIndex += offset;
                kLineSeries3.startIndex += offset;
            } else {
                KLineSeries kLineSeries4 = kLineGraph.series;
                // A normal move resets count to 1, so applyFlingVelocity stays inactive until
                // count is 3 again.
                kLineSeries4.count = 1;
                kLineSeries4.endIndex -= shift;
                kLineSeries4.startIndex -= shift;
                hitEnd = false;
            }
        } else if (shift > 0) {
            KLineSeries kLineSeries5 = kLineGraph.series;
            if (kLineSeries5.startIndex - shift < 0) {
                kLineGraph.scroller.abortAnimation();
                kLineGraph.applyFlingVelocity(distance);
                KLineSeries kLineSeries6 = kLineGraph.series;
                // Past index 0 the range is pinned to the start, keeping its span.
                int offset = -kLineSeries6.startIndex;
                kLineSeries6.endIndex += offset;
                kLineSeries6.startIndex += offset;
            } else {
                kLineSeries5.count = 1;
                kLineSeries5.startIndex -= shift;
                kLineSeries5.endIndex -= shift;
                hitEnd = false;
            }
        } else {
            // A shift of zero moves nothing but still redraws.
            hitEnd = false;
        }
        kLineGraph.invalidate();
        return hitEnd;
    }

    /**
     * Only has an effect when count is 3; scale grows by half the distance while |scale| is at
     * most 50, then by a tenth (scale 40, distance 20 gives 50).
     */
    public final void applyFlingVelocity(float distance) {
        KLineSeries kLineSeries = this.series;
        if (kLineSeries.count == 3) {
            float abs = Math.abs(kLineSeries.scale);
            float factor = 0.1f;
            if (abs <= 50.0f) {
                factor = 0.5f;
            }
            kLineSeries.scale = (distance * factor) + kLineSeries.scale;
        }
    }

    public int getLandscapeBottomMode() {
        return this.landscapeBottomMode;
    }

    public int getLandscapeMiddleMode() {
        return this.landscapeMiddleMode;
    }

    public List<KLineEntity> getList() {
        return this.series.entryList();
    }

    /**
     * Clears the main renderer's moving-average values and each indicator renderer's state, then
     * redraws.
     */
    public final void resetRenderers() {
        this.mainRenderer.setMaValues(null);
        for (int i = 0; i < this.renderers.size(); i++) {
            this.renderers.valueAt(i).reset();
        }
        invalidate();
    }

    public final void setMiddleMode(int mode, int drawMode) {
        this.mainRenderer.drawMode = drawMode;
        // mode must be a key in renderers; only landscapeMiddleMode is updated, so in portrait the
        // middle area keeps using portraitMode.
        this.renderers.get(mode).drawMode = drawMode;
        this.landscapeMiddleMode = mode;
        invalidate();
    }
}
