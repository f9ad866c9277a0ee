/*
 * Draws the KDJ pane. ensureValues caches K, D and J rows computed from close prices. drawContent
 * derives highlight anchors from those rows, draws a header with the value range and the current
 * values, then plots the three lines. Unlike BOLL it draws no candles, and its vertical scale
 * comes from the indicator rows alone. barWidth, cursorIndex and cursorX must already be set by
 * the base class drawWithTouch, which calls drawContent. The cache lasts until reset clears it or
 * the series length stops matching.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.Pair;

import app.chart.KLineSeries;
import cn.belnorex.broker.app.library.IndicatorsAlgorithmApi;
import cn.belnorex.graph.helper.GraphDrawer;
import cn.belnorex.graph.helper.IndicatorHelper;
import cn.belnorex.graph.helper.ExtremaTracker;
import cn.belnorex.graph.helper.TextAxisType;
import cn.belnorex.graph.view.SuperRect;
import app.order.RouteHelper;

import java.util.Collections;
import java.util.List;

import app.util.CommonUtils;

/**
 * KDJ指标——随机指标
 * <p>
 * KDJ stochastic indicator
 */
public final class KdjRenderer extends IndicatorRenderer {

    /**
     * Rows 0, 1 and 2 hold K, D and J by bar index; null before the first ensureValues.
     */
    public double[][] values;
    public final RectF bandRect = new RectF();
    public final int[] lineColors;
    public final String[] labelTexts;

    public KdjRenderer(TextPaint paint) {

        super(paint);

        // Colours are copied once from the theme made by the superclass constructor; index i
        // colours row i and also its label, since the labels keep the same order.
        int[] itemColors = new int[3];
        this.lineColors = itemColors;
        itemColors[0] = styleColors.color3;
        itemColors[1] = styleColors.color2;
        itemColors[2] = styleColors.color1;

        this.labelTexts = new String[3];
    }

    @Override
    public void reset() {
        // Clearing the cache makes the next ensureValues recompute.
        this.values = null;
    }

    @Override
    public void drawContent(Canvas canvas, SuperRect superRect, KLineSeries series, boolean touch) {
        if (!ensureValues(series)) return;
        int drawType = this.drawMode;

        List<Pair<Integer, Double>> mAnchors;
        if (ensureValues(series)) {
            int first = series.startIndex;
            int last = series.endIndex;
            // A fresh tracker is made on each draw, and its extrema list becomes the highlight
            // list.
            ExtremaTracker builder = new ExtremaTracker();
            // Modes 100 and 101 feed K and D to track in opposite argument order over the visible
            // bars.
            if (drawType == 100) {
                builder.reset();
                for (int i = first; i <= last; i++) {
                    double[][] values = this.values;
                    builder.track(i, values[0][i], values[1][i]);
                }
                mAnchors = builder.extrema;
            } else if (drawType == 101) {
                builder.reset();
                for (int i = first; i <= last; i++) {
                    double[][] values = this.values;
                    builder.track(i, values[1][i], values[0][i]);
                }
                mAnchors = builder.extrema;
            } else if (drawType == 106) {
                // Modes 106 and 107 compare J against the fixed levels 100 and 0, with J as the
                // first argument in 106 and the second in 107.
                builder.reset();
                for (int i = first; i <= last; i++) {
                    builder.track(i, this.values[2][i], 100.0);
                }
                mAnchors = builder.extrema;
            } else if (drawType == 107) {
                builder.reset();
                for (int i = first; i <= last; i++) {
                    builder.track(i, 0.0, this.values[2][i]);
                }
                mAnchors = builder.extrema;
            } else {
                // Any other mode leaves no anchors.
                mAnchors = Collections.emptyList();
            }
        } else {
            mAnchors = Collections.emptyList();
        }

        this.highlightPoints = mAnchors;

        final int startIndex = series.startIndex;
        final int endIndex = series.endIndex;

        // 计算指标中最大值和最小值。 Calculate the maximum and minimum values in the indicator
        final double[] range = GraphDrawer.getMinMax(values, startIndex, endIndex, false);

        // The range covers only the three KDJ rows over the visible bars; e.g. J reaching 105 and
        // -3 sets the scale from -3 to 105.
        RectF labelRect = drawTitle(canvas, " KDJ ", superRect);
        final float padding = CommonUtils.dpToPxRounded(2.0F);
        float top = labelRect.height() + padding;
        RectF contentRect = this.bandRect;
        contentRect.set(superRect);
        // Must be set before isOverflow runs, since it compares the pane height against this
        // header height.
        superRect.headerHeight = top;
        contentRect.top = labelRect.bottom + padding;

        float posX = labelRect.right + CommonUtils.dpToPxRounded(10.0F);
        float midY = labelRect.centerY();
        TextAxisType type = TextAxisType.LEFT_CENTER;
        // The range labels use the security's value formatter and are skipped when fewer than 10dp
        // remain beyond the header and the 5dp margin.
        if (!isOverflow(superRect, CommonUtils.dpToPxRounded(10.0F))) {
            double maxValue = range[1];
            GraphDrawer.drawTextAndGetBounds(canvas, RouteHelper.formatValue(indicatorInfo, maxValue), CommonUtils.dpToPxRounded(11.0F), styleColors.priceColor, superRect.left - CommonUtils.dpToPxRounded(3.0F), labelRect.bottom, TextAxisType.RIGHT_TOP);
            double minValue = range[0];
            GraphDrawer.drawTextAndGetBounds(canvas, RouteHelper.formatValue(indicatorInfo, minValue), CommonUtils.dpToPxRounded(11.0F), styleColors.priceColor, superRect.left - CommonUtils.dpToPxRounded(3.0F), superRect.bottom, TextAxisType.RIGHT_BOTTOM);
        }
        if (showTitle) {
            // The title shows all three parameters of indicator group 5, the same ones
            // ensureValues passes to getKdj.
            int[] indicators = IndicatorHelper.INSTANCE.getIndicators(5);
            String text = "KDJ (" + indicators[0] + "," + indicators[1] + "," + indicators[2] + ")";
            posX = GraphDrawer.drawTextAndGetBounds(canvas, text, CommonUtils.dpToPxRounded(11.0F), styleColors.titleTextColor, posX, midY, type).right + CommonUtils.dpToPxRounded(10.0F);
        }

        // Without touch the labels show the last visible bar.
        int index = endIndex;
        if (touch) {
            index = this.cursorIndex;
            float cursorX = this.cursorX;
            // A cursor in the left half moves the labels to right alignment at the pane's right
            // edge.
            if (cursorX < superRect.centerX()) {
                type = TextAxisType.RIGHT_CENTER;
                posX = superRect.right;
            }
            drawCursorLine(canvas, superRect, styleColors.cursorColor);
        }

        String[] labels = this.labelTexts;
        // There is no zero-to-NaN override here, so a 0 value prints as a number and only NaN
        // shows "--".
        labels[0] = formatValue(" K: ", values[0][index]);
        labels[1] = formatValue(" D: ", values[1][index]);
        labels[2] = formatValue(" J: ", values[2][index]);

        int textSize = CommonUtils.dpToPxRounded(11.0F);
        GraphDrawer.drawSpannedText(canvas, posX, midY, this.labelTexts, lineColors, textSize, type, -1);

        // Skips plotting when the pane height minus 5dp does not exceed headerHeight.
        if (isOverflow(superRect, 0)) return;

        // save and restore limit the translation and clip that applyClip sets when series.count is
        // 3.
        canvas.save();
        applyClip(canvas, contentRect, series);

        // Lines are scaled to range[0]..range[1], and the same bounds place the highlight circles
        // below.
        GraphDrawer.drawMultiLineSeries(canvas, this.values, contentRect, startIndex, endIndex, barWidth, range[0], range[1], lineColors, CommonUtils.dpToPxRounded(0.7F), true, getPrecision());

        drawHighlightPoints(canvas, contentRect, barWidth, startIndex, range[0], range[1]);

        canvas.restore();
    }

    /**
     * 数据条数变化时重新计算 K、D、J 值。
     * <p>
     * Recalculates the K, D, J values when the number of data items has changed.
     *
     * @return 是否有可用的指标值。Whether indicator values are available.
     */
    public boolean ensureValues(KLineSeries mIndicatorList) {
        // Reuse needs a non-empty matrix whose K row length equals the series size; adding or
        // removing bars triggers a recompute.
        if (this.values != null && this.values.length != 0 && this.values[0].length == mIndicatorList.size()) {
            return this.values != null && this.values.length != 0;
        }

        double[][] doubles;
        if (mIndicatorList.getEntities().isEmpty()) {
            // An empty series yields a zero-row matrix, so the method returns false and nothing is
            // drawn.
            doubles = new double[0][];
        } else {
            int kLineCount = mIndicatorList.size();
            int[] indicators = IndicatorHelper.INSTANCE.getIndicators(5);
            double[] closePrices = mIndicatorList.getClosePrices();
            // The three group-5 parameters and the closes feed getKdj; padMatrix gets the bar
            // count as its target length.
            double[][] kdj = IndicatorsAlgorithmApi.getKdj(indicators[0], indicators[1], indicators[2], closePrices);
            doubles = KLineSeries.padMatrix(kdj, kLineCount);
        }

        this.values = doubles;

        return this.values != null && this.values.length != 0;
    }
}
