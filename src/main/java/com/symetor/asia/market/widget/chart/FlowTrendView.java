/*
 * Draws a line chart of item values in an Android view: a bordered plot rectangle with fixed time
 * labels under it, optional signed max and min labels at the right edge, an optional dashed zero
 * line and a polyline through the data. setData does the work. It finds the extreme items with a
 * comparator, formats and colors their labels, decides which extras show, converts each item's low
 * value into a screen point and then invalidates. onDraw only reads that shared state and the plot
 * rectangle set in onMeasure, so points match the layout only when setData runs after a measure
 * pass.
 */
package com.symetor.asia.market.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.symetor.asia.market.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

import app.chart.model.ExtremePoint;
import model.ExtremePointComparator;
import app.chart.model.FlaggedList;

public class FlowTrendView extends View {

    public static final int DEFAULT_MODE = 0;

    /**
     * Dash pattern of 6 px drawn then 6 px gap with phase 1, used only for the zero line.
     */
    public final DashPathEffect dashEffect = new DashPathEffect(new float[]{6f, 6f}, 1);

    /**
     * Colors picked by formatLabel: first for positive differences and second for negative ones,
     * swapped when invertColors is set.
     */
    public final Pair<Integer, Integer> upDownColors;
    public final int labelPadding;
    public final int labelTextSize;
    public final int emptyTextSize;
    public final int lineWidth;
    public final int flowLineWidth;
    public final int plotHeight;
    public final int viewWidth;
    public final int viewHeight;

    /**
     * Raw list whose items are cast to ExtremePoint when read; setData replaces it only with a
     * non-empty list, so an empty update keeps the previous items.
     */
    public ArrayList dataItems = new ArrayList();
    public final ExtremePointComparator comparator = new ExtremePointComparator();
    public final TextPaint textPaint = new TextPaint();
    public final RectF viewRect = new RectF();
    public final RectF plotRect = new RectF();
    public final Path path = new Path();
    /**
     * Screen coordinates of the trend line, rebuilt by setData from plotRect and read by onDraw.
     */
    public final LinkedList<PointF> linePoints;
    public final RectF maxLabelRect = new RectF();
    public final RectF minLabelRect = new RectF();
    /**
     * Bounds of the labels as last drawn, kept so onDraw can hide the zero label where it would
     * overlap the max or min label.
     */
    public final RectF zeroLabelRect = new RectF();
    public double maxValue;
    public double minValue;
    /**
     * Pixel row of the zero value, assigned by setData only in the branches that turn showZeroLine
     * on.
     */
    public float zeroLineY;
    public int zeroColor;
    public int maxLabelColor;
    public int minLabelColor;
    public int borderColor;
    public int timeColor;
    public int emptyColor;
    public final int lineColor;

    public String maxLabel = "";
    public String minLabel = "";
    public boolean invertColors;
    public boolean showExtremeLabels = true;
    public boolean showZeroLine;

    public FlowTrendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        // Each size converts sp or dp to pixels and adds 0.5 before the int cast to round to the
        // nearest pixel, e.g. 10.6 px becomes 11.
        labelTextSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()) + 0.5f);
        emptyTextSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()) + 0.5f);
        labelPadding = dpToPx(3);
        lineWidth = dpToPx(0.5f);
        flowLineWidth = dpToPx(0.8f);
        plotHeight = dpToPx(160f);
        upDownColors = new Pair<>(
                ContextCompat.getColor(context, R.color.resource_color_middle_red_ff5a50),
                ContextCompat.getColor(context, R.color.resource_color_middle_green_00bd8d)
        );

        lineColor = ContextCompat.getColor(context, R.color.resource_color_utility_warning_ffa650);
        borderColor = ContextCompat.getColor(context, R.color.resource_color_292c32);
        zeroColor = ContextCompat.getColor(context, R.color.resource_color_4d_ff);
        timeColor = ContextCompat.getColor(context, R.color.resource_color_80_ff);
        // Extreme labels start in the zero color until setData formats real ones.
        maxLabelColor = zeroColor;
        minLabelColor = zeroColor;
        emptyColor = ContextCompat.getColor(context, R.color.resource_color_80_ff);

        textPaint.setTextSize(labelTextSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        viewWidth = dm.widthPixels;
        // fontMetrics.top is negative, so bottom minus top is the full height of one text line;
        // the view reserves that plus two paddings below the plot.
        viewHeight = (int) (plotHeight + labelPadding * 2 + fontMetrics.bottom - fontMetrics.top);

        linePoints = new LinkedList<>();
    }

    public final int dpToPx(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Judged by the sign of difference: positive gets a "+" prefix and the first color (second if
     * inverted), negative keeps the text as given with the other color, and exactly zero uses
     * zeroColor. Double.compare orders NaN above zero, so NaN is treated as positive.
     */
    public final Pair formatLabel(String value, double difference) {
        String label;

        int valueSign = Double.compare(difference, 0);
        int textColor;

        if (valueSign > 0) {
            //如果是正值，添加+号
            textColor = invertColors ? upDownColors.second : upDownColors.first;
            label = "+" + value;
        } else if (valueSign < 0){
            textColor = invertColors ? upDownColors.first : upDownColors.second;
            label = value;
        } else {
            textColor = zeroColor;
            label = value;
        }

        return new Pair<>(label, textColor);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Border around the plot rectangle, drawn with the thin line width.
        path.reset();
        path.moveTo(plotRect.left, plotRect.top);
        path.lineTo(plotRect.right, plotRect.top);
        path.lineTo(plotRect.right, plotRect.bottom);
        path.lineTo(plotRect.left, plotRect.bottom);
        path.close();

        // textPaint is shared by every element, so each block resets it first; without the reset a
        // stroke style or dash effect would carry into the next drawing.
        textPaint.reset();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(borderColor);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(lineWidth);
        canvas.drawPath(path, textPaint);

        textPaint.reset();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextSize(labelTextSize);
        textPaint.setColor(timeColor);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        // Subtracting the negative top metric puts the text's top edge labelPadding below the
        // plot.
        final float baseline = plotRect.bottom + labelPadding - fontMetrics.top;
        final float left = plotRect.left;
        final float right = plotRect.right;
        final float centerX = plotRect.centerX();

        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("9:30", left, baseline, textPaint);

        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("12:00/13:00", centerX, baseline, textPaint);

        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("16:00", right, baseline, textPaint);

        // With no items only the border, time labels and a centered message are drawn, and the
        // line is skipped.
        if (dataItems.isEmpty()) {
            textPaint.reset();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(emptyTextSize);
            textPaint.setColor(emptyColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            String text = getResources().getString(R.string.resource_no_data);
            canvas.drawText(text, plotRect.centerX(), plotRect.centerY(), textPaint);
            return;
        } else {
            if (showExtremeLabels) {
                textPaint.reset();
                textPaint.setAntiAlias(true);
                textPaint.setDither(true);
                textPaint.setTextSize(labelTextSize);
                textPaint.setTextAlign(Paint.Align.RIGHT);

                fontMetrics = textPaint.getFontMetrics();
                textPaint.setColor(maxLabelColor);
                float maxLabelWidth = textPaint.measureText(maxLabel);
                float minLabelWidth = textPaint.measureText(minLabel);
                // Both extreme labels are right-aligned labelPadding inside the right edge, max at
                // the top and min at the bottom, and their boxes are saved for the overlap test
                // below.
                float x = right - labelPadding;
                float top = plotRect.top + labelPadding;
                float bottom = plotRect.bottom - labelPadding;
                float verticalOffset = fontMetrics.bottom - fontMetrics.top;
                maxLabelRect.set(x - maxLabelWidth, top, x, top + verticalOffset);
                minLabelRect.set(x - minLabelWidth, bottom - fontMetrics.bottom + fontMetrics.top, x, bottom);
                // Baseline top minus fontMetrics.top keeps the ascent inside the top padding; the
                // min baseline bottom minus fontMetrics.bottom keeps descenders above the bottom
                // padding.
                canvas.drawText(maxLabel, x, top - fontMetrics.top, textPaint);
                textPaint.setColor(minLabelColor);
                canvas.drawText(minLabel, x, bottom - fontMetrics.bottom, textPaint);
            }

            if (showZeroLine) {
                textPaint.reset();
                textPaint.setAntiAlias(true);
                textPaint.setDither(true);
                textPaint.setPathEffect(dashEffect);
                textPaint.setStyle(Paint.Style.STROKE);
                textPaint.setStrokeWidth(lineWidth);
                textPaint.setColor(zeroColor);

                path.reset();
                path.moveTo(plotRect.left, zeroLineY);
                path.lineTo(plotRect.right, zeroLineY);
                canvas.drawPath(path, textPaint);

                textPaint.reset();
                textPaint.setAntiAlias(true);
                textPaint.setDither(true);
                textPaint.setColor(timeColor);
                textPaint.setTextSize(labelTextSize);
                textPaint.setTextAlign(Paint.Align.RIGHT);
                fontMetrics = textPaint.getFontMetrics();

                final float x = right - labelPadding;
                // The zero label is right-aligned just above the dashed line, its box ending
                // labelPadding above zeroLineY.
                final float y = zeroLineY - labelPadding;
                final float labelWidth = textPaint.measureText("0.0");
                final float verticalOffset = fontMetrics.bottom - fontMetrics.top;

                // 0的label与最大/最小值的label都不相交，且完全在绘图区域内时才绘制
                this.zeroLabelRect.set(x - labelWidth, y - verticalOffset, x, y);
                // When extreme labels are hidden their boxes may hold an earlier draw's bounds, so
                // the short-circuit skips the overlap check entirely.
                if (!showExtremeLabels || (!RectF.intersects(maxLabelRect, this.zeroLabelRect) && !RectF.intersects(this.minLabelRect, this.zeroLabelRect))) {
                    // The box must lie strictly inside the plot vertically, so a zero line near
                    // the top or bottom edge gets no label.
                    if (this.zeroLabelRect.top > plotRect.top && this.zeroLabelRect.bottom < plotRect.bottom) {
                        canvas.drawText("0.0", x, y - fontMetrics.bottom, textPaint);
                    }
                }
            }
        }

        if (linePoints.isEmpty()) {
            return;
        }

        textPaint.reset();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(lineColor);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(flowLineWidth);

        path.reset();

        // The first point starts the path with moveTo and each later one extends it with lineTo,
        // giving one open polyline.
        for (PointF pt : linePoints) {
            if (path.isEmpty()) {
                path.moveTo(pt.x, pt.y);
            } else {
                path.lineTo(pt.x, pt.y);
            }
        }

        canvas.drawPath(path, textPaint);

    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // resolveSize keeps the desired size under UNSPECIFIED, caps it under AT_MOST and takes
        // the given size under EXACTLY.
        int width = resolveSize(viewWidth, widthMeasureSpec);
        int height = resolveSize(viewHeight, heightMeasureSpec);
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        final int right = width - getPaddingRight();
        final int bottom = height - getPaddingBottom();
        viewRect.set(left, top, right, bottom);

        int topOffset = lineWidth;

        // Left, right and top are inset by the line width so the border stroke stays visible; the
        // bottom sits plotHeight below the top padding, leaving the remaining height for the time
        // labels.
        plotRect.set(left + lineWidth, top + topOffset, right - lineWidth, top + plotHeight);

        setMeasuredDimension(width, height);
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Null input is ignored without a redraw; every pixel position below comes from plotRect as
     * last measured.
     */
    public void setData(FlaggedList data) {
        if (data == null) {
            return;
        }

        invertColors = data.getExpanded();

        final ArrayList list = data.getItems();

        if (!list.isEmpty()) {
            dataItems = list;
            // Extremes are chosen by the comparator, while the plotted and sign-tested number is
            // getLow and the label text is getExtremeValue.
            ExtremePoint maxPoint = (ExtremePoint) Collections.max(list, comparator);
            ExtremePoint minPoint = (ExtremePoint) Collections.min(dataItems, comparator);
            maxValue = maxPoint.getLow();
            minValue = minPoint.getLow();
            Pair res = formatLabel(maxPoint.getExtremeValue(), maxValue);
            maxLabel = (String) res.first;
            maxLabelColor = (int) res.second;
            res = formatLabel(minPoint.getExtremeValue(), minValue);
            minLabel = (String) res.first;
            minLabelColor = (int) res.second;
        }

        showExtremeLabels = true;
        // 最大值和最小值为异号时需要显示0值得位置
        if (maxValue * minValue < 0) {
            showZeroLine = true;
            float rate = (float) (plotRect.height() / Math.abs(maxValue - minValue));
            zeroLineY = (float) (plotRect.top + maxValue * rate);
        } else if (maxValue * minValue > 0) {//同号
            showZeroLine = false;
        } else if (Double.compare(maxValue, 0) == 0
                && Double.compare(minValue, 0) == 0) {// 都是0
            // A product of zero with both values zero draws a centered zero line and hides the
            // labels; a zero product with only one zero value falls to the last branch and shows
            // no zero line.
            showZeroLine = true;
            showExtremeLabels = false;
            zeroLineY = plotRect.centerY();
        } else {
            showZeroLine = false;
        }

        // Equal extremes would show the same value twice, so labels are hidden.
        if (Double.compare(maxValue, minValue) == 0) {// 最大值和最小值相等
            showExtremeLabels = false;
        }

        if (!dataItems.isEmpty()) {

            final int size = dataItems.size();

            final float height = plotRect.height();

            // The width is split into 329 steps, so item i lands at i / 329 of the width from the
            // left edge.
            float dx = plotRect.width() / 329.0f;
            float difference = (float) (maxValue - minValue);
            boolean zeroDifference = false;

            // Equal extremes would divide by zero, so difference becomes 0.1; with value minus
            // minValue then 0 for every item, each y equals plotRect.bottom, while all-zero data
            // is drawn at centerY instead.
            if (Double.compare(maxValue, minValue) == 0) {
                if (Double.compare(maxValue, 0) == 0) {
                    difference = 0.1f;
                    zeroDifference = true;
                } else {
                    difference = 0.1f;
                }
            }

            float x;
            float y;
            linePoints.clear();

            for (int i = 0; i < size; i++) {

                ExtremePoint item = (ExtremePoint) dataItems.get(i);
                double value = item.getLow();
                PointF point = new PointF();

                x = dx * i + plotRect.left;

                if (!zeroDifference) {
                    // Linear map with min at the bottom and max at the top. Example: min -1, max
                    // 3, height 160, value 1 gives 2 / 4 * 160 = 80, so y = bottom - 80.
                    y = (float) (plotRect.bottom - (value - minValue) / difference * height);
                } else {
                    y = plotRect.centerY();
                }

                point.set(x, y);

                linePoints.add(point);
            }
        }

        // Schedules onDraw so the new points and labels appear.
        invalidate();
    }

    public void setEmptyColor(int emptyColor) {
        this.emptyColor = emptyColor;
    }

    public void setTimeColor(int timeColor) {
        this.timeColor = timeColor;
    }

    /**
     * Affects the zero line and labels formatted after this call; labels already formatted keep
     * their color.
     */
    public void setZeroColor(int zeroColor) {
        this.zeroColor = zeroColor;
    }

}
