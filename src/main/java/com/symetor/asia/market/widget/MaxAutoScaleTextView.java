package com.symetor.asia.market.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.symetor.asia.market.R;

/** 文字超出宽度时自动缩小字号 */
public class MaxAutoScaleTextView extends AppCompatTextView {

    public final Paint measurePaint = new Paint();
    public final float minTextSize;
    public final float maxTextSize;
    public final float precision;
    /**
     * This holds the first width passed to autoScale and is not replaced once set.
     */
    public int initialWidth;

    public MaxAutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Resources resources = getResources();

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.MaxAutoScaleTextView, 0, 0);
        minTextSize = styledAttrs.getDimension(
                R.styleable.MaxAutoScaleTextView_minTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, resources.getDisplayMetrics()));
        precision = styledAttrs.getFloat(
                R.styleable.MaxAutoScaleTextView_precision,
                0.5f);

        styledAttrs.recycle();
        // The size from XML or style at construction is the upper bound for every scaling pass.
        maxTextSize = getTextSize();
    }

    public final void autoScale(int width, String text) {
        // the paint is still null while the super constructor sets the text
        Paint testPaint = measurePaint;
        if (testPaint != null) {
            if (initialWidth == 0) {
                initialWidth = width;
            }

            // A width of zero or less, or null or empty text, leaves the current size unchanged.
            if (width > 0 && text != null && text.length() != 0) {
                int allowWidth = width - getPaddingLeft() - getPaddingRight();

                // do not modify actual TextView's mTextPaint
                testPaint.set(getPaint());
                float originSize = maxTextSize;
                testPaint.setTextSize(originSize);

                float textWidth = testPaint.measureText(text);

                // if the text fits in bounding rect, we are "good" and can exit
                if (textWidth <= allowWidth) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, originSize);
                    return;
                }

                // use binary search to effectively iterate on the sizes
                float bottomSize = minTextSize;
                // The search stops once the bounds are within precision pixels. Going from 40 down
                // to 20 with precision 0.5 takes 6 halvings.
                while (originSize - bottomSize > precision) {
                    float testSize = 0.5f * (originSize + bottomSize);
                    testPaint.setTextSize(testSize);
                    float currentWidth = testPaint.measureText(text);
                    // A width equal to the limit counts as too wide. If even minTextSize is too
                    // wide, the result stays at minTextSize.
                    if (currentWidth >= allowWidth) {
                        originSize = testSize;
                    } else {
                        bottomSize = testSize;
                    }
                }

                // the lower bound is the largest size known to fit
                setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomSize);
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only width changes trigger rescaling; height changes are ignored.
        if (w != oldw) {
            autoScale(w, getText().toString());
        }
    }

    @Override
    public final void onTextChanged(final CharSequence text, int start, int before, int after) {
        // Text changes are scaled against getMaxWidth, or the view width when no maximum is set,
        // while size changes use the new view width.
        int maxWidth = getMaxWidth();
        autoScale(maxWidth == Integer.MAX_VALUE ? getWidth() : maxWidth, text.toString());
    }
}
