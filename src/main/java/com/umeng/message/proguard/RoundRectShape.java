/*
 * Draws its bounds as a rounded rectangle using the given radius on both axes. It first overwrites
 * the paint's colour with a fixed value, so any colour already set on the paint is ignored.
 */
package com.umeng.message.proguard;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.RectShape;

public final class RoundRectShape extends RectShape {

    public final int radius;

    public RoundRectShape(int radius) {
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setColor(0xFAFFFFFF);
        final float radiusX = radius;
        final float radiusY = radius;
        canvas.drawRoundRect(rect(), radiusX, radiusY, paint);
    }
}
