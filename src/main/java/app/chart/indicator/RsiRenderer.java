/*
 * Renders the RSI panel by computing three RSI series from close prices with the periods given by
 * getIndicators(6) and caching them in values. drawContent builds the highlight list for drawMode,
 * then draws the title, min and max axis labels, a parameter title and current-value labels. Last,
 * it draws the three lines and markers clipped to the plot area. The vertical range is the actual
 * min and max of the visible values, with no symmetric or fixed scale. ensureData recomputes when
 * the cache is null or its length differs from the bar count, so a change in bar count triggers
 * recalculation without reset.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextPaint;

import app.chart.KLineSeries;
import cn.belnorex.broker.app.library.IndicatorsAlgorithmApi;
import cn.belnorex.graph.helper.ExtremaTracker;
import cn.belnorex.graph.helper.GraphDrawer;
import cn.belnorex.graph.helper.IndicatorHelper;
import cn.belnorex.graph.helper.TextAxisType;
import cn.belnorex.graph.view.SuperRect;
import app.order.RouteHelper;
import app.util.CommonUtils;

import java.util.Collections;
import java.util.List;

/**
 * RSI相对强弱图表
 */
public final class RsiRenderer extends IndicatorRenderer {
    /**
     * Reused each draw for the RSI1, RSI2 and RSI3 value labels.
     */
    public final String[] labels;
    public final int[] colors;
    /**
     * Plot area below the title, rebuilt from rect on each draw.
     */
    public final RectF bounds = new RectF();
    /**
     * Rows 0 to 2 hold one RSI series each, padded to the bar count; null when there are no bars
     * or after reset.
     */
    public double[][] values;

    public RsiRenderer(TextPaint paint) {
        super(paint);
        colors = new int[]{styleColors.fastPeriod, styleColors.slowPeriod, styleColors.signalPeriod};
        labels = new String[3];
    }

    @Override
    public void reset() {
        values = null;
    }

    @Override
    public void drawContent(Canvas canvas, SuperRect rect, KLineSeries series, boolean top) {
        if (ensureData(series)) {
            // 按高亮类型收集交叉点
            int highlightType = this.drawMode;
            List points;
            if (ensureData(series)) {
                int index = series.startIndex;
                int last = series.endIndex;
                ExtremaTracker collector = new ExtremaTracker();
                switch (highlightType) {
                    case 100:
                        collector.reset();
                        for (; index <= last; index++) {
                            collector.track(index, values[0][index], values[1][index]);
                        }
                        points = collector.extrema;
                        break;
                    case 101:
                        collector.reset();
                        for (; index <= last; index++) {
                            collector.track(index, values[1][index], values[0][index]);
                        }
                        points = collector.extrema;
                        break;
                    case 106:
                        collector.reset();
                        for (; index <= last; index++) {
                            collector.track(index, values[0][index], 80.0);
                        }
                        points = collector.extrema;
                        break;
                    case 107:
                        collector.reset();
                        for (; index <= last; index++) {
                            collector.track(index, 20.0, values[0][index]);
                        }
                        points = collector.extrema;
                        break;
                    default:
                        points = Collections.EMPTY_LIST;
                        break;
                }
            } else {
                points = Collections.EMPTY_LIST;
            }
            highlightPoints = points;

            int start = series.startIndex;
            int end = series.endIndex;
            // 获取实际值计算范围
            double[] actualRange = GraphDrawer.getMinMax(values, start, end, false);
            // Example: if the visible RSI values span 35 to 72, those become the top and bottom
            // labels and the line range.
            double maxVal = actualRange[1];
            double minVal = actualRange[0];

            // 绘制标题
            RectF titleBounds = drawTitle(canvas, " RSI ", rect);
            float labelWidth = titleBounds.height();
            float margin = CommonUtils.dpToPxRounded(2.0F);

            // 图表区域紧接标题下方
            bounds.set(rect);
            bounds.top = titleBounds.bottom + margin;
            // The header height is the title height plus the 2dp gap, matching where bounds.top
            // was set.
            rect.headerHeight = labelWidth + margin;
            float y = titleBounds.centerY();
            TextAxisType align = TextAxisType.LEFT_CENTER;
            labelWidth = titleBounds.right + CommonUtils.dpToPxRounded(10.0F);

            // Axis labels are skipped when isOverflow reports true for a 10dp allowance.
            if (!isOverflow(rect, CommonUtils.dpToPxRounded(10.0F))) {
                GraphDrawer.drawTextAndGetBounds(canvas, RouteHelper.formatValue(indicatorInfo, maxVal), CommonUtils.dpToPxRounded(11.0F), styleColors.textColor, rect.left - CommonUtils.dpToPxRounded(3.0F), titleBounds.bottom, TextAxisType.RIGHT_TOP);
                GraphDrawer.drawTextAndGetBounds(canvas, RouteHelper.formatValue(indicatorInfo, minVal), CommonUtils.dpToPxRounded(11.0F), styleColors.textColor, rect.left - CommonUtils.dpToPxRounded(3.0F), rect.bottom, TextAxisType.RIGHT_BOTTOM);
            }

            // 绘制指标参数标题
            if (showTitle) {
                // Same lookup as ensureData, so the title matches the computed periods.
                int[] indicators = IndicatorHelper.INSTANCE.getIndicators(6);
                int fast = indicators[0];
                int slow = indicators[1];
                int signal = indicators[2];
                labelWidth = GraphDrawer.drawTextAndGetBounds(canvas, "RSI (" + fast + "," + slow + "," + signal + ")", CommonUtils.dpToPxRounded(11.0F), styleColors.titleColor, labelWidth, y, align).right + CommonUtils.dpToPxRounded(10.0F);
            }
            // 根据绘制类型选择位置或获取当前选中值
            int dataIndex = end;
            // With the cursor shown, labels show the cursor's bar and flip to the right edge when
            // the cursor is left of centre.
            if (top) {
                dataIndex = cursorIndex;
                if (cursorX < rect.centerX()) {
                    align = TextAxisType.RIGHT_CENTER;
                    labelWidth = rect.right;
                }
                drawCursorLine(canvas, rect, styleColors.cursorColor);
            }
            // dataIndex must be inside every row's length.
            labels[0] = formatValue(" RSI1: ", values[0][dataIndex]);
            labels[1] = formatValue(" RSI2: ", values[1][dataIndex]);
            labels[2] = formatValue(" RSI3: ", values[2][dataIndex]);

            GraphDrawer.drawSpannedText(canvas, labelWidth, y, labels, colors, CommonUtils.dpToPxRounded(11.0F), align, -1);

            if (!isOverflow(rect, 0)) {
                // save and restore confine the clip to this panel's lines and markers.
                canvas.save();
                applyClip(canvas, bounds, series);
                double[][] data = values;
                float barWidth = this.barWidth;
                float lineWidth = CommonUtils.dpToPxRounded(0.7f);
                int[] colorArray = colors;
                int precision = getPrecision();
                // Lines and highlights get the same minVal and maxVal so markers land on the
                // lines.
                GraphDrawer.drawMultiLineSeries(canvas, data, bounds, start, end, barWidth, minVal, maxVal, colorArray, lineWidth, false, precision);
                drawHighlightPoints(canvas, bounds, this.barWidth, start, minVal, maxVal);
                canvas.restore();
            }
        }
    }

    public final boolean ensureData(KLineSeries series) {
        // values[0] is read only when values is non-null, which here always means three padded
        // rows.
        if (values == null || values[0].length != series.getCount()) {
            double[][] result;
            if (!series.getItems().isEmpty()) {
                result = new double[3][];
                int dataCount = series.getCount();
                double[] closePrices = series.getClosePrices();
                // RSI
                int[] indicators = IndicatorHelper.INSTANCE.getIndicators(6);
                double[] rsi1 = IndicatorsAlgorithmApi.getRsi(closePrices, indicators[0]);
                double[] rsi2 = IndicatorsAlgorithmApi.getRsi(closePrices, indicators[1]);
                double[] rsi3 = IndicatorsAlgorithmApi.getRsi(closePrices, indicators[2]);
                // 按数据条数对齐计算结果
                result[0] = KLineSeries.padArray(rsi1, dataCount);
                result[1] = KLineSeries.padArray(rsi2, dataCount);
                result[2] = KLineSeries.padArray(rsi3, dataCount);
            } else {
                // A null cache makes ensureData return false, so drawContent draws nothing.
                result = null;
            }
            this.values = result;
        }
        return values != null;
    }
}
