/*
 * Draws the intraday time-share price pane: a time grid with axis labels, a dashed baseline, the
 * last-price line with an optional gradient fill, and an average-price line that breaks at
 * non-positive values. It adds price and percent axis labels when markers exist, and a crosshair
 * with price, percent and time boxes when a cursor is drawn. drawContent calls drawGrid first,
 * then paints each layer over it. Prices map to y through priceToY, and points are spaced cursorX
 * apart from bounds.left. guideXs is filled during the price-line pass but is read by drawGrid,
 * which runs earlier, so guide ticks show positions recorded by the previous draw.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.text.TextPaint;

import app.chart.ChartLegend;
import app.chart.ChartSeries;
import app.chart.HorTimeCell;
import app.chart.PriceRange;
import app.hex.StringUtils;
import app.order.RouteHelper;
import cn.belnorex.graph.entity.TimesEntity;
import cn.belnorex.graph.helper.GraphDrawer;
import cn.belnorex.graph.helper.TextAxisType;
import cn.belnorex.graph.helper.TextLayoutInfo;
import cn.belnorex.graph.view.SuperRect;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Renderer for the time-share chart (price area + cursor + timeline).
 */
public final class TimeShareRenderer extends TouchRenderer {

    /** Whether the price line is highlighted (uses highlight color). */
    public boolean highlighted;

    /** Whether to show session divider lines. */
    public boolean showGuides;

    /** Whether to fill area under the line. */
    public boolean showFill;

    /** Whether to center timeline tick labels under grid cells. */
    public boolean centeredTicks;

    /**
     * Applied only to the baseline path.
     */
    public DashPathEffect dashEffect;
    /**
     * Created on the first highlighted fill and kept afterwards, so it keeps the bounds and rawMax
     * of that first draw.
     */
    public LinearGradient highlightGradient;
    /**
     * Same caching as highlightGradient, for the non-highlighted fill.
     */
    public LinearGradient normalGradient;
    /**
     * Boxed Float x positions of points whose time is "09:30"; drawGrid reads them to draw guide
     * ticks.
     */
    public ArrayList guideXs;

    public TimeShareRenderer(TextPaint textPaint) {
        super(textPaint);
    }

    @Override
    public final void drawContent(Canvas canvas, SuperRect bounds, PriceRange range,
                               boolean drawCursor) {
        drawGrid(canvas, bounds, range);
        float baselineY = priceToY(range, bounds, range.baseline);
        Path baselinePath = (Path) GraphDrawer.getPathPool(1).get(0);
        paint.setAntiAlias(true);
        baselinePath.moveTo(bounds.left, baselineY);
        baselinePath.lineTo(bounds.right, baselineY);
        // The reset discards earlier paint settings before the dashed stroke style is set.
        paint.reset();
        paint.setColor(styleColors.baselineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(dashEffect);
        canvas.drawPath(baselinePath, paint);
        // With no points, only the grid and baseline are drawn.
        if (range.size() == 0) {
            return;
        }
        ChartSeries series = styleColors.series;
        // Cleared and refilled here after drawGrid has already used the old positions in this
        // frame.
        guideXs.clear();
        paint.reset();
        Path linePath = (Path) GraphDrawer.getPathPool(1).get(0);
        styleColors.getClass();
        paint.setStrokeWidth(CommonUtils.dpToPxRounded(1.5F));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        float firstX = bounds.left;
        float lastX = 0.0f;
        for (int i = 0; i < range.size(); i++) {
            // cursorX acts as the horizontal step, so point i sits at left + i × cursorX.
            lastX = bounds.left + (float) i * cursorX;
            TimesEntity entity = (TimesEntity) range.getEntry(i);
            float y = priceToY(range, bounds, entity.lastPrice);
            // The line starts at the first point with a positive price, and firstX records that
            // point's x. Earlier zero-price points are skipped; for example, prices [0, 0, 10.2]
            // start at index 2. Once started, every later point is joined, even at price 0.
            if (linePath.isEmpty()) {
                if (entity.lastPrice > 0.0f) {
                    linePath.moveTo(lastX, y);
                    firstX = lastX;
                }
            } else {
                linePath.lineTo(lastX, y);
            }
            if (showGuides && "09:30".equals(entity.time)) {
                guideXs.add(lastX);
            }
        }
        int lineColor = highlighted ? series.highlightColor : series.lineColor;
        paint.setColor(lineColor);
        canvas.drawPath(linePath, paint);
        // Drops to the padded bottom one slot past the last point, then returns to firstX along
        // it. close() seals the area for the fill.
        linePath.lineTo(lastX + cursorX, bounds.bottom - bounds.footerHeight);
        linePath.lineTo(firstX, bounds.bottom - bounds.footerHeight);
        linePath.close();
        if (showFill) {
            Shader gradient;
            if (highlighted) {
                if (highlightGradient == null) {
                    highlightGradient = new LinearGradient(bounds.left, priceToY(range, bounds, range.rawMax), bounds.left, bounds.bottom - bounds.footerHeight, series.highlightGradientStart, series.highlightGradientEnd, Shader.TileMode.CLAMP);
                }
                gradient = highlightGradient;
                // Paint alpha still scales a shader fill: the highlighted fill is opaque, the
                // normal one uses 25 of 255.
                paint.setAlpha(255);
            } else {
                if (normalGradient == null) {
                    normalGradient = new LinearGradient(bounds.left, priceToY(range, bounds, range.rawMax), bounds.left, bounds.bottom - bounds.footerHeight, series.normalGradientStart, series.normalGradientEnd, Shader.TileMode.CLAMP);
                }
                gradient = normalGradient;
                paint.setAlpha(25);
            }
            paint.setShader(gradient);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(linePath, paint);
        }
        paint.reset();
        Path avgPath = (Path) GraphDrawer.getPathPool(1).get(0);
        paint.setAntiAlias(true);
        paint.setColor(styleColors.averageColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(CommonUtils.dpToPxRounded(1.0F));
        for (int i = 0; i < range.size(); i++) {
            float x = bounds.left + (float) i * cursorX;
            float avgPrice = ((TimesEntity) range.getEntry(i)).averagePrice;
            // A non-positive average ends the current segment: it is drawn, then the path is
            // reset. For example, averages [5, 5, 0, 5] draw a segment over points 0 and 1 and
            // restart at point 3.
            if (avgPrice > 0.0f) {
                float avgY = priceToY(range, bounds, avgPrice);
                if (avgPath.isEmpty()) {
                    avgPath.moveTo(x, avgY);
                } else {
                    avgPath.lineTo(x, avgY);
                }
            } else if (!avgPath.isEmpty()) {
                canvas.drawPath(avgPath, paint);
                avgPath.reset();
            }
        }
        // Flushes the last open segment, which has no non-positive value to end it.
        if (!avgPath.isEmpty()) {
            canvas.drawPath(avgPath, paint);
        }
        ArrayList markers = range.markers;
        if (markers != null && !markers.isEmpty()) {
            // Midpoint of the value range; for example, max 12 and min 10 give 11.
            float extreuqClose = (range.maxValue + range.minValue) / 2.0F;
            paint.reset();
            paint.setTextSize(CommonUtils.dpToPxRounded(11.0F));
            paint.setColor(styleColors.textColor);
            double scale = GraphDrawer.calcScale(bounds, range.maxValue, range.minValue);
            // The mid label's y comes from GraphDrawer's scale over the whole bounds, not from
            // priceToY.
            float midY = GraphDrawer.valueToY(bounds, extreuqClose, range.maxValue, scale);
            int labelSpacing = CommonUtils.dpToPxRounded(5.0F);
            GraphDrawer.drawTextAligned(canvas, RouteHelper.formatValue(indicatorInfo, range.maxValue), CommonUtils.dpToPxRounded(11.0F), styleColors.textColor, bounds.left, bounds.top, TextAxisType.LEFT_TOP, labelSpacing);
            GraphDrawer.drawTextAligned(canvas, RouteHelper.formatValue(indicatorInfo, extreuqClose), CommonUtils.dpToPxRounded(11.0F), styleColors.textColor, bounds.left, midY, TextAxisType.LEFT_BOTTOM, labelSpacing);
            GraphDrawer.drawTextAligned(canvas, RouteHelper.formatValue(indicatorInfo, range.minValue), CommonUtils.dpToPxRounded(11.0F), styleColors.textColor, bounds.left, bounds.bottom - bounds.footerHeight, TextAxisType.LEFT_BOTTOM, labelSpacing);
            float baseline = range.baseline;
            // Percentages are relative to baseline, and a zero baseline yields 0 so nothing is
            // divided by zero. For example, baseline 10 and max 11 give 10%.
            float maxPct = Float.compare(0.0F, baseline) == 0 ? 0.0f : ((range.maxValue - baseline) / baseline) * 100.0F;
            float avgPct = Float.compare(0.0F, baseline) == 0 ? 0.0f : ((extreuqClose - baseline) / baseline) * 100.0F;
            float minPct = Float.compare(0.0F, baseline) == 0 ? 0.0f : ((range.minValue - baseline) / baseline) * 100.0F;
            GraphDrawer.drawTextAligned(canvas, RouteHelper.formatPercent(maxPct), CommonUtils.dpToPxRounded(11.0F), styleColors.textColor, bounds.right, bounds.top, TextAxisType.RIGHT_TOP, labelSpacing);
            GraphDrawer.drawTextAligned(canvas, RouteHelper.formatPercent(avgPct), CommonUtils.dpToPxRounded(11.0F), styleColors.textColor, bounds.right, midY, TextAxisType.RIGHT_BOTTOM, labelSpacing);
            GraphDrawer.drawTextAligned(canvas, RouteHelper.formatPercent(minPct), CommonUtils.dpToPxRounded(11.0F), styleColors.textColor, bounds.right, bounds.bottom - bounds.footerHeight, TextAxisType.RIGHT_BOTTOM, labelSpacing);
        }
        if (drawCursor) {
            ChartLegend legend = styleColors.legend;
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(legend.cursorColor);
            // The vertical line follows the raw touch x, while the horizontal line snaps to the
            // price of the entry at cursorIndex.
            float selectedX = touchX;
            TimesEntity entity = (TimesEntity) range.getEntry(cursorIndex);
            float selectedY = priceToY(range, bounds, entity.lastPrice);
            canvas.drawLine(selectedX, bounds.top, selectedX, bounds.bottom, paint);
            canvas.drawLine(bounds.left, selectedY, bounds.right, selectedY, paint);
            float changeRatio = entity.getChangeRatio();
            double price = entity.lastPrice;
            String priceText = RouteHelper.formatValue(indicatorInfo, price);
            String pctText = RouteHelper.formatPercent(changeRatio);
            String time = entity.time;
            // The label color follows the sign of the change ratio.
            int textColor = GraphDrawer.getChangeColor(Float.compare(changeRatio, 0.0F));
            TextLayoutInfo priceInfo = GraphDrawer.fitTextToRect(priceText, CommonUtils.dpToPxRounded(11.0F), bounds.left, selectedY, TextAxisType.LEFT_CENTER, CommonUtils.dpToPxRounded(2.0F), bounds);
            // If the left-anchored price box would reach past the vertical line, it moves right by
            // 1.5 × its padding; the percent box below moves left by the same rule.
            if (priceInfo.rect.right > selectedX) {
                priceInfo.offset(priceInfo.padding * 1.5F, 0.0F);
            }
            GraphDrawer.drawLabelBox(canvas, priceText, CommonUtils.dpToPxRounded(11.0F), priceInfo, textColor, legend.labelBackground, legend.labelBorder, 0);
            TextLayoutInfo pctInfo = GraphDrawer.fitTextToRect(pctText, CommonUtils.dpToPxRounded(11.0F), bounds.right, selectedY, TextAxisType.RIGHT_CENTER, CommonUtils.dpToPxRounded(2.0F), bounds);
            if (pctInfo.rect.left < selectedX) {
                pctInfo.offset(-pctInfo.padding * 1.5F, 0.0F);
            }
            GraphDrawer.drawLabelBox(canvas, pctText, CommonUtils.dpToPxRounded(11.0F), pctInfo, textColor, legend.labelBackground, legend.labelBorder, 0);
            // The time box is centered under the cursor, at the top of the footer.
            TextLayoutInfo timeInfo = GraphDrawer.fitTextToRect(time, CommonUtils.dpToPxRounded(11.0F), selectedX, bounds.bottom - bounds.footerHeight, TextAxisType.CENTER_TOP, CommonUtils.dpToPxRounded(2.0F), bounds);
            GraphDrawer.drawLabelBox(canvas, time, CommonUtils.dpToPxRounded(11.0F), timeInfo, legend.timeColor, legend.labelBackground, legend.labelBorder, 0);
        }
    }

    private void drawGrid(Canvas canvas, SuperRect bounds, PriceRange range) {
        List entries = range.entries;
        Paint p = paint;
        // With no preset entries, time cells are built from date changes across the points.
        boolean fiveDay = entries == null || entries.isEmpty();
        if (fiveDay) {
            // The date-based grid is used only for more than 1000 points; otherwise no grid or
            // time labels are drawn.
            if (range.pointCount <= 1000 || range.size() <= 0) {
                return;
            }
            ArrayList<HorTimeCell> cells = new ArrayList<HorTimeCell>(5);
            String prevKey = null;
            for (int i = 0; i < range.size(); i++) {
                String fullTime = ((TimesEntity) range.getEntry(i)).date;
                // A new cell starts at each index whose date differs from the previous point's
                // date.
                if (!fullTime.equals(prevKey)) {
                    cells.add(new HorTimeCell(StringUtils.substringFrom(5, fullTime, ""), i));
                    prevKey = fullTime;
                }
            }
            // Pads to at least five cells with blank labels, so cellCount is never zero below.
            while (cells.size() < 5) {
                cells.add(new HorTimeCell("   ", 0));
            }
            entries = cells;
        }
        float timeY = bounds.bottom - bounds.footerHeight;
        int cellCount = entries.size();
        ArrayList xPositions = new ArrayList(5);
        p.reset();
        p.setAntiAlias(true);
        p.setColor(styleColors.gridColor);

        if (centeredTicks) {
            // Equal cells: labels sit at cell centers and lines at inner boundaries. For example,
            // width 500 with 5 cells puts labels at 50, 150, … and lines at 100 to 400.
            float cellWidth = bounds.width() / cellCount;
            float firstX = cellWidth / 2.0f + bounds.left;
            for (int i = 0; i < cellCount; i++) {
                xPositions.add(cellWidth * i + firstX);
            }
            for (int i = 0; i < xPositions.size(); i++) {
                GraphDrawer.drawTextAndGetBounds(canvas, ((HorTimeCell) entries.get(i)).name, CommonUtils.dpToPxRounded(11.0F), styleColors.axisTextColor, (Float) xPositions.get(i), timeY, TextAxisType.CENTER_TOP);
            }
            styleColors.getClass();
            for (int i = 1; i < xPositions.size(); i++) {
                float lineX = cellWidth * i + bounds.left;
                canvas.drawLine(lineX, bounds.top, lineX, bounds.bottom - bounds.footerHeight, paint);
            }
        } else {
            // Positions are proportional to each cell's point index; for example, width 480,
            // pointCount 240 and index 120 give x = left + 240.
            float cellWidth = (bounds.width() * 1.0F) / range.pointCount;
            float firstX = bounds.left;
            for (int i = 0; i < cellCount; i++) {
                xPositions.add(cellWidth * ((HorTimeCell) entries.get(i)).index + firstX);
            }

            // The first label is left-aligned and the last right-aligned, so both stay inside the
            // bounds; inner cells get a centered label and a grid line. With one cell, both calls
            // draw that cell.
            GraphDrawer.drawTextAndGetBounds(canvas, ((HorTimeCell) entries.get(0)).name, CommonUtils.dpToPxRounded(11.0F), styleColors.axisTextColor, (Float) xPositions.get(0), timeY, TextAxisType.LEFT_TOP);
            GraphDrawer.drawTextAndGetBounds(canvas, ((HorTimeCell) entries.get(xPositions.size() - 1)).name, CommonUtils.dpToPxRounded(11.0F), styleColors.axisTextColor, (Float) xPositions.get(xPositions.size() - 1), timeY, TextAxisType.RIGHT_TOP);

            for (int i = 1; i < xPositions.size() - 1; i++) {
                styleColors.getClass();
                canvas.drawLine((Float) xPositions.get(i), bounds.top, (Float) xPositions.get(i), bounds.bottom - bounds.footerHeight, paint);
                GraphDrawer.drawTextAndGetBounds(canvas, ((HorTimeCell) entries.get(i)).name, CommonUtils.dpToPxRounded(11.0F), styleColors.axisTextColor, (Float) xPositions.get(i), timeY, TextAxisType.CENTER_TOP);
            }
        }

        p.reset();
        p.setAntiAlias(true);
        p.setColor(styleColors.gridColor);

        // Guides skip the first recorded x. Each tick runs from CommonUtils.dpToPxRounded(10.0F) above the time axis
        // down to it.
        if (showGuides && guideXs.size() > 1) {
            float dashTop = bounds.bottom - bounds.footerHeight - CommonUtils.dpToPxRounded(10.0F);
            float dashBottom = bounds.bottom - bounds.footerHeight;
            for (int i = 1; i < guideXs.size(); i++) {
                float lineX = (Float) guideXs.get(i);
                canvas.drawLine(lineX, dashTop, lineX, dashBottom, paint);
            }
        }
    }

    public static float priceToY(PriceRange range, SuperRect bounds, double price) {
        // An empty range returns half the bounds' height, measured from 0 rather than from
        // bounds.top.
        if (range.size() == 0) {
            return (bounds.bottom - bounds.top) / 2.0f;
        }
        float maxValue = range.maxValue;
        float minValue = range.minValue;
        float top = bounds.top + CommonUtils.dpToPxRounded(10.0F);
        // Despite its name, this is the drawable span from the padded top to the footer. For
        // example, top 0, bottom 200 and footer 20 give 170; with max 12 and min 10 the scale is
        // 85, so price 11 maps to y 95.
        float bottom = bounds.bottom - bounds.footerHeight - top;
        float scale = bottom / (maxValue - minValue);
        float result = (float) (top + ((maxValue - price) * scale));
        // When max equals min, the scale is infinite, and a price equal to max gives NaN, which
        // falls back to the padded top.
        return Float.isNaN(result) ? top : result;
    }
}
