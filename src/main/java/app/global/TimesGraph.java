/*
 * Draws a time-share chart with a price area (topRect) and a volume area (middleRect), both
 * rendered from one PriceRange. Each draw outlines both areas and three horizontal guide lines in
 * highlightColor, with the right edge pulled in by highlightScale, recomputes the range, then lets
 * TimeShareRenderer and TimeVolumeRenderer draw with the last touch event and the longPressed
 * flag. A GraphGestureListener of type 0 sets and clears longPressed; while it is set, the entry
 * under the price renderer's cursor goes to graphMoveListener, otherwise null does.
 */
package app.global;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.MotionEvent;

import cn.belnorex.graph.R;
import cn.belnorex.graph.entity.TimesEntity;
import cn.belnorex.graph.helper.GraphMoveListener;
import cn.belnorex.graph.view.SuperRect;
import cn.belnorex.logger.Logs;

import app.chart.ChartConfig2;
import app.chart.PriceRange;
import app.chart.SecurityKey;
import app.chart.indicator.TimeShareRenderer;
import app.chart.indicator.TimeVolumeRenderer;
import app.chart.indicator.TouchRenderer;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class TimesGraph extends GraphView {
    public int highlightColor;
    /**
     * Fraction of each area's width cut from the right of the outlines and guide lines.
     */
    public float highlightScale;
    /**
     * Set by the type-0 GraphGestureListener on long press and cleared on release.
     */
    public boolean longPressed;
    public GraphMoveListener<TimesEntity> graphMoveListener;
    public TimeShareRenderer timeShareRenderer;
    public TimeVolumeRenderer volumeRenderer;
    public PriceRange graphData;

    public TimesGraph(Context context) {
        super(context);
    }

    @Override
    public final void drawContent(Canvas canvas) {
        RectF rectF = this.topRect;
        float topLeft = rectF.left;
        float topRight = rectF.right;
        float scale = this.highlightScale;
        // With left 0, right 400 and scale 0.25 the outline ends at 300; scale 0 uses the full
        // width.
        float topHighlightRight = topRight - ((topRight - topLeft) * scale);
        RectF rectF2 = this.middleRect;
        float middleLeft = rectF2.left;
        float middleRight = rectF2.right;
        float middleHighlightRight = middleRight - ((middleRight - middleLeft) * scale);
        Paint paint = this.paint;
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.highlightColor);
        // The 1dp stroke also insets the lines and outlines horizontally so they are not clipped
        // at the edges.
        float strokeWidth = CommonUtils.dpToPxRounded(1.0f);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // grid lines at a quarter, half and three quarters of the top area
        RectF rectF3 = this.topRect;
        float lineLeft = rectF3.left + strokeWidth;
        // Guide lines sit at a quarter, half and three quarters of the top area's height.
        float quarterY = rectF3.top + (rectF3.height() / 4.0f);
        float lineRight = topHighlightRight - strokeWidth;
        RectF rectF4 = this.topRect;
        canvas.drawLine(lineLeft, quarterY, lineRight, rectF4.top + (rectF4.height() / 4.0f), paint);
        RectF rectF5 = this.topRect;
        canvas.drawLine(rectF5.left + strokeWidth, rectF5.top + (rectF5.height() / 2.0f), lineRight, (rectF5.height() / 2.0f) + rectF5.top, paint);
        RectF rectF6 = this.topRect;
        canvas.drawLine(rectF6.left + strokeWidth, rectF6.top + ((rectF6.height() * 3.0f) / 4.0f), lineRight, ((rectF6.height() * 3.0f) / 4.0f) + rectF6.top, paint);
        SuperRect superRect = this.topRect;
        // The top outline stops above the footer strip.
        canvas.drawRect(superRect.left + strokeWidth, superRect.top, topHighlightRight - strokeWidth, superRect.bottom - superRect.footerHeight, paint);
        RectF rectF7 = this.middleRect;
        canvas.drawRect(rectF7.left + strokeWidth, rectF7.top, middleHighlightRight - strokeWidth, rectF7.bottom, paint);
        // Recomputed before the renderers draw so they scale to the current data.
        this.graphData.computeRange();
        MotionEvent lastMotionEvent = getLastMotionEvent();
        TouchRenderer priceRenderer = this.timeShareRenderer;
        priceRenderer.onTouch(canvas, this.topRect, this.graphData, lastMotionEvent, this.longPressed);
        TouchRenderer volume = this.volumeRenderer;
        volume.onTouch(canvas, this.middleRect, this.graphData, lastMotionEvent, this.longPressed);
        GraphMoveListener<TimesEntity> listener = this.graphMoveListener;
        if (listener != null) {
            // With no long press the listener gets null and the method ends.
            if (!this.longPressed) {
                listener.accept(null);
                return;
            }
            int cursorIndex = this.timeShareRenderer.cursorIndex;
            PriceRange priceRange = this.graphData;
            // An out-of-range cursor sends nothing, so the listener keeps its last entry.
            if (priceRange != null && cursorIndex >= 0 && cursorIndex < priceRange.entryCount()) {
                this.graphMoveListener.accept((TimesEntity) this.graphData.entryAt(cursorIndex));
            }
        }
    }

    @Override
    public final void init() {
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(null, R.styleable.TimesGraph);
        obtainStyledAttributes.getColor(R.styleable.TimesGraph_rectBackgroundColor, 0);
        this.highlightColor = obtainStyledAttributes.getColor(R.styleable.TimesGraph_rectHighlightColor, 0);
        obtainStyledAttributes.recycle();
        PriceRange priceRange = new PriceRange();
        priceRange.minValue = 0.0f;
        priceRange.maxValue = 0.0f;
        priceRange.maxVolume = 0.0d;
        priceRange.rawMax = 0.0f;
        priceRange.baseline = 0.0f;
        priceRange.markers = new ArrayList<>(3);
        priceRange.pointCount = 332;
        this.graphData = priceRange;
        TextPaint textPaint = this.paint;
        TimeShareRenderer timeShareRenderer = new TimeShareRenderer(textPaint);
        timeShareRenderer.highlighted = false;
        // Dashes are 10 pixels on and 5 off, with a phase of 1.
        timeShareRenderer.dashEffect = new DashPathEffect(new float[]{10.0f, 5.0f}, 1.0f);
        timeShareRenderer.showGuides = false;
        timeShareRenderer.showFill = true;
        timeShareRenderer.centeredTicks = false;
        timeShareRenderer.guideXs = new ArrayList<>();
        this.timeShareRenderer = timeShareRenderer;
        this.volumeRenderer = new TimeVolumeRenderer(textPaint);
        setTopRangePercent(0.74f);
        // Type 0 makes the listener cast its view to TimesGraph.
        setGraphGestureListener(new GraphGestureListener(0, this));
    }

    public final boolean isDataEmpty() {
        PriceRange priceRange = this.graphData;
        // Empty when there is no range object or its list has no entries.
        return priceRange == null || priceRange.entryList().isEmpty();
    }

    public PriceRange getGraphData() {
        return this.graphData;
    }

    public float[] getLastPointAxis() {
        TouchRenderer renderer = this.timeShareRenderer;
        PriceRange priceRange = this.graphData;
        // Returns null when there is no data or the price renderer's cursorX is not positive.
        if (priceRange != null && !priceRange.entryList().isEmpty() && !(renderer.cursorX <= 0.0f)) {
            int length = priceRange.entryCount();
            TimesEntity timesEntity = (TimesEntity) priceRange.entryAt(length - 1);
            SuperRect superRect = this.topRect;
            float left = superRect.left;
            // cursorX is used as a per-entry width: cursorX 2, 100 entries and left 10 give x 210;
            // y comes from the last entry's lastPrice mapped into the top area.
            float[] fArr = {(renderer.cursorX * length) + left, TimeShareRenderer.priceToY(priceRange, superRect, timesEntity.lastPrice)};
            String message = "LastPointAxis, x =" + fArr[0] + ",y=" + fArr[1] + ",length = " + length + ",getLastPrice="
                    + timesEntity.lastPrice;
            Logs.LogWriter.debug(message, new Object[0]);
            return fArr;
        }
        return null;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The 15dp footer is set after the superclass handler, on every size change.
        this.topRect.footerHeight = CommonUtils.dpToPxRounded(15.0f);
    }

    public void setAverageSplit(boolean centeredTicks) {
        this.timeShareRenderer.centeredTicks = centeredTicks;
    }

    public void setAxisIndicatorEnabled(boolean showGuides) {
        this.timeShareRenderer.showGuides = showGuides;
    }

    public void setGradientEnabled(boolean showFill) {
        this.timeShareRenderer.showFill = showFill;
    }

    public void setGraphDataList(List<TimesEntity> list) {
        // The range is recomputed from the new list on the next draw.
        this.graphData.dataList = list;
        invalidate();
    }

    public void setGraphMoveListener(GraphMoveListener<TimesEntity> graphMoveListener) {
        this.graphMoveListener = graphMoveListener;
    }

    public void setGrayData(boolean highlighted) {
        this.timeShareRenderer.highlighted = highlighted;
    }

    public void setHighlightScale(float f) {
        this.highlightScale = f;
    }

    public void setSecurityInfo(SecurityKey securityKey) {
        this.timeShareRenderer.indicatorInfo = securityKey;
        this.volumeRenderer.indicatorInfo = securityKey;
    }

    public void setTimesThemeModel(ChartConfig2 chartConfig2) {
        this.timeShareRenderer.styleColors = chartConfig2;
        this.volumeRenderer.styleColors = chartConfig2;
        // The theme's highlight color replaces the one read from attributes in init.
        this.highlightColor = chartConfig2.series.highlightColor;
    }
}
