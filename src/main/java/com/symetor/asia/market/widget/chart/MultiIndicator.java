/*
 * Draws a horizontal price gauge: a base line with dots for up to four prices, keyed 0 lowest, 1
 * highest, 2 current and 3 average, each with a title-plus-price label. setData fills the values
 * map, decides whether lowest or highest exist, records the price range and invalidates. onMeasure
 * fixes the bounds and the thin strip the dots sit in. onDraw turns values into points, then draws
 * the line, dots, tick lines and labels. The high and low labels are first laid out into
 * IndicatorLabel holders, so an overlap between them can be resolved before drawPair paints them.
 */
package com.symetor.asia.market.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.symetor.asia.market.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import app.util.CommonUtils;

import common.MinuteItemPopup;

public class MultiIndicator extends View {

    /**
     * Taken at the title text size; onDraw sets the same size before using it, so the baseline
     * offsets match the drawn labels.
     */
    public final Paint.FontMetrics fontMetrics;

    public final DecimalFormat priceFormat = new DecimalFormat("0.000");
    public final TextPaint textPaint = new TextPaint();
    /**
     * Passed as the ordering to Collections.max and Collections.min in setData.
     */
    public final MinuteItemPopup comparator = new MinuteItemPopup();

    public final int topPadding;
    public final int currentPriceColor;
    public final int labelOffset;
    public final int valueOffset;
    public final int titleTextSize;
    public final int emptyTextSize;

    /**
     * Length of the tick above the average dot; the lower length is for the tick below the
     * current-price dot and also sets how far down the current-price text sits.
     */
    public final int upperIndicatorLength;
    public final int lowerIndicatorLength;
    public final int dotRadius;
    public final int lineWidth;
    public final int defaultHeight;
    public final int screenWidth;
    /**
     * Full line height from font top to bottom, used for the default height, the strip position
     * and the label bounds.
     */
    public final float textHeight;

    public int upperIndicatorColor;
    public int extremeTitleColor;
    public int extremePriceColor;
    public int averageTitleColor;
    public int averagePriceColor;
    public int baseLineColor;
    public int emptyColor;

    public final IndicatorLabel highLabel = new IndicatorLabel();
    public final IndicatorLabel lowLabel = new IndicatorLabel();
    public final RectF chartRect = new RectF();
    public final RectF boundsRect = new RectF();

    /**
     * Keyed 0 lowest, 1 highest, 2 current, 3 average. setData always puts all four keys, null
     * prices included, so size() is zero only before the first setData.
     */
    public final SparseArray<Double> values = new SparseArray<>(4);
    /**
     * Rebuilt on every draw; a key that is absent or holds null gets no dot and no label.
     */
    public final SparseArray<PointF> points = new SparseArray<>(4);
    public final SparseArray<String> titles = new SparseArray<>(4);

    /**
     * True when lowest or highest was given; then dots are spread by price between minValue and
     * maxValue, otherwise only average and current are placed in fixed spots.
     */
    public boolean hasExtremes;
    public double minValue, maxValue;

    public MultiIndicator(Context context, @Nullable AttributeSet attrs){
        super(context, attrs);

        averageTitleColor = ContextCompat.getColor(context, R.color.resource_color_b2_ff);
        averagePriceColor = ContextCompat.getColor(context, R.color.resource_color_ff);
        extremeTitleColor = ContextCompat.getColor(context, R.color.resource_color_4d_ff);
        extremePriceColor = ContextCompat.getColor(context, R.color.resource_color_80_ff);
        baseLineColor = ContextCompat.getColor(context, R.color.resource_color_cfd0d1);
        upperIndicatorColor = ContextCompat.getColor(context, R.color.resource_color_cfd0d1);

        currentPriceColor = ContextCompat.getColor(context, R.color.resource_color_brand_blue_49b7ff);
        ContextCompat.getColor(context, R.color.resource_color_brand_blue_49b7ff);

        emptyColor = ContextCompat.getColor(context, R.color.resource_color_4d_ff);

        titleTextSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()) + 0.5f);
        emptyTextSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()) + 0.5f);

        topPadding = CommonUtils.dpToPxRounded(5.0F);
        labelOffset = CommonUtils.dpToPxRounded(11.0F);
        valueOffset = CommonUtils.dpToPxRounded(6.0F);
        upperIndicatorLength = CommonUtils.dpToPxRounded(21.0F);
        lowerIndicatorLength = CommonUtils.dpToPxRounded(30.0F);
        lineWidth = CommonUtils.dpToPxRounded(1.0F);

        dotRadius = CommonUtils.dpToPxRounded(3.0F);

        // 获取一些基本尺寸
        textPaint.setTextSize(titleTextSize);
        fontMetrics = textPaint.getFontMetrics();
        textHeight = fontMetrics.bottom - fontMetrics.top;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Stacks a text row, the top gap, the upper tick, the base line, the lower tick, the value
        // gap and a second text row; this is the height onMeasure passes to resolveSize.
        defaultHeight = (int) (topPadding + textHeight + upperIndicatorLength + lineWidth + lowerIndicatorLength + valueOffset + textHeight);

        // 初始化各标记的标题
        titles.put(0, context.getString(R.string.market_lowest_target) + " ");
        // Titles end in a space so the formatted price can be appended directly; setData later
        // replaces key 3 depending on whether extremes exist.
        titles.put(1, context.getString(R.string.market_highest_target) + " ");
        titles.put(3, context.getString(R.string.market_average_target) + " ");
        titles.put(2, context.getString(R.string.resource_text_current_price) + " ");
    }

    @Override
    public final void onDraw(Canvas canvas) {
        final SparseArray<Double> values = this.values;
        // True only before the first setData, because setData always stores four keys.
        if (values.size() == 0) {
            // 尚无数据，绘制无数据
            textPaint.reset();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(emptyTextSize);
            textPaint.setColor(emptyColor);
            textPaint.setTextAlign(Paint.Align.CENTER);

            final String noData = getResources().getString(R.string.resource_no_data);
            final RectF boundsRect = this.boundsRect;
            canvas.drawText(noData, boundsRect.centerX(), boundsRect.centerY(), textPaint);
            return;
        }

        final SparseArray<PointF> points = this.points;
        points.clear();

        final RectF chartRect = this.chartRect;

        if (hasExtremes) {
            // 根据价格，逐个确定标记的位置
            final double maxValue = this.maxValue;
            final double minValue = this.minValue;
            // Equal extremes would divide by zero in the ratio below, so every key with a price is
            // put at the centre instead.
            if (maxValue == minValue) {
                // 所有点集中在中线
                for (int key = 0; key < 4; key ++) {
                    if (values.get(key) != null) {
                        points.put(key, new PointF(chartRect.centerX(), chartRect.centerY()));
                    }
                }
            } else {
                // Pixels per price unit, leaving dotRadius free at both ends so end dots stay
                // inside the strip. Example: strip 300 px wide, dotRadius 6, min 10, max 20 gives
                // 288 / 10 = 28.8, so a price of 15 lands at left + 6 + 144, the middle.
                final float ratio = (chartRect.width() - dotRadius * 2) / ((float) Math.abs(maxValue - minValue));
                for (int key = 0; key < 4; key ++) {
                    final Double value = values.get(key);
                    if (value != null) {
                        PointF p = new PointF();
                        p.set((float)(chartRect.left + dotRadius + (value - minValue) * ratio), chartRect.centerY());
                        points.put(key, p);
                    }
                }
            }
        } else {
            // 两个点，一个在两端，一个在中线
            Double average = values.get(3);
            // Without extremes there is no price scale: average sits in the middle, and current is
            // placed only by comparing it with average.
            Double current = values.get(2);

            // 是否偏离平均价
            PointF currentPoint = new PointF();
            // Current below average goes to the left edge and above it to the right edge; equal
            // prices or a missing one keep it at the centre.
            if (average != null && current != null && current < average) {
                currentPoint.set(chartRect.left, chartRect.centerY());
            } else if (average != null && current != null && current > average) {
                currentPoint.set(chartRect.right, chartRect.centerY());
            } else {
                currentPoint.set(chartRect.centerX(), chartRect.centerY());
            }

            // 平均价标记位于中线
            points.put(3, average != null ? new PointF(chartRect.centerX(), chartRect.centerY()) : null);
            // Keys 0 and 1 are stored as null as well, so points.size() is 4 here and the base
            // line is drawn even when average and current are both null.
            points.put(2, current != null ? currentPoint : null);
            points.put(0, null);
            points.put(1, null);
        }

        // In the extremes branch points holds only keys with prices, and at least one exists
        // because hasExtremes needs lowest or highest.
        if (points.size() != 0) {
            // 绘制基准线
            textPaint.reset();
            textPaint.setAntiAlias(true);
            textPaint.setDither(true);
            textPaint.setColor(baseLineColor);
            textPaint.setStyle(Paint.Style.STROKE);

            textPaint.setStrokeWidth(lineWidth);
            canvas.drawLine(chartRect.left, chartRect.centerY(), chartRect.right, chartRect.centerY(), textPaint);
        }

        // 绘制标记点
        if (points.size() != 0) {
            textPaint.reset();
            textPaint.setAntiAlias(true);
            textPaint.setDither(true);
            textPaint.setStyle(Paint.Style.FILL);

            for (int key = 0; key < 4; key ++) {
                PointF point = points.get(key);
                // Only the current price uses its own colour; the other dots share the indicator
                // colour.
                textPaint.setColor(key == 2 ? currentPriceColor : upperIndicatorColor);
                if (point != null) {
                    canvas.drawCircle(point.x, point.y, dotRadius, textPaint);
                }
            }
        }

        // 绘制高低指示线
        if (points.size() != 0) {
            textPaint.reset();
            textPaint.setAntiAlias(true);
            textPaint.setDither(true);
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(lineWidth);

            textPaint.setColor(upperIndicatorColor);
            // The tick above marks the average and the tick below marks the current price; the low
            // and high dots get no tick.
            final PointF upperPoint = points.get(3);
            if (upperPoint != null) {
                canvas.drawLine(upperPoint.x, upperPoint.y, upperPoint.x, upperPoint.y - upperIndicatorLength, textPaint);
            }

            textPaint.setColor(currentPriceColor);
            final PointF lowerPoint = points.get(2);
            if (lowerPoint != null) {
                canvas.drawLine(lowerPoint.x, lowerPoint.y, lowerPoint.x, lowerPoint.y + lowerIndicatorLength, textPaint);
            }

        }

        if (points.size() == 0) return;

        textPaint.reset();
        // Set before measuring, so halfWidth matches the size the labels are drawn at and
        // fontMetrics, taken at this size, applies.
        textPaint.setTextSize(titleTextSize);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);

        // Cleared on each draw, so a label not laid out this time keeps a null align that drawPair
        // skips, and its empty bounds take no part in the overlap test.
        highLabel.align = null;
        highLabel.bounds.setEmpty();
        lowLabel.align = null;
        lowLabel.bounds.setEmpty();

        // 绘制标签与价格
        for (int key = 0; key < 4; key ++) {
            final PointF point = points.get(key);
            if (point == null) {
                continue;
            }

            // 确定水平位置
            final float x = point.x;
            final String title = titles.get(key);
            // values.get(key) is never null here, because every point was built from a non-null
            // price. The pattern gives three decimals, e.g. 12.5 becomes 12.500.
            final String value = priceFormat.format(values.get(key));

            final String text = title + value;
            final float halfWidth = textPaint.measureText(text) / 2;
            Paint.Align align;
            // A label stays centred on its dot unless it would cross the near edge of the strip;
            // then it is anchored to that side. Example: left 0, dot at 40, text 120 wide
            // (halfWidth 60): 0 < -20 is false, so LEFT and the text starts at the dot.
            if (x <= chartRect.centerX()) {
                align = chartRect.left < x - halfWidth ? Paint.Align.CENTER : Paint.Align.LEFT;
            } else {
                align = chartRect.right > x + halfWidth ? Paint.Align.CENTER : Paint.Align.RIGHT;
            }

            switch (key) {
                case 3: {
                    // 绘制上部文字，注意对齐可能不是居中
                    final float y = (point.y - upperIndicatorLength - topPadding - fontMetrics.bottom);
                    drawPair(canvas, textPaint, align, averageTitleColor, averagePriceColor, x, y, halfWidth, title, value);
                    break;
                }
                case 2: {
                    // 绘制底部当前价文字
                    textPaint.setColor(currentPriceColor);
                    textPaint.setTextAlign(align);
                    // A single-colour string whose top starts valueOffset below the end of the
                    // lower tick, the bottom text row of defaultHeight.
                    canvas.drawText(text, x, point.y + lowerIndicatorLength + valueOffset - fontMetrics.top, textPaint);
                    break;
                }
                case 0: {
                    // 最低价，注意对齐可能不是居左
                    IndicatorLabel.layout(lowLabel, align, extremeTitleColor, extremePriceColor, point.y + labelOffset, x, point.y + labelOffset - fontMetrics.top, halfWidth, textHeight, title, value);
                    break;
                }
                case 1: {
                    // 最高价，注意对齐可能不是居左
                    IndicatorLabel.layout(highLabel, align, extremeTitleColor, extremePriceColor, point.y + labelOffset, x, point.y + labelOffset - fontMetrics.top, halfWidth, textHeight, title, value);
                    break;
                }
            }
        }

        // 检测最低价与最高价的绘制是否有重合冲突
        IndicatorLabel high = highLabel, low = lowLabel;
        // RectF.intersect also shrinks high.bounds to the overlap; the bounds are cleared on the
        // next draw. On overlap one label drops to the current-price text row: the high label if
        // it lies left of centre, otherwise the low label.
        if (high.bounds.intersect(low.bounds)) {
            final float y = (chartRect.centerY() + lowerIndicatorLength + valueOffset - fontMetrics.top);
            if (high.labelX <= chartRect.centerX()) {
                high.labelY = y;
            } else {
                low.labelY = y;
            }
        }

        // drawPair returns early for a label whose align stayed null because its price was
        // missing.
        drawPair(canvas, textPaint, high.align, high.activeColor, high.inactiveColor, high.labelX, high.labelY, high.halfWidth, high.text1, high.text2);
        drawPair(canvas, textPaint, low.align, low.activeColor, low.inactiveColor, low.labelX, low.labelY, low.halfWidth, low.text1, low.text2);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Asks for the full screen width and defaultHeight, limited by what the parent's measure
        // specs allow.
        final int measuredWidth = resolveSize(screenWidth, widthMeasureSpec);
        final int measuredHeight = resolveSize(defaultHeight, heightMeasureSpec);

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = measuredWidth - getPaddingRight();
        int bottom = measuredHeight - getPaddingBottom();
        boundsRect.set(left, top, right, bottom);

        // The strip is 2 * dotRadius tall, centred one text line, topPadding and
        // upperIndicatorLength below the top padding, so the base line sits right under the
        // average tick.
        final float chartTop = top + textHeight + topPadding + upperIndicatorLength - dotRadius;
        chartRect.set(left, chartTop, right, chartTop + dotRadius * 2);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * @param extremeTitleColor 最高/最低价标题颜色
     */
    public void setExtremeTitleColor(int extremeTitleColor) {
        // Colour setters only store the value and request no redraw; the change shows at the next
        // draw.
        this.extremeTitleColor = extremeTitleColor;
    }

    /**
     * @param emptyColor 暂无数据标记色
     */
    public void setEmptyColor(int emptyColor) {
        this.emptyColor = emptyColor;
    }

    /**
     * @param upperIndicatorColor upperIndicatorColor 标记指示线等颜色
     */
    public void setUpperIndicatorColor(int upperIndicatorColor) {
        this.upperIndicatorColor = upperIndicatorColor;
    }

    /**
     * @param averageTitleColor 平均价标题颜色
     */
    public void setAverageTitleColor(int averageTitleColor) {
        this.averageTitleColor = averageTitleColor;
    }

    /**
     * @param averagePriceColor 平均价颜色
     */
    public void setAveragePriceColor(int averagePriceColor) {
        this.averagePriceColor = averagePriceColor;
    }

    /**
     * @param baseLineColor 基准线颜色
     */
    public void setBaseLineColor(int baseLineColor) {
        this.baseLineColor = baseLineColor;
    }

    /**
     * @param extremePriceColor 最高/最低价颜色
     */
    public void setExtremePriceColor(int extremePriceColor) {
        this.extremePriceColor = extremePriceColor;
    }

    /**
     * @param color 当前价颜色
     */
    public void setCurrentPriceColor(int color) {
    }

    /**
     * 设置展现的数据
     *
     * @param indicatorData 数据体
     */
    public void setData(IndicatorData indicatorData) {
        // 所有价格数据
        final SparseArray<Double> values = this.values;
        // All four keys are written even for null prices, which keeps values.size() at 4 after any
        // call.
        values.clear();
        values.put(0, indicatorData.lowest);
        values.put(1, indicatorData.highest);
        values.put(2, indicatorData.current);
        values.put(3, indicatorData.average);

        // 根据价格数据，确定最高与最低价
        ArrayList<Double> priceList = new ArrayList<>();
        // Only lowest and highest decide hasExtremes; average and current only widen the range.
        hasExtremes = false;
        if (indicatorData.lowest != null) {
            hasExtremes = true;
            priceList.add(indicatorData.lowest);
        }
        if (indicatorData.highest != null) {
            hasExtremes = true;
            priceList.add(indicatorData.highest);
        }
        if (indicatorData.average != null) {
            priceList.add(indicatorData.average);
        }
        if (indicatorData.current != null) {
            priceList.add(indicatorData.current);
        }

        if (hasExtremes) {
            // 如果有最高最低价，不展示目标价
            titles.put(3, getContext().getString(R.string.market_average_target) + " ");
        } else {
            // 如果无最高最低价，展示目标价
            titles.put(3, getContext().getString(R.string.market_target) + " ");
        }

        // Whenever hasExtremes is true the list is not empty, so the range read by the extremes
        // layout is always refreshed.
        if (!priceList.isEmpty()) {
            maxValue = Collections.<Double>max(priceList, comparator);
            minValue = Collections.<Double>min(priceList, comparator);
        }

        // 请求重绘
        invalidate();
    }

    /**
     * Input holder; a null field means that price gets no dot or label.
     */
    public static final class IndicatorData {
        public Double highest, lowest;
        public Double average;
        public Double current;
    }

    /**
     * Draws title and price as two runs in different colours that together cover the span measured
     * for the combined text. halfWidth is half of that width, so CENTER starts the title at x -
     * halfWidth and ends the price at x + halfWidth. LEFT starts at x and RIGHT ends at x, each
     * placing the second run by measuring the first.
     */
    public static void drawPair(Canvas canvas, TextPaint paint, Paint.Align align,
                                 int activeColor, int inactiveColor, float x, float y, float halfWidth,
                                 String text1, String text2) {
        // A null align means layout has not run for this label in the current draw.
        if (align == null) {
            // 标签尚未布局
            return;
        }
        switch (align) {
            case LEFT: {
                paint.setColor(activeColor);
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(text1, x, y, paint);

                paint.setColor(inactiveColor);
                canvas.drawText(text2, x + paint.measureText(text1), y, paint);
                break;
            }
            case CENTER: {
                paint.setColor(activeColor);
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(text1, x - halfWidth, y, paint);

                paint.setColor(inactiveColor);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(text2, x + halfWidth, y, paint);
                break;
            }
            case RIGHT: {
                paint.setColor(inactiveColor);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(text2, x, y, paint);

                paint.setColor(activeColor);
                canvas.drawText(text1, x - paint.measureText(text2), y, paint);
                break;
            }
        }
    }

    /**
     * Holds a computed position, colours and texts so drawing can wait until the overlap check;
     * bounds are used only for that check.
     */
    public static final class IndicatorLabel {
        public float labelX, labelY;
        public float halfWidth;
        public int activeColor, inactiveColor;
        public final RectF bounds = new RectF();
        public Paint.Align align;
        public String text1, text2;

        public static void layout(IndicatorLabel label, Paint.Align align, int activeColor, int inactiveColor,
                                  float top, float x, float y, float halfWidth, float textHeight, String text1,
                                  String text2) {
            // The bounds match where drawPair will put the text for the same align: CENTER spans 2
            // * halfWidth around x, LEFT extends right from x and RIGHT extends left. top is the
            // box top and y is the baseline; they differ by the font ascent.
            final RectF bounds = label.bounds;
            label.align = align;
            label.activeColor = activeColor;
            label.inactiveColor = inactiveColor;
            label.labelX = x;
            label.labelY = y;
            label.halfWidth = halfWidth;
            label.text1 = text1;
            label.text2 = text2;

            switch (align) {
                case CENTER: {
                    bounds.set(x - halfWidth, top, x + halfWidth, top + textHeight);
                    break;
                }
                case LEFT: {
                    bounds.set(x, top, x + halfWidth * 2, top + textHeight);
                    break;
                }
                case RIGHT: {
                    bounds.set(x - halfWidth * 2, top, x, top + textHeight);
                    break;
                }
            }
        }
    }
}
