/*
 * A span that multiplies the paint's text size by textScale and shifts the baseline by the change
 * in ascent. The same adjustment is applied when measuring and when drawing.
 */
package com.symetor.asia.market.stock.helper;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public final class TextScaleSpan extends MetricAffectingSpan {

    public float textScale;

    @Override
    public final void updateMeasureState(TextPaint p) {
        // Example: an ascent of -20 scaled by 0.5 becomes -10, giving a delta of -10. The baseline
        // shifts up by 10 px, so the smaller text keeps its top at the original ascent line.
        float currentAscent = p.ascent();
        p.setTextSize(p.getTextSize() * textScale);
        float newAscent = p.ascent();
        float ascentDelta = currentAscent - newAscent;
        p.baselineShift = (int) (p.baselineShift + ascentDelta);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        updateMeasureState(ds);
    }
}
