package app.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.Pair;
import android.view.MotionEvent;

import app.chart.ChartConfig;
import app.chart.KLineSeries;
import app.chart.SecurityKey;
import cn.belnorex.graph.helper.GraphDrawer;
import cn.belnorex.graph.helper.PreferenceUtils;
import cn.belnorex.graph.helper.TextAxisType;
import cn.belnorex.graph.helper.TextLayoutInfo;
import cn.belnorex.graph.view.SuperRect;
import app.order.RouteHelper;

import java.util.Collections;
import java.util.List;

import app.util.CommonUtils;

/**
 * 指标绘制器基类。提供指标绘制的通用功能，子类只需实现具体的指标内容绘制逻辑。
 * <p>
 * Indicator renderer base class. Provides the general function of indicator drawing. 
 * Subclass only needs to implement the specific indicator content rendering logic.
 */
public abstract class IndicatorRenderer {

    /**
     * 当前指标绘制模式，默认为 99。
     * <p>
     * Current indicator draw mode, 99 by default.
     */
    public int drawMode = 99;

    /**
     * 每根 K 线的宽度
     * <p>
     * Width of one K-line bar
     */
    public float barWidth;

    /**
     * 高亮点列表，用于标记特殊事件点，缺省为空列表。
     * <p>
     * List of highlight points marking special event points, empty by default.
     */
    public List<Pair<Integer, Double>> highlightPoints = Collections.emptyList();

    /**
     * 当前证券信息，用于数值格式化。
     * <p>
     * Info of the current security, used for formatting values.
     */
    public SecurityKey indicatorInfo;

    /**
     * 当前选中指标标线所属的 K 线索引。
     * <p>
     * The K-line index to which the currently selected indicator marker belongs.
     */
    public int cursorIndex;

    /**
     * 触摸标线的 x 坐标，位于选中 K 线的中心。
     * <p>
     * The x coordinate of the touch line, at the center of the selected K-line bar.
     */
    public float cursorX;

    /**
     * 是否显示指标参数标题
     * <p>
     * Whether to draw the indicator parameter title
     */
    public boolean showTitle = true;

    /**
     * 图表样式，以便更容易实现样式切换
     * <p>
     * The chart style to make it easier to implement the style switch.
     */
    public ChartConfig styleColors;
    /**
     * 线和圆点的画笔
     * <p>
     * Paint for lines and highlight circles
     */
    public final TextPaint paint;
    /**
     * 裁剪矩形区域
     * <p>
     * Clip rectangular area
     */
    public final RectF clipRect;

    //根据内容拼接字符
    public final StringBuilder textBuilder;

    public IndicatorRenderer(TextPaint paint) {
        // Every formatValue call shares this one builder, so each result must become a String
        // before the next call.
        this.textBuilder = new StringBuilder();
        this.paint = paint;
        this.clipRect = new RectF();
        this.styleColors = CommonUtils.createDefaultTheme();
    }

    /**
     * A null rect never counts as overflowing. Returns true when the height, less a fixed margin
     * and the extra amount, is no more than contentBottom. Callers then skip the axis labels
     * (extra 10) or the whole plot (extra 0).
     */
    public static boolean isOverflow(SuperRect superRect, int dpToPxRounded) {
        return superRect != null && superRect.height() - CommonUtils.dpToPxRounded(5.0F) - dpToPxRounded <= superRect.headerHeight;
    }

    /**
     * 重置缓存数据，默认不做任何事。
     * <p>
     * Resets cached data; does nothing by default.
     */
    public void reset() {
    }

    public abstract void drawContent(Canvas canvas, SuperRect superRect, KLineSeries kLineSeries, boolean withTouch);

    public final void drawWithTouch(Canvas canvas, SuperRect superRect, KLineSeries kLineSeries, MotionEvent event, boolean withTouch) {
        // Visible bar count, both ends inclusive.
        final int oriLen = kLineSeries.endIndex - kLineSeries.startIndex + 1;
        // 至少按 50 根 K 线计算宽度
        final float dataLen = oriLen > 50 ? oriLen : 50.0F;

        // Fewer than 50 visible bars still get width/50 each, so they fill only the left part.
        // Example: 20 bars on a 500-wide rect give barWidth 10 and leave 300 empty.
        barWidth = superRect.width() / dataLen;

        final int startIndex = kLineSeries.startIndex;
        final int endIndex = kLineSeries.endIndex;
        if (withTouch) {
            // event is read only when withTouch is set, and the touched bar is clamped into
            // [startIndex, endIndex].
            int touchIndex = (int) ((event.getX() - superRect.left) / barWidth) + startIndex;
            if (touchIndex < startIndex) {
                touchIndex = startIndex;
            } else if (touchIndex > endIndex) {
                touchIndex = endIndex;
            }
            cursorIndex = touchIndex;
            // The bar's left edge plus 0.35 of its width. Example: barWidth 10 and the third bar
            // after start give left + 30 + 3.5.
            cursorX = superRect.left + barWidth * (cursorIndex - startIndex) + (0.7f * barWidth) / 2f;
        }

        // 绘图方法，子类要重写这个方法进行具体绘图工作 Drawing method, subclasses override this method for the specific drawing work
        drawContent(canvas, superRect, kLineSeries, withTouch);
    }

    /**
     * 绘制触摸线
     * <p>
     * Draw a touch line
     *
     * @param lineClr 线条颜色。 Line Color
     */
    public final void drawCursorLine(Canvas canvas, SuperRect superRect, int lineClr) {
        GraphDrawer.drawLine(canvas, cursorX, superRect.top, cursorX, superRect.bottom, lineClr);
    }

    /**
     * 绘制高亮点，在每个事件点绘制一个圆形高亮点。
     * <p>
     * Draws a round highlight at every event point.
     *
     * @param startIndex 第一根可见 K 线的索引 Index of the first visible K-line bar
     */
    public final void drawHighlightPoints(Canvas canvas, RectF contentRect, float barWidth, int startIndex, double minValue, double maxValue) {
        if (highlightPoints.isEmpty()) return;

        Paint paint = this.paint;
        // The paint is shared with other drawing, so reset clears any earlier style or color.
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(CommonUtils.dpToPxRounded(1.5F));
        paint.setAntiAlias(true);
        paint.setColor(styleColors.highlightColor);

        float left = contentRect.left;

        double scale = GraphDrawer.calcScale(contentRect, maxValue, minValue);
        float cx, cy;
        for (Pair<Integer, Double> highlightPoint : highlightPoints) {
            // x is the bar's left edge, not the offset used for cursorX.
            cx = left + barWidth * (highlightPoint.first - startIndex);
            cy = GraphDrawer.valueToY(contentRect, highlightPoint.second, maxValue, scale);
            canvas.drawCircle(cx, cy, CommonUtils.dpToPxRounded(10.0F), paint);
        }
    }

    /**
     * 绘制指标标题，即指标名称标签。
     * <p>
     * Draw the indicator title, which is the indicator name label.
     *
     * @param title 指标名称 Indicator Name
     */
    public final RectF drawTitle(Canvas canvas, String title, SuperRect superRect) {
        final RectF result;

        if (drawMode == 99) {
            final TextLayoutInfo layoutInfo = GraphDrawer.layoutTextWithInset(title, superRect.left, superRect.top,
                    CommonUtils.dpToPxRounded(11.0F), TextAxisType.LEFT_TOP, CommonUtils.dpToPxRounded(5.0F), CommonUtils.dpToPxRounded(2.0F));
            result = layoutInfo.rect;

            float boxContentWidth = CommonUtils.dpToPxRounded(44.0F);
            // The box is widened to a fixed width, and the text is moved by half the spare room to
            // centre it.
            float offsetX = boxContentWidth - result.width();
            result.right = result.left + boxContentWidth;
            layoutInfo.x += offsetX / 2;

            float textSize = CommonUtils.dpToPxRounded(11.0F);
            GraphDrawer.drawLabelBox(canvas, title, textSize, layoutInfo, -1,
                    styleColors.titleBoxColor, styleColors.titleBoxColor, CommonUtils.dpToPxRounded(2.0F));
        } else {
            // Other modes draw nothing but lay out an empty string at the same spot, so callers
            // still get bounds to place content below.
            final TextLayoutInfo layoutInfo = GraphDrawer.layoutTextWithInset("", superRect.left, superRect.top,
                    CommonUtils.dpToPxRounded(11.0F), TextAxisType.LEFT_TOP, CommonUtils.dpToPxRounded(5.0F), CommonUtils.dpToPxRounded(2.0F));
            result = layoutInfo.rect;
        }

        return result;
    }

    /**
     * 拼接标签与格式化后的指标值，值为 NaN 时显示 "--"，末尾追加一个空格。
     * <p>
     * Joins the label with the formatted indicator value, "--" for NaN, followed by a space.
     */
    public String formatValue(String keyword, double val) {
        final StringBuilder buffer = this.textBuilder;

        buffer.setLength(0);
        buffer.append(keyword);
        if (Double.isNaN(val)) {
            buffer.append("--");
        } else {
            //精确度
            String exp = RouteHelper.formatValue(indicatorInfo, val);
            buffer.append(exp);
        }
        return buffer.append(" ").toString();
    }

    /**
     * 格式化数值并拼接上单位标识。
     * <p>
     * Formats the number and appends the unit label.
     */
    public final String formatNumber(double number) {
        boolean isCash = RouteHelper.isCashProduct(indicatorInfo);
        String unitLabel = RouteHelper.getUnitLabel(indicatorInfo);
        // The volume path truncates the number to long before formatting.
        return isCash ?
                RouteHelper.formatAmount(number).concat(unitLabel) :
                RouteHelper.formatVolume((long) number).concat(unitLabel);
    }

    /**
     * 数值精度系数。
     * <p>
     * Precision factor of the values.
     */
    public final int getPrecision() {
        SecurityKey key = this.indicatorInfo;
        // A null security gives 1 and the listed types give 10000. Otherwise the result is 10000
        // only for type 010101 when marketCode has bit 27 set and bit 28 clear; every other case
        // gives 100000.
        if (key == null) return 1;

        String type = key.securityType;
        if ("070101".equals(type) || "070102".equals(type) || "070103".equals(type)) {
            return 10000;
        }

        String marketCode = key.marketCode;
        if (marketCode == null) return 100000;
        if (PreferenceUtils.isBit28Set(marketCode)) {
            return 100000;
        }

        if (!PreferenceUtils.isBit27Set(marketCode)) {
            return 100000;
        }

        if (!"010101".equals(type)) {
            return 100000;
        }

        return 10000;
    }

    // 模式 3 时按偏移平移画布并裁剪内容区域
    public final void applyClip(Canvas canvas, RectF contentRect, KLineSeries series) {
        // This only applies when count is 3. The caller must wrap it in save/restore, because the
        // translate and the clip stay on the canvas.
        if (series.count == 3) {
            float offset = series.scale;
            canvas.translate(offset, 0);
            RectF clipRect = this.clipRect;
            clipRect.set(contentRect);
            // The clip is in translated coordinates. Narrowing it by |offset| on the side the
            // content moved toward keeps drawing inside the original content rectangle on screen.
            if (offset < 0) {
                clipRect.left += Math.abs(offset);
            } else {
                clipRect.right -= Math.abs(offset);
            }
            canvas.clipRect(clipRect);
        }
    }
}
