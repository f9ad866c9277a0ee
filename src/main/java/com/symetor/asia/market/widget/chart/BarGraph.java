/*
 * Draws a bar chart of float values that grows from a shared baseline, with value labels drawn by
 * a listener and either order-type captions or tappable day buttons under the bars. The
 * constructor reads styled attributes and measures text heights. onMeasure splits the padded area
 * into a bar area, a caption strip and an axis strip. onDraw rebuilds every bar rectangle from the
 * data on each frame, scaling heights by the animator's factor. onTouchEvent turns a tap into a
 * bar index that onDraw then shows through selectedIndex; setMultiCapitalData requests a new
 * layout because onMeasure depends on multiCapitalMode.
 */
package com.symetor.asia.market.widget.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import stock.colors.StockColorUtil;

import com.symetor.asia.market.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.widget.AppLanguage;

import app.chart.model.Point3D;

public class BarGraph extends View {

    /**
     * Initial value of selectedIndex.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * One entry per bar; the list is sized to barCount in the constructor, and onDraw indexes it
     * by barCount, overwriting its geometry every frame.
     */
    public final ArrayList<BarItem> barItems;
    /**
     * Plain numeric order, used by Collections.max and min over the data.
     */
    public final Comparator<Float> dataComparator;
    /**
     * Shared by every drawing phase in onDraw, which resets it before each phase so settings from
     * one phase don't carry into the next.
     */
    public final TextPaint paint;
    public final TextPaint buttonPaint;
    public final RectF contentRect;
    public final RectF barRect;
    public final RectF labelRect;
    public final RectF axisRect;
    public final int labelGapPx;
    public final float axisStrokeWidth;
    public final int defaultHeightPx;
    public final int dayLabelHeightPx;
    public final int dayRectWidthPx;
    public final int roundRadiusPx;
    public final int screenWidthPx;
    public final int topMarginPx;
    public final int bottomMarginPx;
    public final int legendMarginPx;
    public final int labelRectWidthPx;
    public final int selectedTextColor;
    public int barUpColor;
    public int barDownColor;
    public int labelUpTextColor;
    public int labelDownTextColor;
    /**
     * Per index, the box of the day button under each bar; onDraw fills it and onTouchEvent also
     * hit-tests it in multi-capital mode.
     */
    public final SparseArray<RectF> barRects;
    /**
     * Per index, the box that holds the selection triangle under the day button.
     */
    public final SparseArray<RectF> labelRects;
    public final Pair<Integer, Integer> barColorPair;
    public final Pair<Integer, Integer>labelColorPair;
    /**
     * Anchor under each bar's center at labelRect.top, where the order captions are placed.
     */
    public final ArrayList<PointF> barTopPoints;
    /**
     * Baseline points that vertically center the day texts in their button boxes.
     */
    public final ArrayList<PointF> barTextPoints;
    /**
     * Height of the longest order caption wrapped at the caption width; it sets the caption
     * strip's height.
     */
    public final int textLayoutHeight;
    public final int contentHeightPx;
    public StaticLayout labelLayout;
    public final int[] orderStringIds;
    public final int[] dayStringIds;
    /**
     * When true, the first and second members of every color pair swap roles for positive and
     * negative values; read once at construction.
     */
    public final boolean rtlLayout;
    public final int textGapPx;
    public final Paint.FontMetrics fontMetrics;
    public final Path highlightPath = new Path();
    /**
     * Per-bar color pairs used in today-capital style, indexed by bar position; three entries
     * match the three bars that style forces.
     */
    public final Pair<Integer, Integer> [] colorPairs;
    public int barWidth;
    public int barInterval;
    /**
     * Defaults to 3, can be overridden by the count attribute, and is forced back to 3 in
     * today-capital style.
     */
    public int barCount = 3;
    public int axisLabelTextSize;
    public int dataLabelTextSize;
    /**
     * Vertical room kept above or below the bars for value labels: the axis-label font box plus
     * labelGapPx.
     */
    public final int labelHeightPx;
    public final int emptyTextSize;
    public int axisColor;
    public int axisLabelTextColor;
    public int emptyColor;
    public int unselectedButtonColor;
    public final int selectedButtonColor;
    public final int highlightColor;
    public OnBarClickListener onBarClickListener;
    /**
     * Written by onTouchEvent and read by onDraw for button colors and the highlight triangle.
     */
    public int selectedIndex = DEFAULT_INDEX;
    /**
     * Set only by setMultiCapitalData; it changes both the layout and which decorations are drawn.
     */
    public boolean multiCapitalMode = false;
    public boolean todayCapitalStyle = true;

    public BarGraph(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        dataComparator = (first, second) -> Float.compare(first, second);
        AppLanguage.getInstance();
        paint = new TextPaint();
        buttonPaint = new TextPaint();
        contentRect = new RectF();
        barRect = new RectF();
        labelRect = new RectF();
        axisRect = new RectF();
        barWidth = dpToPx(30f);
        barInterval = dpToPx(30f);
        barRects = new SparseArray<>();
        labelRects = new SparseArray<>();
        labelGapPx = dpToPx(5f);
        textGapPx = dpToPx(6f);
        axisLabelTextSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, getResources().getDisplayMetrics()) + 0.5f);
        dataLabelTextSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, getResources().getDisplayMetrics()) + 0.5f);
        emptyTextSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, getResources().getDisplayMetrics()) + 0.5f);
        axisStrokeWidth = dpToPx(0.5f);
        defaultHeightPx = dpToPx(140f);
        dayLabelHeightPx = dpToPx(20f);
        dayRectWidthPx = dpToPx(40f);
        roundRadiusPx = dpToPx(4f);
        topMarginPx = dpToPx(9f);
        bottomMarginPx = dpToPx(5f);
        legendMarginPx = dpToPx(5f);
        labelRectWidthPx = dpToPx(10f);
        screenWidthPx = context.getResources().getDisplayMetrics().widthPixels;
        axisColor = ContextCompat.getColor(context, R.color.resource_color_1a_ff);
        axisLabelTextColor = ContextCompat.getColor(context, R.color.resource_color_ff);
        selectedTextColor = axisLabelTextColor;
        colorPairs = new Pair[3];
        barUpColor = ContextCompat.getColor(context, R.color.resource_color_middle_red_ff5a50);
        barDownColor = ContextCompat.getColor(context, R.color.resource_color_middle_green_00bd8d);
        labelUpTextColor = ContextCompat.getColor(context, R.color.resource_color_middle_red_ff5a50);
        labelDownTextColor = ContextCompat.getColor(context, R.color.resource_color_middle_green_00bd8d);
        emptyColor = ContextCompat.getColor(context, R.color.resource_skin_color_separator10_1a_00);
        unselectedButtonColor = ContextCompat.getColor(context, R.color.resource_skin_color_scale2_f0f2f5);
        selectedButtonColor = ContextCompat.getColor(context, R.color.resource_color_brand_blue_49b7ff);
        highlightColor = ContextCompat.getColor(context, R.color.resource_color_brand_blue_49b7ff);
        // Styled attributes override the resource defaults set above. They must be read before
        // barCount sizes the lists and before the color pairs are built.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BarGraph);
        barUpColor = ta.getColor(R.styleable.BarGraph_bar_up_color, barUpColor);
        barDownColor = ta.getColor(R.styleable.BarGraph_bar_down_color, barDownColor);
        labelUpTextColor = ta.getColor(R.styleable.BarGraph_data_label_up_text_color, labelUpTextColor);
        labelDownTextColor = ta.getColor(R.styleable.BarGraph_data_label_down_text_color, labelDownTextColor);
        barWidth = ta.getDimensionPixelSize(R.styleable.BarGraph_bar_width, barWidth);
        barInterval = ta.getDimensionPixelSize(R.styleable.BarGraph_bar_interval, barInterval);
        barCount = ta.getInt(R.styleable.BarGraph_count, barCount);
        axisLabelTextSize = ta.getDimensionPixelSize(R.styleable.BarGraph_axis_label_text_size, axisLabelTextSize);
        axisLabelTextColor = ta.getColor(R.styleable.BarGraph_axis_label_text_color, axisLabelTextColor);
        dataLabelTextSize = ta.getDimensionPixelSize(R.styleable.BarGraph_axis_label_text_size, dataLabelTextSize);
        todayCapitalStyle = ta.getBoolean(R.styleable.BarGraph_today_capital_style, todayCapitalStyle);
        ta.recycle();
        colorPairs[0] = Pair.create(ContextCompat.getColor(context, R.color.resource_color_dark_red_d82e2e)
                , ContextCompat.getColor(context, R.color.resource_color_dark_green_02996b));
        colorPairs[1] = Pair.create(ContextCompat.getColor(context, R.color.resource_color_middle_red_ff5a50)
                , ContextCompat.getColor(context, R.color.resource_color_middle_green_00bd8d));
        colorPairs[2] = Pair.create(ContextCompat.getColor(context, R.color.resource_color_light_red_ff9898)
                , ContextCompat.getColor(context, R.color.resource_color_light_green_55daaa));
        // The pairs capture the colors as they are at this point; later writes to barUpColor and
        // the other color fields don't change them.
        barColorPair = Pair.create(barUpColor, barDownColor);
        labelColorPair = Pair.create(labelUpTextColor, labelDownTextColor);
        barTopPoints = new ArrayList<>();
        barTextPoints = new ArrayList<>();

        rtlLayout = StockColorUtil.greenUpRedDown;
        // Today style needs exactly three bars, matching the three order strings and the three
        // entries of colorPairs.
        if (todayCapitalStyle) {
            barCount = 3;
        }
        // Lists and sparse arrays are filled once for indices 0 to barCount-1; drawing and touch
        // code assume these entries exist.
        barItems = new ArrayList<>();
        for (int i = 0; i < barCount; i++) {
            barItems.add(new BarItem());
            barRects.put(i, new RectF());
            labelRects.put(i, new RectF());
        }

        // Runs from 0 to 1 over 500 ms and is started from onDraw, not here.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(500);
        // grows the bars from the baseline while the animation runs
        animator.addUpdateListener(animation -> {
            scaleFactor = (float) animation.getAnimatedValue();
            invalidate();
        });

        // Picks the string with the most characters to size the caption strip. A later string wins
        // only if strictly longer, so with lengths 4, 5 and 5 the second is kept.
        String orderLabel = "";
        orderStringIds = new int[] {
                R.string.market_net_big_order,
                R.string.market_net_middle_order,
                R.string.market_net_small_order,
        };
        for (int res : orderStringIds) {
            String orderText = getContext().getResources().getString(res);
            if (TextUtils.isEmpty(orderLabel) || orderText.length() > orderLabel.length()) {
                orderLabel = orderText;
            }
        }
        dayStringIds = new int[] {
                R.string.resource_three_days,
                R.string.resource_five_days,
                R.string.resource_ten_days,
                R.string.resource_twenty_days
        };
        // The paint is reset so that only the text size affects the measured metrics.
        paint.reset();
        paint.setTextSize(axisLabelTextSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        this.labelHeightPx = ((int) (fm.bottom - fm.top)) + labelGapPx;
        paint.setTextSize(dataLabelTextSize);
        // Wrap width matches the caption width onDraw uses for bars of barWidth, so the measured
        // height fits the strip reserved in onMeasure.
        StaticLayout layout = new StaticLayout(orderLabel,paint, barWidth + barInterval - dataLabelTextSize,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        fontMetrics = paint.getFontMetrics();
        textLayoutHeight = layout.getHeight();
        contentHeightPx = textLayoutHeight + textGapPx;
    }

    /**
     * Rounds half up by adding 0.5 before truncating; 0.5 dp at density 3 gives 1.5 + 0.5 = 2 px.
     */
    public final int dpToPx(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5f);
    }

    public List<Float> data = new ArrayList<>();
    public float minValue;
    public float maxValue;
    public float baselineY;
    public OnDrawDataLabelListener onDrawDataLabelListener;
    /**
     * Cleared on the first draw that has data and never set again, so the grow animation plays
     * once per view.
     */
    public boolean animationPending = true;
    /**
     * Starts at 1 so bars drawn before the animator runs are full height.
     */
    public float scaleFactor = 1f;
    public final ValueAnimator animator;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // end() jumps the animator to its final value, leaving scaleFactor at 1 so the view isn't
        // left with half-grown bars.
        animator.end();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no data, only the no-data text is drawn, centered in the padded area, and the
        // animation is not started.
        if (data.isEmpty()) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setTextSize(emptyTextSize);
            paint.setColor(emptyColor);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(getResources().getString(R.string.resource_no_data),
                    contentRect.centerX(), contentRect.centerY(), paint);

            return;
        }

        if (animationPending) {
            animationPending = false;
            animator.start();
        }

        final ArrayList<BarItem> items = this.barItems;
        final int count = this.barCount;
        // Bars are spread evenly around barRect's center with pitch barWidth + barInterval. With
        // pitch 60 and 3 bars, left is 1, so centers are cx-60, cx and cx+60; with 4 bars, left is
        // 1 and the first center is cx-90, giving cx-90, cx-30, cx+30, cx+90.
        if (count > 0) {
            final boolean isOddCount = (count % 2) == 1;
            final int left = (count / 2) - (isOddCount ? 0 : 1);
            final float centerX = barRect.centerX();
            final float firstBarCenterX = centerX - (isOddCount
                    ? (barWidth + barInterval) * left
                    : (left + 0.5f)* (barWidth + barInterval));
            for (int i = 0; i < barCount; i++) {
                BarItem item = items.get(i);
                final float barCenterX = firstBarCenterX + (barWidth + barInterval) * i;
                item.bounds.left = barCenterX - (barWidth * 0.5f);
                item.bounds.right = barCenterX + (barWidth * 0.5f);
            }
        }

        // Extremes cover the whole list, including values past barCount that are never drawn.
        maxValue = Collections.max(data, dataComparator);
        minValue = Collections.min(data, dataComparator);
        // True only when one value is positive and another negative; a zero extreme takes the
        // same-sign branches below.
        boolean isNegativeGrow = (maxValue * minValue) < 0;
        float maxTempHeight;
        float minTempHeight;

        // Label room is kept on each side where bars can reach: at both ends for mixed signs, only
        // at the top for positive data, only at the bottom otherwise.
        if (isNegativeGrow) {
            maxTempHeight = barRect.top + labelHeightPx;
            minTempHeight = barRect.bottom - labelHeightPx;
        } else if (maxValue > 0) {
            maxTempHeight = barRect.top + labelHeightPx;
            minTempHeight = barRect.bottom;
        } else {
            maxTempHeight = barRect.top;
            minTempHeight = barRect.bottom - labelHeightPx;
        }

        float heightDiff = minTempHeight - maxTempHeight;
        float heightUnit;
        float readHeightUnit;

        if (isNegativeGrow) {
            // One unit spans the full range. With a bar area of 0 to 200, labelHeightPx 20, max 30
            // and min -10: the diff is 160, the unit is 160/40 = 4, and the baseline is 30*4 + 20
            // = 140, so 30 reaches y 20 and -10 reaches y 180.
            readHeightUnit = heightDiff / Math.abs(maxValue - minValue);
            heightUnit = readHeightUnit * scaleFactor;
            baselineY = this.maxValue * readHeightUnit + maxTempHeight;
        } else {
            // The largest magnitude fills the height. When all values are 0 the division gives NaN
            // or infinity, so the unit falls back to 0 and every bar is flat.
            readHeightUnit = heightDiff / Math.max(Math.abs(maxValue), Math.abs(minValue));
            if (Float.isNaN(readHeightUnit)) {
                readHeightUnit = 0;
            }
            if (Float.isInfinite(readHeightUnit)) {
                readHeightUnit = 0;
            }
            // Only bar heights use the animated factor; the baseline uses the unscaled unit, so
            // the axis stays still while the bars grow.
            heightUnit = readHeightUnit * scaleFactor;
            // Positive data stands on the bottom edge; zero-or-negative data hangs from the top
            // edge. All-zero data goes back to the bottom.
            baselineY = maxValue > 0 ? minTempHeight : maxTempHeight;
            if (maxValue == 0 && minValue == 0) {
                baselineY = minTempHeight;
            }
        }

        float value;
        BarItem item;
        PointF point;
        RectF rect;
        float barHeight;
        float barBottom;
        float barTop;

        for (int i = 0; i < barCount; i++) {
            value = data.get(i);
            item = items.get(i);
            point = item.labelPoint;
            rect = item.bounds;
            barHeight = Math.abs(value) * heightUnit;
            // Positive values take the first pair member and negative values the second, swapped
            // when rtlLayout is set. Today style colors each bar from its own entry in colorPairs.
            if (value > 0) {
                barTop = baselineY - barHeight;
                item.labelColor = rtlLayout ? labelColorPair.second : labelColorPair.first;
                if (todayCapitalStyle) {
                    item.color = rtlLayout ? colorPairs[i].second : colorPairs[i].first;
                } else {
                    item.color = rtlLayout ? barColorPair.second : barColorPair.first;
                }
            } else {
                barTop = baselineY + barHeight;
                // A zero value gives a zero-height bar, so only its label color is set, to the
                // neutral axis text color.
                if (value == 0) {
                    item.labelColor = axisLabelTextColor;
                } else {
                    item.labelColor = rtlLayout ? labelColorPair.first : labelColorPair.second;
                    if (todayCapitalStyle) {
                        item.color = rtlLayout ? colorPairs[i].first : colorPairs[i].second;
                    } else {
                        item.color = rtlLayout ? barColorPair.first : barColorPair.second;
                    }
                }
            }

            barBottom = baselineY;

            // barTop above the baseline is a positive bar with its label above it. Below the
            // baseline is a negative bar: the top and bottom are swapped so the rect is well
            // formed, and the label goes under it.
            if (barTop < barBottom) {
                point.y = barTop - labelGapPx;
            } else if (barTop > barBottom) {
                point.y = barTop + labelHeightPx;
                barBottom = barTop;
                barTop = baselineY;
            } else {
                point.y = barTop - labelGapPx;
                if (maxValue * minValue == 0 && minValue < 0) {
                    point.y = barTop + labelHeightPx;
                }
                barBottom = baselineY;
                barTop = baselineY;
            }

            rect.top = barTop;
            rect.bottom = barBottom;

            // Labels are centered horizontally on their bar.
            point.x = rect.centerX();
        }

        // The points are rebuilt every frame from the bar centers just computed, so captions and
        // buttons follow the bars.
        barTopPoints.clear();
        barTextPoints.clear();
        for (int i = 0; i < barCount; i++) {
            float x = items.get(i).bounds.centerX();
            PointF topPoint = new PointF();
            topPoint.x = x;
            topPoint.y = labelRect.top;
            barTopPoints.add(topPoint);
            RectF barRectF = barRects.get(i);
            float dayLeft = x - dayRectWidthPx / 2;
            float dayTop = axisRect.top + topMarginPx;
            float dayRight = x + dayRectWidthPx / 2;
            float dayBottom = dayTop + dayLabelHeightPx;
            // A button box dayRectWidthPx wide and dayLabelHeightPx tall, topMarginPx below the
            // axis strip's top.
            barRectF.set(dayLeft, dayTop, dayRight, dayBottom);

            PointF textPointF = new PointF();
            textPointF.x = x;
            // Subtracting half of top plus bottom centers the glyph box; with top -20 and bottom 5
            // the baseline is centerY + 7.5.
            textPointF.y = barRectF.centerY() - (fontMetrics.bottom / 2f) - (fontMetrics.top / 2f);
            barTextPoints.add(textPointF);

            RectF labelRectF = labelRects.get(i);
            float labelLeft = x - labelRectWidthPx / 2f;
            float labelTop = barRectF.bottom + bottomMarginPx;
            float labelRight = x + labelRectWidthPx / 2f;
            float labelBottom = axisRect.bottom;
            // The triangle's box runs from bottomMarginPx under the button to the bottom of the
            // axis strip.
            labelRectF.set(labelLeft, labelTop, labelRight, labelBottom);
        }

        float axisWidth = 0f;
        float axisStart = 0f;
        float axisStop = 0f;
        int dataAxis2Px = 15;
        // More than three bars get an axis inset 15 dp from each side. Otherwise it covers the
        // bars plus one interval on each side: with 3 bars of 30 and intervals of 30, that is 90 +
        // 120 = 210, centered.
        if (barCount > 3) {
            axisStart = barRect.left + dpToPx(dataAxis2Px);
            axisStop = barRect.right - dpToPx(dataAxis2Px);
        } else {
            axisWidth = (barWidth * barCount) + (barInterval * (barCount + 1));
            axisStart = barRect.centerX() - axisWidth * 0.5f;
            axisStop = barRect.centerX() + axisWidth * 0.5f;
        }

        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(axisStrokeWidth);
        paint.setColor(axisColor);
        // The axis is drawn first, so the bars paint over it.
        canvas.drawLine(axisStart, baselineY, axisStop, baselineY, paint);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < barCount; i++) {
            item = items.get(i);
            paint.setColor(item.color);
            canvas.drawRect(item.bounds, paint);
        }

        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(axisLabelTextSize);

        Paint.FontMetrics metrics = paint.getFontMetrics();
        float labelY;

        // Value text is drawn only through the listener, which gets a paint already set with the
        // label color, axis-label size and centered alignment. The y passed is the label point
        // minus the font descent.
        for (int i = 0; i < barCount; i++) {
            value = data.get(i);
            item = items.get(i);
            paint.setColor(item.labelColor);
            if (onDrawDataLabelListener != null) {
                point = item.labelPoint;
                labelY = point.y - metrics.descent;
                onDrawDataLabelListener.drawLabel(canvas, value, point.x, labelY, paint);
            }
        }

        if (todayCapitalStyle) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(axisLabelTextColor);
            paint.setTextSize(dataLabelTextSize);
            // Each order caption is wrapped to bar width + interval - dataLabelTextSize and
            // centered on its bar, its top 2 dp below the caption strip's top. The loop runs over
            // barTopPoints, which holds barCount entries.
            for (int i = 0, size = barTopPoints.size(); i < size; i++) {
                String text = getResources().getString(orderStringIds[i]);

                float v = (int) barItems.get(i).bounds.width() + barInterval - dataLabelTextSize;
                labelLayout = new StaticLayout(text, paint, (int) v,
                        Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                PointF pointF = barTopPoints.get(i);

                canvas.save();
                canvas.translate(pointF.x - ((int) v) / 2f, pointF.y + app.util.CommonUtils.dpToPx(2.0F));
                labelLayout.draw(canvas);
                canvas.restore();
            }
        }

        if (!todayCapitalStyle) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.FILL);
            buttonPaint.reset();
            buttonPaint.setAntiAlias(true);
            buttonPaint.setDither(true);
            buttonPaint.setTextSize(dataLabelTextSize);
            buttonPaint.setTextAlign(Paint.Align.CENTER);

            // Day labels are always drawn outside today style. The rounded button boxes and the
            // selected colors appear only in multi-capital mode.
            for (int i = 0, size = barTextPoints.size(); i < size; i++) {
                if (multiCapitalMode) {
                    paint.setColor(i == selectedIndex ? selectedButtonColor : unselectedButtonColor);
                    canvas.drawRoundRect(barRects.get(i), roundRadiusPx, roundRadiusPx, paint);
                }
                buttonPaint.setColor(multiCapitalMode && i == selectedIndex ? selectedTextColor : axisLabelTextColor);
                PointF textPoint = barTextPoints.get(i);
                canvas.drawText(getResources().getString(dayStringIds[i]), textPoint.x, textPoint.y, buttonPaint);
            }
        }

        // draw highlight label
        if (multiCapitalMode) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(highlightColor);
            paint.setStyle(Paint.Style.FILL);
            // A triangle pointing down: apex at the bottom center of the selected box, base along
            // its top.
            RectF selectedRectF = labelRects.get(selectedIndex);
            highlightPath.reset();
            highlightPath.moveTo(selectedRectF.centerX(), selectedRectF.bottom);
            highlightPath.lineTo(selectedRectF.left, selectedRectF.top);
            highlightPath.lineTo(selectedRectF.right, selectedRectF.top);
            highlightPath.close();
            canvas.drawPath(highlightPath, paint);
        }
    }

    /**
     * Per-bar state written by onDraw: bar rectangle, fill color, label color and label anchor.
     */
    public static final class BarItem {

        public final RectF bounds;
        public int labelColor;
        public int color;
        public final PointF labelPoint;

        public BarItem() {
            bounds = new RectF();
            labelPoint = new PointF();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Defaults to the screen width and 140 dp unless the parent gives an exact or smaller
        // size.
        final int width = View.resolveSize(screenWidthPx, widthMeasureSpec);
        final int height = View.resolveSize(defaultHeightPx, heightMeasureSpec);
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        final int right = width - getPaddingRight();
        final int bottom = height - getPaddingBottom();
        contentRect.set(left, top, right, bottom);

        // In today style the caption strip takes contentHeightPx at the bottom; otherwise it has
        // zero height.
        labelRect.set(left, bottom - (todayCapitalStyle ? contentHeightPx : 0), right, bottom);

        int newBottom;
        // Multi-capital mode reserves room for the day buttons, their margins and the highlight
        // marker. Otherwise the strip is the day labels' box plus the top margin.
        if (multiCapitalMode) {
            newBottom = bottom - (dayLabelHeightPx + topMarginPx + legendMarginPx + bottomMarginPx);
        } else {
            newBottom = bottom - (dayLabelHeightPx + topMarginPx);
        }
        axisRect.set(left, newBottom, right, bottom);

        // The bar area runs from the top padding down to whichever strip lies below the bars in
        // the current style.
        if (todayCapitalStyle) {
            barRect.set(left, top, right, labelRect.top);
        } else {
            barRect.set(left, top, right, axisRect.top);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Every event is consumed, including ACTION_DOWN, so the view keeps receiving the gesture
        // up to ACTION_UP, where the hit test runs.
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                BarItem item;
                for (int i = 0, size = barItems.size(); i < size; i ++) {
                    item = barItems.get(i);
                    // Each bar's bounds are stretched to the full content height, so a tap
                    // anywhere in a bar's column counts; onDraw recomputes the real bounds on the
                    // next frame. Before the first draw, bounds have zero width and nothing
                    // matches.
                    item.bounds.top = contentRect.top;
                    item.bounds.bottom = contentRect.bottom;
                    if (item.bounds.contains(e.getX(), e.getY())
                            || (multiCapitalMode
                                && barRects.get(i).contains(e.getX(), e.getY()))) {
                       // The listener fires on every hit, even for the bar already selected; a
                       // redraw is requested only when the selection changes.
                       if (onBarClickListener != null) {
                           onBarClickListener.onBarClick(i);
                       }
                       if (selectedIndex != i) {
                           selectedIndex = i;
                           invalidate();
                       }

                       return true;
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * These setters store the color without requesting a redraw; the value is used on the next
     * draw.
     */
    public void setAxisColor(int color) {
        this.axisColor = color;
    }

    public void setAxisLabelTextColor(int color) {
        this.axisLabelTextColor = color;
    }

    public void setEmptyColor(int color) {
        this.emptyColor = color;
    }

    public void setButtonUnselectedColor(int color) {
        this.unselectedButtonColor = color;
    }

    /**
     * The list is kept as given and must hold at least barCount values, since onDraw reads indices
     * 0 to barCount-1. Layout is requested because the mode changes the strips onMeasure reserves.
     */
    public void setMultiCapitalData(List<Float> data) {
        this.data = data;
        multiCapitalMode = true;
        requestLayout();
    }

    public void setTodayCapitalData(Point3D rtlPoint3D) {
        // The three components fill the three bars of today style in x, y, z order. Only a redraw
        // is requested; multiCapitalMode and the layout stay as they are.
        this.data = Arrays.asList((float) rtlPoint3D.getX(), (float) rtlPoint3D.getY(), (float) rtlPoint3D.getZ());
        invalidate();
    }

    public void setOnDrawDataLabelListener(OnDrawDataLabelListener listener) {
        this.onDrawDataLabelListener = listener;
    }

    public void setOnBarClickListener(OnBarClickListener onBarClickListener) {
        this.onBarClickListener = onBarClickListener;
    }

    /**
     * The view draws no value text itself; an implementation must draw it at the given point with
     * the paint it receives.
     */
    public interface OnDrawDataLabelListener {

        void drawLabel(Canvas canvas, float data, float centerX, float centerY, TextPaint paint);
    }

    /**
     * Receives the index of the tapped bar or day button on every hit.
     */
    public interface OnBarClickListener {
        void onBarClick(int index);
    }
}
