/*
 * Draws the BOLL pane. ensureValues caches the lower, middle and upper band rows computed from
 * close prices. drawContent turns those rows into highlight anchors, draws a header with the range
 * extremes and the current values, then plots candles and the three band lines on one shared
 * scale. drawContent expects barWidth, cursorIndex and cursorX to be set already by the base class
 * drawWithTouch, which calls it. The rows stay cached across frames until reset clears them, and
 * each draw overwrites the reused label strings and content rectangle.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.Pair;

import app.chart.KLineSeries;
import cn.belnorex.broker.app.library.IndicatorsAlgorithmApi;
import cn.belnorex.graph.entity.KLineEntity;
import cn.belnorex.graph.helper.GraphDrawer;
import cn.belnorex.graph.helper.IndicatorHelper;
import cn.belnorex.graph.helper.TextAxisType;
import cn.belnorex.graph.view.SuperRect;
import app.order.RouteHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.CommonUtils;

/**
 * BOLL指标——布林线（Bollinger Bands）
 * <p>
 * BOLL (Bollinger Bands)
 */
public final class BollRenderer extends IndicatorRenderer {

    /**
     * Rows by index: 0 is the lower band, 1 the middle and 2 the upper, each indexed by bar
     * position; null until ensureValues fills it.
     */
    public double[][] values;
    /**
     * Plot area below the header, reset from superRect on every draw instead of allocated.
     */
    public final RectF bandRect = new RectF();
    public final int[] lineColors;
    public final String[] labelTexts;
    public final int[] textColors;

    public BollRenderer(TextPaint paint) {

        super(paint);

        // The colours are copied once from the theme created by the superclass constructor, so
        // assigning a new styleColors later does not change them; index i colours row i of values.
        int[] itemColors = new int[3];
        this.lineColors = itemColors;
        itemColors[0] = styleColors.color1;
        itemColors[1] = styleColors.color3;
        itemColors[2] = styleColors.color2;

        this.labelTexts = new String[3];

        // Text colours are the line colours in reverse order because labelTexts holds the upper
        // band first and the lower last; e.g. row 2 (upper line) and slot 0 (UPPER label) both get
        // color2.
        int[] textColors = new int[3];
        this.textColors = textColors;
        textColors[0] = styleColors.color2;
        textColors[1] = styleColors.color3;
        textColors[2] = styleColors.color1;
    }

    @Override
    public void reset() {
        // Dropping the cache forces the next ensureValues to recompute from the series.
        this.values = null;
    }

    /**
     * 值为 0 时按 NaN 处理，显示为 "--"，详见 {@link IndicatorRenderer#formatValue(String, double)}
     * <p>
     * A value of 0 is treated as NaN and shown as "--".
     */
    @Override
    public String formatValue(String info, double value) {
        // Only +0.0 is replaced, because Double.compare orders -0.0 below 0.0, so -0.0 still
        // prints as a number.
        return super.formatValue(info, Double.compare(value, 0.0) == 0 ? Double.NaN : value);
    }

    @Override
    public void drawContent(Canvas canvas, SuperRect superRect, KLineSeries series, boolean withTouch) {
        if (!ensureValues(series)) return;
        int drawType = this.drawMode;

        List<Pair<Integer, Double>> mAnchors;
        if (ensureValues(series)) {
            int first = series.startIndex;
            int last = series.endIndex;
            // Mode 104 marks a bar whose high reaches or passes the upper band right after bars
            // whose high stayed below it; e.g. highs under the band at bars 5 and 6 and at it on
            // bar 7 give one anchor (7, upper[7]), and bar 8 staying above adds nothing because
            // the flag was cleared.
            if (drawType == 104) {
                // 最高价从上轨下方回到上轨时标记 Mark where the high returns to the upper band
                mAnchors = new ArrayList<>();
                boolean below = false;
                for (int i = first; i <= last; i++) {
                    double highest = ((KLineEntity) series.getEntry(i)).highest;
                    double upper = this.values[2][i];
                    if (highest < upper) {
                        below = true;
                    } else {
                        if (below) {
                            mAnchors.add(Pair.create(i, upper));
                        }
                        below = false;
                    }
                }
            } else if (drawType == 105) {
                // 最低价从下轨上方回到下轨时标记 Mark where the low returns to the lower band
                mAnchors = new ArrayList<>();
                // Mode 105 mirrors this for the lower band, but the anchor's y value is the bar's
                // low, not the band value.
                boolean above = false;
                for (int i = first; i <= last; i++) {
                    double lowest = ((KLineEntity) series.getEntry(i)).lowest;
                    if (this.values[0][i] < lowest) {
                        above = true;
                    } else {
                        if (above) {
                            mAnchors.add(Pair.create(i, lowest));
                        }
                        above = false;
                    }
                }
            } else {
                mAnchors = Collections.emptyList();
            }
        } else {
            mAnchors = Collections.emptyList();
        }

        // Stored on the base class so drawHighlightPoints circles these bars later in this call;
        // other modes leave an empty list.
        this.highlightPoints = mAnchors;

        final int startIndex = series.startIndex;
        final int endIndex = series.endIndex;

        // 指标值范围与 K 线价格范围合并。 Merge the indicator range with the K-line price range.
        double[] range = GraphDrawer.getMinMax(values, startIndex, endIndex, false);
        double kMinPrice = series.minValue;
        double kMaxPrice = series.maxValue;
        // Example: bands spanning 9.0 to 11.0 with prices from 8.5 to 10.5 give a scale of 8.5 to
        // 11.0, so candles and bands line up.
        double minValue = Math.min(range[0], kMinPrice);
        double maxValue = Math.max(range[1], kMaxPrice);

        List<? extends KLineEntity> data = series.getEntities();

        final RectF labelRect = drawTitle(canvas, " BOLL ", superRect);
        final float padding = CommonUtils.dpToPxRounded(2.0F);
        float top = labelRect.height() + padding;
        RectF contentRect = this.bandRect;
        contentRect.set(superRect);
        // isOverflow compares the pane height against headerHeight, so it must be set before both
        // overflow checks below.
        superRect.headerHeight = top;
        contentRect.top = labelRect.bottom + padding;

        float posX = labelRect.right + CommonUtils.dpToPxRounded(10.0F);
        float midY = labelRect.centerY();
        TextAxisType type = TextAxisType.LEFT_CENTER;
        // The max and min labels are right-aligned 3dp left of the pane, one at the header bottom
        // and one at the pane bottom, and are skipped when fewer than 10dp remain beyond the
        // header and the 5dp margin.
        if (!isOverflow(superRect, CommonUtils.dpToPxRounded(10.0F))) {
            GraphDrawer.drawTextAndGetBounds(canvas, RouteHelper.formatValue(indicatorInfo, maxValue), CommonUtils.dpToPxRounded(11.0F), styleColors.priceColor, superRect.left - CommonUtils.dpToPxRounded(3.0F), labelRect.bottom, TextAxisType.RIGHT_TOP);
            GraphDrawer.drawTextAndGetBounds(canvas, RouteHelper.formatValue(indicatorInfo, minValue), CommonUtils.dpToPxRounded(11.0F), styleColors.priceColor, superRect.left - CommonUtils.dpToPxRounded(3.0F), superRect.bottom, TextAxisType.RIGHT_BOTTOM);
        }
        if (showTitle) {
            // Only the first two parameters of indicator group 4 appear in the title; posX then
            // moves 10dp past it for the values.
            int[] indicators = IndicatorHelper.INSTANCE.getIndicators(4);
            String text = "BOLL (" + indicators[0] + "," + indicators[1] + ")";
            posX = GraphDrawer.drawTextAndGetBounds(canvas, text, CommonUtils.dpToPxRounded(11.0F), styleColors.titleTextColor, posX, midY, type).right + CommonUtils.dpToPxRounded(10.0F);
        }

        // Without touch the values shown come from the last visible bar.
        int index = endIndex;
        if (withTouch) {
            index = this.cursorIndex;
            float cursorX = this.cursorX;
            // When the cursor is in the left half, the value labels switch to right alignment at
            // the pane's right edge.
            if (cursorX < superRect.centerX()) {
                type = TextAxisType.RIGHT_CENTER;
                posX = superRect.right;
            }
            drawCursorLine(canvas, superRect, styleColors.cursorColor);
        }

        String[] labels = this.labelTexts;
        // The slot order is the reverse of the value rows, which is what textColors is built for.
        labels[2] = formatValue(" LOWER: ", values[0][index]);
        labels[1] = formatValue(" MID: ", values[1][index]);
        labels[0] = formatValue(" UPPER: ", values[2][index]);

        int textSize = CommonUtils.dpToPxRounded(11.0F);
        GraphDrawer.drawSpannedText(canvas, posX, midY, this.labelTexts, textColors, textSize, type, -1);

        // Stops after the header when the pane height minus 5dp does not exceed headerHeight,
        // leaving no room to plot.
        if (isOverflow(superRect, 0)) return;

        // save and restore bound the translation and clip that applyClip applies when series.count
        // is 3.
        canvas.save();
        applyClip(canvas, contentRect, series);

        // Candles use the merged min and max, so they share the bands' vertical scale.
        GraphDrawer.drawCandles(canvas, data, startIndex, endIndex, barWidth, minValue, maxValue, contentRect);

        GraphDrawer.drawMultiLineSeries(canvas, values, contentRect, startIndex, endIndex, barWidth, minValue, maxValue, lineColors, CommonUtils.dpToPxRounded(0.7F), false, getPrecision());

        drawHighlightPoints(canvas, contentRect, barWidth, startIndex, minValue, maxValue);

        canvas.restore();
    }

    /**
     * 数据条数变化时重新计算 BOLL 指标值。
     * <p>
     * Recalculates the BOLL values when the number of data items has changed.
     *
     * @param mIndicatorList 待计算值的数据源。Data source for calculated values.
     * @return 是否有可用的指标值。Whether indicator values are available.
     */
    public boolean ensureValues(KLineSeries mIndicatorList) {

        if (this.values != null && this.values.length == mIndicatorList.size()) {
            return this.values != null && this.values.length != 0;
        }

        double[][] doubles;
        // An empty series stores a zero-row matrix, so this returns false and drawContent draws
        // nothing.
        if (mIndicatorList.getEntities().isEmpty()) {
            doubles = new double[0][];
        } else {
            double[] argument = mIndicatorList.getClosePrices();
            // The first two values of group 4 go to getBollingerBands; padMatrix gets the close
            // count as its target length so rows can be indexed by bar position.
            int[] indicators = IndicatorHelper.INSTANCE.getIndicators(4);
            doubles = KLineSeries.padMatrix(IndicatorsAlgorithmApi.getBollingerBands(argument, indicators[0], indicators[1]), argument.length);
        }

        this.values = doubles;
        return this.values != null && this.values.length != 0;
    }
}
