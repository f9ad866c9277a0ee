package cn.belnorex.graph.view;

import android.graphics.RectF;

/**
 * A RectF that also carries its stroke width and corner radii.
 */
public class SuperRect extends RectF {

    /**
     * 原始strokeWidth
     */
    public float strokeWidth = 0;

    /**
     * 类似CSS radius的值
     */
    public float cornerX;

    /**
     * 类似CSS radius 的值
     */
    public float cornerY;

    /**
     * Height of the pane's title row at the top.
     */
    public float headerHeight;

    /**
     * Height of the time-label row at the bottom.
     */
    public float footerHeight;
}
