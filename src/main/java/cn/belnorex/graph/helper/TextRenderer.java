/*
 * Measures and draws text on a Canvas, placing it relative to an anchor point according to a
 * TextAxisType. measureBounds sizes the text with the shared TextPaint and builds a box whose
 * top-left starts at the anchor. It then shifts the box so the anchor lands on the requested
 * corner, edge midpoint or centre. drawText and drawTextAligned draw at that shifted origin
 * through drawStaticLayout. Every call reuses one paint, one FontMetrics and one TextLayoutInfo,
 * so a returned RectF changes with the next call, and concurrent calls would share that state.
 */
package cn.belnorex.graph.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public final class TextRenderer {

    /**
     * Reset and set up again at the start of every measure and draw call, so no paint setting
     * carries over between calls.
     */
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    /**
     * The single instance that measureBounds fills and returns on each call; copy its values if
     * they must outlive the next call.
     */
    public final TextLayoutInfo textBounds = new TextLayoutInfo();

    public TextRenderer(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
    }

    public final RectF drawText(final Canvas canvas, final String text,
                                final float textSize, final int textColor,
                                final float x, final float y, final TextAxisType textAxis) {

        final TextLayoutInfo drawBounds = measureBounds(text, x, y, textSize, textAxis);

        // draw it at the correct position.
        drawStaticLayout(canvas, text, textSize, textColor, drawBounds.x, drawBounds.y);

        // This is textBounds.rect, so the next call overwrites it.
        return drawBounds.rect;
    }

    /**
     * 向左右上下偏移图表
     */
    public final RectF drawTextAligned(final Canvas canvas, final String text,
                                       final float textSize, final int textColor, float x, float y,
                                       final TextAxisType textAxis, int margin) {

        // After anchor alignment, the box is moved margin pixels further from the anchor. For
        // example, RIGHT_TOP with margin 4 moves it 4 left and 4 down.
        final TextLayoutInfo drawBounds = measureBounds(text, x, y, textSize, textAxis);

        // The same object as drawBounds.rect, so the offsets below also move it.
        RectF finalRect = drawBounds.rect;

        // CENTER has no case here and gets no margin shift.
        switch (textAxis) {
            case LEFT_TOP:
                drawBounds.offset(margin, margin);
                break;
            case CENTER_TOP:
                drawBounds.offset(0, margin);
                break;
            case RIGHT_TOP:
                drawBounds.offset(-margin, margin);
                break;
            case LEFT_BOTTOM:
                drawBounds.offset(margin, -margin);
                break;
            case CENTER_BOTTOM:
                drawBounds.offset(0, -margin);
                break;
            case RIGHT_BOTTOM:
                drawBounds.offset(-margin, -margin);
                break;
            case RIGHT_CENTER:
                drawBounds.offset(-margin, 0);
                break;
            case LEFT_CENTER:
                drawBounds.offset(margin, 0);
                break;
        }

        finalRect.inset(-0, 0);

        // draw it at the correct position.
        drawStaticLayout(canvas, text, textSize, textColor, drawBounds.x, drawBounds.y);

        return finalRect;
    }

    /**
     * Draws with the layout's top-left at (x, y). The paint is reset first, so the left alignment
     * that measureBounds set does not carry over.
     */
    public final void drawStaticLayout(Canvas canvas, String text, float textSize, int textColor, float x, float y) {
        final TextPaint textPaint = this.textPaint;
        textPaint.reset();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        // Wraps at a fixed width of 300 pixels, with spacing multiplier 1, no extra spacing and
        // font padding included. measureBounds does not apply this width, so wrapped text can be
        // taller than the measured box.
        final Layout layout = new StaticLayout(text, textPaint, 300,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);

        // save and restore around translate leave the canvas transform as it was for later
        // drawing.
        canvas.save();
        canvas.translate(x, y);
        layout.draw(canvas);
        canvas.restore();
    }

    public final TextLayoutInfo measureBounds(String text, float x, float y,
                                              float textSize, TextAxisType textAxis) {

        final TextPaint paint = this.textPaint;
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(textSize);

        // Multiline width comes from the first line only, and height is text size times the line
        // count; size 12 with two lines gives height 24.
        final float width = text.contains("\n") ? paint.measureText(text.split("\n")[0]) : paint.measureText(text);
        final float height = text.contains("\n") ? paint.getTextSize() * text.split("\n").length : paint.getTextSize();

        final TextLayoutInfo drawBounds = textBounds;
        drawBounds.height = height;
        drawBounds.width = width;

        final Paint.FontMetrics fontMetrics = this.fontMetrics;
        paint.getFontMetrics(fontMetrics);

        drawBounds.x = x;
        // drawStaticLayout draws the layout's top, not a baseline, at this origin.
        drawBounds.y = y;

        // The rect reaches from the anchor by width, and by height plus the font descent below the
        // last line.
        drawBounds.rect.set(x, y, x + width, y + height + fontMetrics.descent);

        // Alignment offsets use width and height without the descent.
        final float contentMinX = drawBounds.width;
        final float contentMinY = drawBounds.height;

        // 按对齐方式计算偏移量
        final float[] coordinates;
        // A null axis keeps the box at the anchor, the same as LEFT_TOP and the default case.
        if (textAxis == null) {
            coordinates = new float[]{0f, 0f};
        } else {
            float offsetX = 0f;
            float offsetY;
            // Offsets are fractions of the box size: CENTER with width 40 and height 12 shifts by
            // (-20, -6), putting the anchor at the middle of the box.
            switch (textAxis) {
                case LEFT_CENTER:
                    offsetY = -contentMinY / 2f;
                    break;
                case LEFT_BOTTOM:
                    offsetY = -contentMinY;
                    break;
                case RIGHT_TOP:
                    offsetX = -contentMinX;
                    offsetY = 0f;
                    break;
                case RIGHT_CENTER:
                    offsetX = -contentMinX;
                    offsetY = -contentMinY / 2f;
                    break;
                case RIGHT_BOTTOM:
                    offsetX = -contentMinX;
                    offsetY = -contentMinY;
                    break;
                case CENTER_TOP:
                    offsetX = -contentMinX / 2f;
                    offsetY = 0f;
                    break;
                case CENTER_BOTTOM:
                    offsetX = -contentMinX / 2f;
                    offsetY = -contentMinY;
                    break;
                case CENTER:
                    offsetX = -contentMinX / 2f;
                    offsetY = -contentMinY / 2f;
                    break;
                default:
                    offsetY = 0f;
                    break;
            }
            coordinates = new float[]{offsetX, offsetY};
        }

        // Moves x, y and rect together, so the rect stays in step with the origin used for
        // drawing.
        drawBounds.offset(coordinates[0], coordinates[1]);

        return drawBounds;
    }
}
