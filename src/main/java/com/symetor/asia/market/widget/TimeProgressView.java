/*
 * Draws a horizontal timeline of dated points: a dot row along the top of the padded area, with
 * each point's title, short date and optional subtitle stacked beneath its dot. Points dated at or
 * before `currentTimestamp` use the bright colors and later ones the dark colors. Connecting lines
 * are filled bright in proportion to how far `currentTimestamp` has progressed between two
 * neighbouring dates. `onSizeChanged` fills `bounds`, and `onDraw` lays out and draws every dot
 * through `drawPoint`. `drawPoint` records each dot's x in its `TimePoint`, and the line pass that
 * follows reads those values back. `setDataList` and `setCurrentTimestamp` replace state and
 * invalidate.
 */
package com.symetor.asia.market.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.belnorex.graph.helper.TextAxisType;
import cn.belnorex.graph.helper.TextRenderer;

import com.symetor.asia.market.R;

import theme.ThemeColors;

import app.hex.DateUtils;
import app.hex.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class TimeProgressView extends View {
    /**
     * Content rectangle inside the padding, set in onSizeChanged; both the dot row and the text
     * anchors are measured from it.
     */
    public final RectF bounds = new RectF();
    /**
     * Drawn left to right in list order with no sorting, so callers supply points in date order;
     * lines join each consecutive pair.
     */
    public final ArrayList<TimePoint> points = new ArrayList<TimePoint>();

    /**
     * Compared with each point's timestamp to choose bright or dark colors; it holds the
     * construction time until setCurrentTimestamp replaces it.
     */
    public long currentTimestamp = System.currentTimeMillis();
    public int descTextSize;
    public int timeTextSize;
    public int tradeTextSize;
    public int dotBottomPadding;
    public int dotHorizontalPadding;
    public int dotRadius;
    public int lineHeight;
    public int descBottomMargin;
    public int specialDescBottomMargin;

    public int descBrightColor;
    public int descDarkColor;
    public int timeBrightColor;
    public int timeDarkColor;
    public int lineBrightColor;
    public int lineDarkColor;
    public int dotBrightColor;
    public int dotDarkColor;

    public final TextRenderer textDrawer;
    public final TextPaint textPaint;
    /**
     * Measured once at timeTextSize for the sample pattern and used only as a per-point width in
     * getSuggestedMinimumWidth.
     */
    public final float dateWidth;


    public TimeProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        descTextSize = app.util.CommonUtils.spToPx(12f);
        timeTextSize = app.util.CommonUtils.spToPx(12f);
        tradeTextSize = app.util.CommonUtils.spToPx(10f);

        int dotTopPadding = app.util.CommonUtils.dpToPx(8f);
        dotBottomPadding = app.util.CommonUtils.dpToPx(6f);
        dotHorizontalPadding = app.util.CommonUtils.dpToPx(6f);
        dotRadius = app.util.CommonUtils.dpToPx(4f);
        lineHeight = app.util.CommonUtils.dpToPx(1f);

        descBottomMargin = app.util.CommonUtils.dpToPx(10f);
        specialDescBottomMargin = app.util.CommonUtils.dpToPx(4f);

        descBrightColor = ContextCompat.getColor(context, ThemeColors.brightTextColor());
        descDarkColor = ContextCompat.getColor(context, ThemeColors.darkTextColor());

        timeBrightColor = ContextCompat.getColor(context, ThemeColors.brightTextColor());
        timeDarkColor = ContextCompat.getColor(context, ThemeColors.darkTextColor());

        lineBrightColor = ContextCompat.getColor(context, R.color.resource_color_499ef0);
        lineDarkColor = ContextCompat.getColor(context, ThemeColors.darkLineColor());

        dotBrightColor = ContextCompat.getColor(context, R.color.resource_color_499ef0);
        dotDarkColor = ContextCompat.getColor(context, ThemeColors.darkLineColor());

        // Any attribute present in XML overrides the code defaults set above; the TypedArray is
        // recycled once all values are read.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeProgressView);
        descTextSize = a.getDimensionPixelSize(R.styleable.TimeProgressView_time_progress_desc_text_size, descTextSize);
        timeTextSize = a.getDimensionPixelSize(R.styleable.TimeProgressView_time_progress_time_text_size, timeTextSize);
        tradeTextSize = a.getDimensionPixelSize(R.styleable.TimeProgressView_time_progress_trade_text_size, tradeTextSize);

        dotTopPadding = a.getDimensionPixelSize(R.styleable.TimeProgressView_time_progress_dot_top_padding, dotTopPadding);
        dotBottomPadding = a.getDimensionPixelSize(R.styleable.TimeProgressView_time_progress_dot_bottom_padding, dotBottomPadding);
        dotHorizontalPadding = a.getDimensionPixelSize(R.styleable.TimeProgressView_time_progress_dot_horizontal_padding, dotHorizontalPadding);
        dotRadius = a.getDimensionPixelSize(R.styleable.TimeProgressView_time_progress_dot_radius, dotRadius);
        lineHeight = a.getDimensionPixelSize(R.styleable.TimeProgressView_time_progress_line_height, lineHeight);

        descBottomMargin = a.getDimensionPixelSize(R.styleable.TimeProgressView_time_progress_desc_bottom_margin, descBottomMargin);
        specialDescBottomMargin = a.getDimensionPixelSize(R.styleable.TimeProgressView_time_progress_special_desc_bottom_margin, specialDescBottomMargin);

        descBrightColor = a.getColor(R.styleable.TimeProgressView_time_progress_desc_bright_color, descBrightColor);
        descDarkColor = a.getColor(R.styleable.TimeProgressView_time_progress_desc_dark_color, descDarkColor);

        timeBrightColor = a.getColor(R.styleable.TimeProgressView_time_progress_time_bright_color, timeBrightColor);
        timeDarkColor = a.getColor(R.styleable.TimeProgressView_time_progress_time_dark_color, timeDarkColor);

        lineBrightColor = a.getColor(R.styleable.TimeProgressView_time_progress_line_bright_color, lineBrightColor);
        lineDarkColor = a.getColor(R.styleable.TimeProgressView_time_progress_line_dark_color, lineDarkColor);

        dotBrightColor = a.getColor(R.styleable.TimeProgressView_time_progress_dot_bright_color, dotBrightColor);
        dotDarkColor = a.getColor(R.styleable.TimeProgressView_time_progress_dot_dark_color, dotDarkColor);
        a.recycle();

        // Only the layout preview gets sample points; at runtime the list stays empty until
        // setDataList.
        if (isInEditMode()) {
            points.addAll(getTestData());
        }

        textDrawer = new TextRenderer(context);
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(timeTextSize);
        dateWidth = textPaint.measureText("yyyy-MM-dd");
    }


    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int desiredHeight;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // Without an exact height the view stacks the title, margin, dot diameter, dot gap,
            // date line and subtitle line, e.g. 10+12+10+8+6+12+10 dp-ish pixels plus vertical
            // padding.
            desiredHeight = getPaddingTop() + descTextSize + descBottomMargin + (dotRadius * 2) + dotBottomPadding + timeTextSize + tradeTextSize + getPaddingBottom();
        }
        width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, desiredHeight);

    }

    @Override
    public int getSuggestedMinimumHeight() {
        int height = super.getSuggestedMinimumHeight();
        height = Math.max(height, descTextSize + descBottomMargin + dotRadius * 2 + dotBottomPadding + timeTextSize);
        return height;
    }

    @Override
    public int getSuggestedMinimumWidth() {
        int width = super.getSuggestedMinimumWidth();
        // Each point is given dateWidth of room, rounded to nearest: 70.3 px with 5 points gives
        // 351.5 + 0.5, truncated to 352.
        width = Math.max(width, (int) ((dateWidth) * points.size() + 0.5f));
        return width;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        final int left = getPaddingLeft();
        final int right = getPaddingRight();
        final int top = getPaddingTop();
        final int bottom = getPaddingBottom();
        // Must run before onDraw, since all x positions and the dot row's y come from this
        // rectangle.
        bounds.set(left, top, w - right, h - bottom);

    }


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no points nothing is drawn, not even lines.
        if (points.isEmpty()) {
            return;
        }

        float width = bounds.width();
        int count = points.size();

        // A lone point is centered as a middle point; no line is drawn because the line pass needs
        // at least two points.
        if (count == 1) {
            drawPoint(points.get(0), bounds.centerX(), 2, canvas);
        } else {
            int last = count - 1;
            // End dots sit one radius inside each edge, so interior dots are spread over width
            // minus a diameter; width 300, radius 4, three points gives step 146 and the middle
            // dot at left+150, the center.
            float step = (width - dotRadius * 2) / last;
            for (int i = 0; i < count; i++) {
                TimePoint point = points.get(i);
                float startX;
                int position;
                if (i == 0) {
                    startX = bounds.left;
                    position = 1;
                } else if (i == last) {
                    startX = bounds.right;
                    position = 3;
                } else {
                    startX = bounds.left + step * i + dotRadius;
                    position = 2;
                }
                drawPoint(point, startX, position, canvas);
            }
        }

        // Runs after the dot pass because segment ends come from the x values drawPoint just
        // stored in each TimePoint.
        if (points.size() >= 2) {
            int top = (int) (bounds.top + dotRadius);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineHeight);
            paint.setStrokeCap(Paint.Cap.ROUND);
            for (int i = 0, size = points.size() - 1; i < size; i++) {
                TimePoint start = points.get(i);
                TimePoint end = points.get(i + 1);
                // Lines stop short of each dot by its radius plus the horizontal gap, so they
                // never touch a dot.
                float startX = start.x + dotRadius + dotHorizontalPadding;
                long startTime = start.timestamp;
                float endX = end.x - dotRadius - dotHorizontalPadding;
                long endTime = end.timestamp;
                // Dots too close together leave no room for a segment, so that pair gets no line.
                if (endX <= startX) {
                    continue;
                }

                long currentTime = currentTimestamp;
                // Before the segment's start date the whole line is dark, at or after its end date
                // it is bright, and in between it is split.
                if (currentTime < startTime) {
                    paint.setColor(lineDarkColor);
                    canvas.drawLine(startX, top, endX, top, paint);
                } else if (currentTime >= endTime) {
                    paint.setColor(lineBrightColor);
                    canvas.drawLine(startX, top, endX, top, paint);
                } else {
                    paint.setColor(lineDarkColor);
                    canvas.drawLine(startX, top, endX, top, paint);
                    // Fraction of the interval elapsed: start at day 0, end at day 10 and current
                    // at day 5 give rate 0.5, so the bright part covers the left half drawn over
                    // the dark line.
                    float rate = (currentTimestamp - startTime) / 1.0f / (endTime - startTime);
                    float currentX = (endX - startX) * rate + startX;
                    if (currentX > startX) {
                        paint.setColor(lineBrightColor);
                        canvas.drawLine(startX, top, currentX, top, paint);
                    }
                }
            }
        }
    }

    public final void drawPoint(TimePoint point, float x, int position, Canvas canvas) {
        // A point becomes bright on its own date, because the comparison includes equality.
        boolean isBright = currentTimestamp >= point.timestamp;
        int textColor = isBright ? timeBrightColor : timeDarkColor;
        int descColor = isBright ? descBrightColor : descDarkColor;

        RectF bounds = this.bounds;
        // Text begins below the dot: row center at top plus radius (truncated to int), then
        // another radius and dotBottomPadding.
        float bottom = (int) (bounds.top + dotRadius) + dotRadius;
        bottom += dotBottomPadding;
        // Only a point with an empty subtitle gets the larger margin; a subtitle line below the
        // date uses the smaller one to fit.
        boolean isToday = TextUtils.isEmpty(point.subtitle);
        int descMargin = isToday ? descBottomMargin : specialDescBottomMargin;

        int tradeSize = tradeTextSize;
        int timeSize = timeTextSize;
        int descSize = descTextSize;

        final float dotX;
        final TextRenderer helper = this.textDrawer;
        RectF rect;
        // Position 1 anchors text at its left edge and moves the dot one radius right, 3 mirrors
        // that at the right edge, and 2 centers both; any other value draws the dot only.
        switch (position) {
            default:
                dotX = x;
                break;
            case 1: // START
                dotX = x + dotRadius;
                rect = helper.drawText(canvas, point.title, descSize, descColor, x, bottom, TextAxisType.LEFT_TOP);
                bottom = rect.bottom + descMargin;
                rect = helper.drawText(canvas, point.shortDate, timeSize, textColor, x, bottom, TextAxisType.LEFT_TOP);
                if (!isToday) {
                    helper.drawText(canvas, point.subtitle, tradeSize, textColor, x, rect.bottom, TextAxisType.LEFT_TOP);
                }
                break;
            case 2: // MIDDLE
                dotX = x;
                rect = helper.drawText(canvas, point.title, descSize, descColor, x, bottom, TextAxisType.CENTER_TOP);
                bottom = rect.bottom + descMargin;
                rect = helper.drawText(canvas, point.shortDate, timeSize, textColor, x, bottom, TextAxisType.CENTER_TOP);
                if (!isToday) {
                    helper.drawText(canvas, point.subtitle, tradeSize, textColor, x, rect.bottom, TextAxisType.CENTER_TOP);
                }
                break;
            case 3: // END
                dotX = x - dotRadius;
                rect = helper.drawText(canvas, point.title, descSize, descColor, x, bottom, TextAxisType.RIGHT_TOP);
                bottom = rect.bottom + descMargin;
                rect = helper.drawText(canvas, point.shortDate, timeSize, textColor, x, bottom, TextAxisType.RIGHT_TOP);
                if (!isToday) {
                    helper.drawText(canvas, point.subtitle, tradeSize, textColor, x, rect.bottom, TextAxisType.RIGHT_TOP);
                }
                break;
        }

        int dotColor = isBright ? dotBrightColor : dotDarkColor;
        textPaint.setColor(dotColor);
        canvas.drawCircle(dotX, (int) (bounds.top + dotRadius), dotRadius, textPaint);
        // Saved so the line pass in onDraw can find this dot; it holds the position from the most
        // recent draw.
        point.x = dotX;
    }

    public Collection<? extends TimePoint> getTestData() {
        LinkedList<TimePoint> list = new LinkedList<>();
        list.add(new TimePoint("2024-03-20", "醒来"));
        list.add(new TimePoint("2024-04-10", "下床"));
        list.add(new TimePoint("2024-04-30", "洗漱"));
        list.add(new TimePoint("2024-05-01", "喝水", "16:30 - 18:30"));
        list.add(new TimePoint("2024-05-10", "出门"));

        return list;
    }

    /**
     * The given list's elements are copied into the view's own list, so later changes to the
     * caller's list do not show until this is called again.
     */
    public void setDataList(List<TimePoint> list) {
        points.clear();
        points.addAll(list);
        invalidate();
    }

    /**
     * Expects a yyyy/MM/dd string; the parse result becomes the cutoff for every bright/dark
     * choice on the next draw.
     */
    public void setCurrentTimestamp(String currentTimestamp) {
        this.currentTimestamp = DateUtils.parseDateMillis(StringUtils.toStringOrEmpty(currentTimestamp), "yyyy/MM/dd", 0L);
        invalidate();
    }

    /**
     * One timeline entry: display strings, a parsed timestamp for color decisions, and a mutable x
     * written during drawing.
     */
    public static final class TimePoint {
        public final String shortDate;
        public final String title;
        public String subtitle;
        public final long timestamp;
        /**
         * Zero until the first draw, then overwritten on every draw.
         */
        public float x;

        /**
         * shortDate and timestamp both come from the same yyyy-MM-dd string, so text and color
         * stay consistent.
         */
        public TimePoint(String date, String title) {
            // yyyy-MM-dd -> MM-dd
            String shortDate = DateUtils.reformatDate(date, "yyyy-MM-dd", "MM-dd", "");
            this.shortDate = shortDate;
            this.title = title;
            this.timestamp = DateUtils.parseDateMillis(StringUtils.toStringOrEmpty(date), "yyyy-MM-dd", 0L);
        }

        public TimePoint(String date, String title, String subtitle) {
            this(date, title);
            this.subtitle = subtitle;
        }

    }
}
