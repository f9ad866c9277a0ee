package app.chart.indicator;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.MotionEvent;

import app.chart.ChartConfig2;
import app.chart.ChartLegend;
import app.chart.ChartSeries;
import app.chart.PriceRange;
import app.chart.SecurityKey;
import cn.belnorex.graph.view.SuperRect;

/**
 * 触摸标线渲染器基类。根据触摸位置计算选中的数据索引，具体内容由子类绘制。
 * <p>
 * Base renderer with a touch cursor. Computes the selected data index from the touch position;
 * subclasses draw the actual content.
 */
public abstract class TouchRenderer {

    /**
     * 选中数据索引
     * <p>
     * Selected data index
     */
    public int cursorIndex;

    /**
     * 每个数据点的宽度
     * <p>
     * Width of one data point
     */
    public float cursorX;

    /**
     * 触摸点 X 坐标，对齐到选中的数据点
     * <p>
     * Touch x coordinate, snapped to the selected data point
     */
    public float touchX;

    /**
     * 当前证券信息
     * <p>
     * Info of the current security
     */
    public SecurityKey indicatorInfo;

    /**
     * 绘制指标使用的画笔。
     * <p>
     * Paint used to draw the indicator.
     */
    public final TextPaint paint;

    //指标的颜色主题
    public ChartConfig2 styleColors = new ChartConfig2(new ChartSeries(-1723228432, -11952400, 424255216, -7828851, 553648127, 16777215),
            -1723228432, 0, Integer.MAX_VALUE, -612784, Integer.MAX_VALUE, Integer.MAX_VALUE,
            new ChartLegend(Integer.MAX_VALUE, -1723228432, -1723228432, -15394529));

    public TouchRenderer(TextPaint textPaint) {
        this.paint = textPaint;
    }

    public final void onTouch(Canvas canvas, SuperRect contentRect, PriceRange kLineSeries, MotionEvent event, boolean withTouch) {
        touchX = event.getX();

        // Despite its name, cursorX holds the width of one point. It splits the rect width into
        // pointCount slots, whatever the number of data points.
        cursorX = contentRect.width() / kLineSeries.pointCount;

        cursorIndex = (int) ((touchX - contentRect.left) / cursorX);
        if (cursorIndex < 0) {
            cursorIndex = 0;
        } else if (cursorIndex >= kLineSeries.size()) {
            cursorIndex = kLineSeries.size() - 1;
        }

        // The touch x is snapped to the left edge of the selected slot, not its centre.
        touchX = contentRect.left + cursorIndex * cursorX;

        drawContent(canvas, contentRect, kLineSeries, withTouch);
    }

    /**
     * 绘制标签内容。
     * <p>
     * Draw the label content.
     *
     * @param canvas    指向指标使用的画布对象。 Points to the canvas object used by the indicator.
     * @param superRect 指标使用的矩形区域。 The rectangular area used by the indicator.
     * @param withTouch 是否是触摸线状态。 Is it touch line status.
     */
    public abstract void drawContent(Canvas canvas, SuperRect superRect, PriceRange kLineSeries, boolean withTouch);
}
