/*
 * Draws a horizontal scale with a dot at each end and, when a rank is set, a brand-colored dot
 * placed along the scale by rank, with a vertical stick rising from it and a label above.
 * onMeasure lays out three stacked rectangles: the padded content, a scale strip at the bottom and
 * a text band above the stick. onDraw reads those rectangles, so a measure pass must come before
 * drawing. Callers set rank, rankCount, industryName, changeValue and reverseColors as public
 * fields. setEmptyView switches to a mode that draws the scale plus a centered no-data message
 * instead of the marker.
 */
package com.symetor.asia.market.widget.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.symetor.asia.market.R;

public class RankIndicator extends View {

    /**
     * 1-based position on the scale; a rank of 0 or a rankCount of 0 suppresses the marker and the
     * label.
     */
    public int rank;
    public int rankCount;
    public String industryName;
    public double changeValue;
    /**
     * Swaps which color of colorPair marks a positive versus a negative changeValue.
     */
    public boolean reverseColors;
    /**
     * Once true, onDraw stops after the scale and the empty text; nothing shown here sets it back
     * to false.
     */
    public boolean hasEmptyData;
    public String emptyText = "";

    /**
     * Every drawing step shares this paint; onDraw resets it before each step so style, stroke,
     * text size and alignment from the previous step do not carry over.
     */
    public final TextPaint paint = new TextPaint();

    public final RectF textBounds = new RectF();
    public final RectF lineBounds = new RectF();
    public final RectF contentBounds = new RectF();

    public final PointF indicatorPoint = new PointF();

    public final int lineLength;
    public final int dotRadius;
    public final int gap;
    public final int labelSpacing;
    public final int strokeWidth;
    public final int textSize;
    public final int emptyTextSize;
    public final int textHeight;
    public final int preferredHeight;
    public final int screenWidth;

    /**
     * first marks a positive change and second a negative one, unless reverseColors is set.
     */
    public final Pair<Integer, Integer> colorPair;
    public int textColor;
    public int defaultValueColor;
    public int lineColor;
    public int emptyColor;
    public final int brandColor;

    public RankIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();

        colorPair = new Pair(ContextCompat.getColor(context, R.color.resource_color_middle_red_ff5a50),
                ContextCompat.getColor(context, R.color.resource_color_middle_green_00bd8d));
        textColor = ContextCompat.getColor(context, R.color.resource_skin_color_text30_333544);
        lineColor = ContextCompat.getColor(context, R.color.resource_skin_color_scale4_adb0be);
        brandColor = ContextCompat.getColor(context, R.color.resource_color_brand_blue_49b7ff);
        emptyColor = ContextCompat.getColor(context, R.color.resource_skin_color_separator10_1a_00);
        defaultValueColor = ContextCompat.getColor(context, R.color.resource_skin_color_text30_333544);
        textSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, res.getDisplayMetrics()) + 0.5f);
        gap = dpToPx(4);
        dotRadius = dpToPx(3);
        lineLength = dpToPx(23);
        labelSpacing = dpToPx(10);
        strokeWidth = dpToPx(1);
        emptyTextSize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, res.getDisplayMetrics()) + 0.5f);

        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Full line height from the top to the bottom of the font metrics at textSize; it sizes
        // the text band.
        textHeight = (int) (fm.bottom - fm.top);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Default height is radius, stick length, gap, one text line and labelSpacing, all in
        // pixels; e.g. at density 3 with a 48px text line: 9 + 69 + 12 + 48 + 30 = 168.
        preferredHeight = dotRadius + lineLength + gap + textHeight + labelSpacing;
    }

    public final int dpToPx(float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating; e.g. 3dp at density 2.625
        // is 7.875, which becomes 8.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5f);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // An exact spec gives the parent's size, an at-most spec gives the smaller of that limit
        // and the screen width, and an unspecified spec gives the full screen width.
        int width = View.resolveSize(screenWidth, widthMeasureSpec);
        int height = View.resolveSize(preferredHeight, heightMeasureSpec);

        int x = getPaddingLeft();
        int y = getPaddingTop();
        int widthRemaining = width - getPaddingRight();
        int heightRemaining = height - getPaddingBottom();

        // 底部为刻度线，其上方隔开指示线长度和间距后是文字区域
        contentBounds.set(x, y, widthRemaining, heightRemaining);
        // The scale strip sits at the bottom of the padded area and is one dot diameter tall, so
        // its centerY is where the dots and the line are drawn.
        lineBounds.set(x, contentBounds.bottom - 2 * dotRadius, widthRemaining, contentBounds.bottom);
        // The text band ends lineLength + gap above the strip's top, and onDraw uses its bottom as
        // the text baseline.
        textBounds.set(x, lineBounds.top - lineLength - gap - textHeight, widthRemaining, lineBounds.top - lineLength - gap);

        setMeasuredDimension(width, height);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // With rankCount 0 the point is not recomputed, and no later step reads it in that case.
        if (rankCount != 0) {
            // 按排名在两端圆点之间等分定位指示点
            float interval = rankCount > 1 ? (lineBounds.width() - dotRadius * 2) / (rankCount - 1f) : 0f;
            indicatorPoint.x = lineBounds.left + dotRadius + interval * (rank - 1);
            indicatorPoint.y = lineBounds.centerY();
        }

        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(lineColor);

        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(lineBounds.left + dotRadius, lineBounds.centerY(), dotRadius, paint);
        canvas.drawCircle(lineBounds.right - dotRadius, lineBounds.centerY(), dotRadius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawLine(lineBounds.left, lineBounds.centerY(), lineBounds.right, lineBounds.centerY(), paint);

        // Empty mode returns before the marker, so the marker and label never appear alongside the
        // no-data text.
        if (hasEmptyData) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(emptyColor);
            paint.setTextSize(emptyTextSize);
            canvas.drawText(emptyText, lineBounds.centerX(), textBounds.bottom, paint);
            return;
        }

        if (rank != 0 && rankCount != 0) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(brandColor);

            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(indicatorPoint.x, indicatorPoint.y, dotRadius, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // The stick rises lineLength from the scale's center line and ends dotRadius + gap
            // below the label baseline.
            canvas.drawLine(indicatorPoint.x, indicatorPoint.y, indicatorPoint.x, indicatorPoint.y - lineLength, paint);
        }

        if (rank != 0 && rankCount != 0) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            // A label right of center is right-aligned so the text grows leftward and stays inside
            // the view; a point exactly at center counts as the left side.
            Paint.Align align = indicatorPoint.x > lineBounds.centerX() ? Paint.Align.RIGHT : Paint.Align.LEFT;
            paint.setTextAlign(align);
            boolean isRightSide = indicatorPoint.x > lineBounds.centerX();

            String nameText = industryName + " ";
            String rankText = getResources().getString(R.string.market_industry_rank, rank, rankCount);

            String rankDisplayText = rankText;
            boolean allowCombined = false;
            int color;
            // Double.compare treats NaN as positive and -0.0 as negative, so those values get the
            // up and down colors rather than defaultValueColor.
            if (Double.compare(changeValue, 0) > 0) {
                color = reverseColors ? colorPair.second : colorPair.first;
            } else if (Double.compare(changeValue, 0) < 0) {
                color = reverseColors ? colorPair.first : colorPair.second;
            } else {
                color = defaultValueColor;
            }

            // 首尾名次只显示排名文字
            if (rank != 1 && rank != rankCount) {
                allowCombined = true;
                rankDisplayText = nameText + rankText;
            }

            if (!TextUtils.isEmpty(nameText) && allowCombined) {
                // On the right side, rankText is drawn ending at the point, then nameText is drawn
                // ending where rankText begins, so the line reads name then rank and ends at the
                // stick.
                if (isRightSide) {
                    paint.setColor(textColor);
                    canvas.drawText(rankText, indicatorPoint.x, textBounds.bottom, paint);

                    paint.setColor(color);
                    canvas.drawText(nameText, indicatorPoint.x - paint.measureText(rankText), textBounds.bottom, paint);
                } else {
                    // On the left side, the name starts at the stick and the rank follows after
                    // the measured width of the name.
                    paint.setColor(color);
                    canvas.drawText(nameText, indicatorPoint.x, textBounds.bottom, paint);

                    paint.setColor(textColor);
                    canvas.drawText(rankText, indicatorPoint.x + paint.measureText(nameText), textBounds.bottom, paint);
                }
            } else {
                // For the first or last rank, only rankText is drawn, in textColor and with the
                // same alignment.
                canvas.drawText(rankDisplayText, indicatorPoint.x, textBounds.bottom, paint);
            }
        }
    }

    /**
     * These setters only store the color; the change shows on the next draw unless the caller
     * invalidates the view.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setDefaultValueColor(int defaultValueColor) {
        this.defaultValueColor = defaultValueColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setEmptyColor(int emptyColor) {
        this.emptyColor = emptyColor;
    }

    public void setEmptyView(int layoutId){
        // Formats the given int into the no-data string, enters empty mode and requests a redraw.
        emptyText = String.format(getContext().getString(R.string.market_multi_day_no_data), layoutId);
        hasEmptyData = true;
        invalidate();
    }
}
