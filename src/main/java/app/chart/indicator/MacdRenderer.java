/*
 * Renders the MACD panel by computing three series from close prices, caching them in values until
 * reset clears them, and drawing them over the visible start to end window. drawContent first
 * calls ensureData, then builds the highlight list for the current drawMode and lays out the title
 * and value labels. It then clips to the plot area and draws histogram bars plus the DIF and DEA
 * lines. The vertical range is made symmetric around zero, so equal positive and negative values
 * get equal space.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * MACD指标
 */
public final class MacdRenderer extends IndicatorRenderer {
    /**
     * Reused on every draw; slots 0 to 2 hold the DIF, DEA and MACD label strings.
     */
    public final String[] labels;
    /**
     * Index-matched to labels; entries 0 and 1 also stroke the DIF and DEA lines.
     */
    public final int[] colors;
    /**
     * Plot area: a copy of rect with its top pushed below the title, rebuilt on each draw.
     */
    public final RectF bounds = new RectF();
    /**
     * Rows are [0] DIF, [1] DEA, [2] histogram, indexed by bar. A value of null means not yet
     * computed, and an empty array means no bars.
     */
    public double[][] values;

    public MacdRenderer(TextPaint paint) {
        super(paint);
        colors = new int[]{styleColors.fastPeriod, styleColors.slowPeriod, styleColors.signalPeriod};
        labels = new String[3];
    }

    @Override
    public void reset() {
        // Clearing the cache makes the next ensureData call recompute from the series.
        values = null;
    }

    @Override
    public void drawContent(Canvas canvas, SuperRect rect, KLineSeries series, boolean top) {
        // Nothing is drawn at all when there are no bars.
        if (ensureData(series)) {
            Paint paint = this.paint;
            // Clears any color or style left on this paint by earlier drawing before the bars set
            // their own color.
            paint.reset();
            paint.setAntiAlias(true);
            int start = series.startIndex;
            int end = series.endIndex;

            // 获取实际值计算范围
            double[] actualRange = GraphDrawer.getMinMax(values, start, end, false);
            // 取绝对值最大的作为对称范围
            double maxAbsValue = Math.max(Math.abs(actualRange[1]), Math.abs(actualRange[0]));
            // Example: a visible range of -0.8 to 0.5 gives maxAbsValue 0.8, so the axis runs from
            // -0.8 to 0.8.
            double minVal = -maxAbsValue;
            double maxVal = maxAbsValue;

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
                    case 102:
                        collector.reset();
                        for (; index <= last; index++) {
                            collector.track(index, values[2][index], 0.0);
                        }
                        points = collector.extrema;
                        break;
                    case 103:
                        collector.reset();
                        for (; index <= last; index++) {
                            collector.track(index, 0.0, values[2][index]);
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
            // Read later by drawHighlightPoints, which maps them with the same minVal and maxVal
            // as the lines.
            highlightPoints = points;

            // 绘制标题
            RectF titleBounds = drawTitle(canvas, " MACD ", rect);
            float titleBottom = titleBounds.bottom;
            float titleLeft = titleBounds.left;
            float y = titleBounds.centerY();
            TextAxisType align = TextAxisType.LEFT_CENTER;
            // Starts as the title height for headerHeight, then is reused as the x position where
            // the next label begins.
            float labelWidth = titleBounds.height();
            float margin = CommonUtils.dpToPxRounded(2.0F);

            // 图表区域紧接标题下方
            bounds.set(rect);
            bounds.top = titleBottom + margin;
            // The header is the title height plus the 2dp gap between the title and the plot.
            rect.headerHeight = labelWidth + margin;
            labelWidth = titleBounds.right + CommonUtils.dpToPxRounded(10.0F);
            // Max and min axis labels are drawn only when isOverflow reports false for a 10dp
            // allowance.
            if (!isOverflow(rect, CommonUtils.dpToPxRounded(10.0F))) {
                GraphDrawer.drawTextAndGetBounds(canvas, RouteHelper.formatValue(indicatorInfo, maxVal), CommonUtils.dpToPxRounded(11.0F), styleColors.textColor, titleLeft - CommonUtils.dpToPxRounded(3.0F), titleBottom, TextAxisType.RIGHT_TOP);
                GraphDrawer.drawTextAndGetBounds(canvas, RouteHelper.formatValue(indicatorInfo, minVal), CommonUtils.dpToPxRounded(11.0F), styleColors.textColor, rect.left - CommonUtils.dpToPxRounded(3.0F), rect.bottom, TextAxisType.RIGHT_BOTTOM);
            }

            // 绘制指标参数标题
            if (showTitle) {
                // This is the same parameter lookup ensureData uses, so the title shows the
                // periods the series were computed with.
                int[] indicators = IndicatorHelper.INSTANCE.getIndicators(3);
                int fast = indicators[0];
                int slow = indicators[1];
                int signal = indicators[2];
                // Each label moves the x position to its right edge plus 10dp.
                labelWidth = GraphDrawer.drawTextAndGetBounds(canvas, "MACD (" + fast + "," + slow + "," + signal + ")", CommonUtils.dpToPxRounded(11.0F), styleColors.titleColor, labelWidth, y, align).right + CommonUtils.dpToPxRounded(10.0F);
            }

            // 根据绘制类型选择位置或获取当前选中值
            int dataIndex = end;
            // While the cursor is shown, the labels report the cursor's bar. In the left half of
            // the panel, they are anchored to the right edge instead.
            if (top) {
                dataIndex = cursorIndex;
                if (cursorX < rect.centerX()) {
                    align = TextAxisType.RIGHT_CENTER;
                    labelWidth = rect.right;
                }
                drawCursorLine(canvas, rect, styleColors.cursorColor);
            }
            // dataIndex must be a valid bar index into every row, either end or cursorIndex.
            labels[0] = formatValue(" DIF: ", values[0][dataIndex]);
            labels[1] = formatValue(" DEA: ", values[1][dataIndex]);
            labels[2] = formatValue(" MACD: ", values[2][dataIndex]);
            GraphDrawer.drawSpannedText(canvas, labelWidth, y, labels, colors, CommonUtils.dpToPxRounded(11.0F), align, -1);

            if (!isOverflow(rect, 0)) {
                // 计算缩放比例
                double scale = GraphDrawer.calcScale(bounds, maxVal, minVal);
                ArrayList<Path> paths = GraphDrawer.getPathPool(2);
                Path dif = paths.get(0);
                Path dea = paths.get(1);
                double[] values0 = values[0];
                double[] values1 = values[1];
                double[] values2 = values[2];
                canvas.save();
                // save and restore keep this clip from affecting drawing done after this panel.
                applyClip(canvas, bounds, series);
                float barWidth = this.barWidth;
                // 绘制柱状图和线
                for (int i = start; i <= end; ++i) {
                    // 计算当前点x坐标
                    float x = bounds.left + (i - start) * barWidth;
                    double value = values0[i];
                    // A NaN DIF skips the whole bar, with no histogram rect and no DIF or DEA
                    // point.
                    if (Double.isNaN(value)) {
                        continue;
                    }

                    double value1 = values1[i];

                    double value2 = values2[i];

                    // Double.compare picks the color by the histogram's sign, treating positive,
                    // zero and negative separately.
                    paint.setColor(GraphDrawer.getChangeColor(Double.compare(value2, 0)));
                    float value2Y = GraphDrawer.valueToY(bounds, value2, maxVal, scale);
                    float v1 = x + barWidth * 0.3f;
                    float value0Y = GraphDrawer.valueToY(bounds, 0, maxVal, scale);
                    // The bar runs from the zero line to the value, with the smaller y as the top.
                    // Example: zero at y 100 and value at y 120 gives a rect from 100 to 120, 0.3
                    // of a bar wide.
                    canvas.drawRect(x, value2Y > value0Y ? value0Y : value2Y, v1, value2Y > value0Y ? value2Y : value0Y, paint);
                    // Because minVal is -maxVal, maxVal + value equals value - minVal. Example:
                    // maxVal 0.8 and DIF 0.2 place the point 1.0 × scale above bounds.bottom.
                    float v = (float) (bounds.bottom - (maxVal + value) * scale);
                    GraphDrawer.addPathPoint(dif, x, v);
                    GraphDrawer.addPathPoint(dea, x, (float) (bounds.bottom - (maxVal + value1) * scale));
                }

                GraphDrawer.strokePath(canvas, dif, colors[0], CommonUtils.dpToPxRounded(0.7f));
                GraphDrawer.strokePath(canvas, dea, colors[1], CommonUtils.dpToPxRounded(0.7f));
                // Drawn inside the clip with the same range, so markers sit on the lines.
                drawHighlightPoints(canvas, bounds, barWidth, start, minVal, maxVal);
                canvas.restore();
            }
        }
    }

    public final boolean ensureData(KLineSeries series) {
        if (values == null) {
            double[][] result;
            if (series.getItems().isEmpty()) {
                result = new double[0][];
            } else {
                int dataCount = series.getCount();
                int[] indicators = IndicatorHelper.INSTANCE.getIndicators(3);
                double[] closePrices = series.getClosePrices();
                // MACD
                double[][] macd = IndicatorsAlgorithmApi.getMacd(indicators[0], indicators[1], indicators[2], closePrices);
                // 按数据条数对齐计算结果
                result = KLineSeries.padMatrix(macd, dataCount);
            }
            this.values = result;
        }
        return this.values != null && this.values.length > 0;
    }
}
