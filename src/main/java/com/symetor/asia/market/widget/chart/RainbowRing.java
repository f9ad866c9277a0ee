/*
 * Draws a ring chart: a disc in the default colour, then coloured pie wedges from segments, then a
 * smaller inner disc on top, so the colours show only on a band ringWidth wide. onMeasure sets
 * outerRect, innerRect and the centre point that onDraw relies on. setData replaces segments and
 * centre texts and invalidates. The first draw with segments starts a 500 ms animator from 0 to 1
 * whose updates go to a DialogAnimatorListener, and each wedge's sweep is multiplied by
 * sweepScale. The centre label and number are drawn last when centerVisible is true.
 */
package com.symetor.asia.market.widget.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.symetor.asia.market.R;

import java.util.ArrayList;

import app.util.CommonUtils;

import com.symetor.asia.trade.confirmdialog.DialogAnimatorListener;

public class RainbowRing extends View {

    public final TextPaint paint;
    public final RectF outerRect;
    public final RectF innerRect;
    public final PointF centerPoint;

    public int defaultWidth;
    public int defaultHeight;
    public int defaultRingColor;
    public int innerCircleColor;
    public int centerTextColor;
    public int centerNumberColor;
    public int ringWidth;

    public final float centerTextSize;
    public final float centerNumberSize;
    public String centerText = "";
    public String centerNumber = "";
    /**
     * Kept by reference from setData, so later changes to that list show at the next draw.
     */
    public ArrayList<RingSegment> segments = new ArrayList<>();
    /**
     * Set false on the first draw with segments and never set back in this class, so the sweep
     * animation starts at most once per view.
     */
    public boolean pendingStart = true;
    /**
     * Multiplier on every wedge's sweep angle; 1 draws full wedges.
     */
    public float sweepScale = 1;
    public final ValueAnimator sweepAnimator = ValueAnimator.ofFloat(0f, 1f);

    public static final int UNSET_VALUE = 0;

    /**
     * 默认显示中心文字
     */
    public boolean centerVisible = true;

    /**
     * Angles are in degrees as Canvas.drawArc takes them, with 0 at three o'clock and positive
     * angles clockwise.
     */
    public static final class RingSegment {
        public final float startAngle;
        public final float sweepAngle;
        public final int segmentColor;

        public RingSegment(float startAngle, float sweepAngle, @ColorInt int segmentColor) {
            this.startAngle = startAngle;
            this.sweepAngle = sweepAngle;
            this.segmentColor = segmentColor;
        }
    }

    /**
     * numberColor of -1 keeps the current number colour, and null texts keep the previous texts.
     */
    public static final class RingData {
        public ArrayList<RingSegment> segments;
        public String centerText;
        public String centerNumber;
        public int numberColor;
    }

    public RainbowRing(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RainbowRing);
        defaultRingColor = typedArray.getColor(R.styleable.RainbowRing_defaultRingColor, ContextCompat.getColor(context, R.color.resource_color_3f4247));
        innerCircleColor = typedArray.getColor(R.styleable.RainbowRing_innerCircleColor, ContextCompat.getColor(context, R.color.resource_color_11151b));
        centerTextColor = typedArray.getColor(R.styleable.RainbowRing_centerTextColor, ContextCompat.getColor(context, R.color.resource_color_80_ff));
        centerNumberColor = typedArray.getColor(R.styleable.RainbowRing_centerNumberColor, ContextCompat.getColor(context, R.color.resource_color_80_ff));
        // The dimensions read here are in pixels, and the dp and sp defaults are converted to
        // pixels as well.
        ringWidth = typedArray.getDimensionPixelSize(R.styleable.RainbowRing_ringWidth, CommonUtils.dpToPx(15.0F));
        centerTextSize = typedArray.getDimension(R.styleable.RainbowRing_centerTextSize, CommonUtils.spToPx(11.0F));
        centerNumberSize = typedArray.getDimension(R.styleable.RainbowRing_centerNumberSize, CommonUtils.spToPx(20.0F));
        centerVisible = typedArray.getBoolean(R.styleable.RainbowRing_centerShow, true);
        typedArray.recycle();

        // A 140 dp square fallback, passed to resolveSize when the layout gives no exact size.
        defaultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, context.getResources().getDisplayMetrics());
        defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, context.getResources().getDisplayMetrics());

        paint = new TextPaint();
        outerRect = new RectF();
        innerRect = new RectF();
        centerPoint = new PointF();

        sweepAnimator.setDuration(500);
        sweepAnimator.addUpdateListener(new DialogAnimatorListener(this, 2));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // With no segments only the plain ring and the inner disc are drawn, with no animation.
        if (segments.isEmpty()) {
            // draw default ring
            drawOuterRing(canvas);

            // draw default inner circle
            drawInnerCircle(canvas);
        } else {
            if (pendingStart) {
                pendingStart = false;
                sweepAnimator.start();
            }

            drawOuterRing(canvas);

            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);

            for (int i = 0, size = segments.size(); i < size; i++) {
                paint.setColor(segments.get(i).segmentColor);
                // useCenter true draws pie wedges reaching the centre; the inner disc painted next
                // hides their inner part and leaves arcs on the band.
                canvas.drawArc(outerRect, segments.get(i).startAngle, segments.get(i).sweepAngle * sweepScale, true, paint);
            }

            drawInnerCircle(canvas);
        }

        if (centerVisible) {
            // draw center text
            paint.reset();
            paint.setTextSize(centerTextSize);
            paint.setColor(centerTextColor);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // The baseline is one text height plus 5 dp below centre, which places this label
            // under the number.
            canvas.drawText(centerText, centerPoint.x, centerPoint.y - fontMetrics.top + fontMetrics.bottom + CommonUtils.dpToPx(5.0F), paint);

            // draw center num, shrinking the text size until it fits the inner circle
            paint.reset();
            // Lowers the number's size 1 px at a time until it fits the inner disc's width.
            // Example: inner width 110 px and a number 130 px wide at the start size shrinks until
            // measureText gives 110 or less. With zero or negative width, the size stays as it is
            // after reset.
            int availiableWidth = (int) (innerRect.right - innerRect.left);
            if (availiableWidth > 0) {
                TextPaint temp = new TextPaint(paint);
                float textSize = centerNumberSize;
                temp.setTextSize(textSize);
                while (temp.measureText(centerNumber) > availiableWidth) {
                    textSize -= 1f;
                    temp.setTextSize(textSize);
                }
                paint.setTextSize(textSize);
            }
            paint.setColor(centerNumberColor);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(centerNumber, centerPoint.x, centerPoint.y + CommonUtils.dpToPx(5.0F), paint);
        }
    }

    /**
     * A full 360-degree wedge over innerRect is a filled oval; it is drawn after the wedges to cut
     * the hole of the ring.
     */
    public final void drawInnerCircle(@NonNull Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(innerCircleColor);
        canvas.drawArc(innerRect, -90, 360, true, paint);
    }

    /**
     * Background for the whole ring; with segments it shows wherever the wedges leave gaps.
     */
    public final void drawOuterRing(@NonNull Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(defaultRingColor);
        canvas.drawArc(outerRect, -90, 360, true, paint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = resolveSize(defaultWidth, widthMeasureSpec);
        int measuredHeight = resolveSize(defaultHeight, heightMeasureSpec);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = measuredWidth - getPaddingRight();
        int bottom = measuredHeight - getPaddingBottom();
        outerRect.set(left, top, right, bottom);

        // Inset by ringWidth on each side; with the 140 dp default and a 15 dp ring the inner disc
        // is 110 dp across. A non-square size gives ovals.
        left = left + ringWidth;
        top = top + ringWidth;
        right = right - ringWidth;
        bottom = bottom - ringWidth;
        innerRect.set(left, top, right, bottom);

        float centerX = outerRect.centerX();
        float centerY = outerRect.centerY();
        centerPoint.set(centerX, centerY);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // end() moves the animation to its final value instead of leaving it running after the
        // view is detached.
        sweepAnimator.end();
    }

    /**
     * Stores the colour only; it shows at the next draw.
     */
    public void setDefaultRingColor(int defaultRingColor) {
        this.defaultRingColor = defaultRingColor;
    }

    public void setInnerCircleColor(int innerCircleColor) {
        this.innerCircleColor = innerCircleColor;
    }

    public void setCenterTextColor(int centerTextColor) {
        this.centerTextColor = centerTextColor;
    }

    public void setData(@Nullable RingData ringData) {
        // Null data is ignored and leaves the current state unchanged.
        if (ringData == null) return;
        this.segments = ringData.segments;
        if (ringData.centerText != null) {
            this.centerText = ringData.centerText;
        }

        if (ringData.numberColor != -1) {
            this.centerNumberColor = ringData.numberColor;
        }

        if (ringData.centerNumber != null) {
            this.centerNumber = ringData.centerNumber;
        }

        invalidate();
    }
}
