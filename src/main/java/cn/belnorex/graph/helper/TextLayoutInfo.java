package cn.belnorex.graph.helper;

import android.graphics.RectF;

public final class TextLayoutInfo {

    public float x;
    public float y;
    public float width;
    public float height;
    public final RectF rect = new RectF();
    /** The margin added around the text box (the threshold it was laid out with). */
    public float padding;

    /**
     * Moves the draw origin and the bounding rect together so they stay aligned.
     */
    public final void offset(float offsetX, float offsetY) {
        x += offsetX;
        y += offsetY;
        rect.offset(offsetX, offsetY);
    }
}
