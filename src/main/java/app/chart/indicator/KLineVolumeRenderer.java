/*
 * Draws a volume sub-chart for candlestick data: a title, a maximum-volume label, colored volume
 * bars for the visible range, moving-average lines of volume, and a legend of MA values.
 * drawContent computes the MA rows into maValues once and reuses them until reset() clears them or
 * the entry count changes. Bars and MA lines share one vertical scale anchored at zero, so the
 * lines sit over the bars they average. The legend reads values at the last visible index, or at
 * cursorIndex when a cursor is drawn.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import app.chart.KLineSeries;
import cn.belnorex.broker.app.library.IndicatorsAlgorithmApi;
import cn.belnorex.graph.entity.KLineEntity;
import cn.belnorex.graph.helper.GraphDrawer;
import cn.belnorex.graph.helper.IndicatorHelper;
import cn.belnorex.graph.helper.TextAxisType;
import cn.belnorex.graph.helper.TextLayoutInfo;
import cn.belnorex.graph.view.SuperRect;
import app.util.CommonUtils;

import java.util.Arrays;

/**
 * Renderer for the kline volume bars (+MA lines).
 */
public final class KLineVolumeRenderer extends IndicatorRenderer {

    /**
     * Reused plot rectangle; each draw sets it to the bounds below the header.
     */
    public final RectF boundsRect;
    /**
     * One row per period from getSortedIndicators(2), each row holding one value per entry; null
     * forces a rebuild on the next draw.
     */
    public double[][] maValues;
    /**
     * When true, the max-volume label goes under the title and pushes the plot top down; when
     * false, it is drawn as a wrapped label anchored at the title's left edge.
     */
    public boolean showLastLabel;
    /**
     * Colors by period position; drawing copies this array to the period count.
     */
    public final int[] maColors;
    public final StringBuilder labelBuilder;

    public KLineVolumeRenderer(TextPaint textPaint) {
        super(textPaint);
        this.boundsRect = new RectF();
        this.showLastLabel = false;
        this.labelBuilder = new StringBuilder();

        // Colors are read from styleColors once, at construction, and stored as plain ints.
        int[] c = new int[3];
        c[0] = this.styleColors.ma1Color;
        c[1] = this.styleColors.ma2Color;
        c[2] = this.styleColors.ma3Color;
        maColors = c;
    }

    @Override
    public final void reset() {
        maValues = null;
    }

    @Override
    public final void drawContent(Canvas canvas, SuperRect bounds, KLineSeries data, boolean drawCursor) {
        // Rebuild when there are no rows, or when the first row's length no longer matches the
        // entry count.
        if (maValues == null || maValues.length == 0 || maValues[0].length != data.size()) {
            if (data.getEntities().isEmpty()) {
                maValues = new double[0][];
            } else {
                int[] periods = IndicatorHelper.instance.getSortedIndicators(2);
                maValues = new double[periods.length][];
                for (int i = 0; i < periods.length; i++) {
                    int size = data.size();
                    double[] volumes = new double[size];
                    for (int k = 0; k < size; k++) {
                        volumes[k] = ((KLineEntity) data.getEntry(k)).volume;
                    }
                    int period = periods[i];
                    // With fewer entries than the period, the row stays all zeros; for example, 3
                    // entries with period 5 give [0, 0, 0].
                    if (size < period) {
                        maValues[i] = new double[size];
                    } else {
                        maValues[i] = KLineSeries.padArray(IndicatorsAlgorithmApi.getSma(volumes, period), size);
                    }
                }
            }
        }

        double[][] ma = maValues;
        // Empty data leaves zero rows, so nothing is drawn, not even the title.
        if (ma == null || ma.length <= 0) {
            return;
        }

        TextPaint p = paint;
        p.reset();
        p.setAntiAlias(true);
        p.setColor(styleColors.textColor);
        int visEnd;
        int visStart = data.startIndex;
        visEnd = data.endIndex;
        RectF titleRect = drawTitle(canvas, " VOL ", bounds);
        float labelX = titleRect.left;
        float maBottom = titleRect.bottom;
        float titleSpacing = CommonUtils.dpToPxRounded(2.0F);
        float maRight = titleRect.right + CommonUtils.dpToPxRounded(10.0F);
        float maCenterY = titleRect.centerY();
        if (showLastLabel) {
            // maBottom moves to the bottom of this label, drawn 3dp under the title, so the plot
            // starts below it.
            maBottom = GraphDrawer.drawTextAndGetBounds(canvas, formatNumber(data.maxVolume), CommonUtils.dpToPxRounded(11.0F), styleColors.textColor, titleRect.left, titleRect.bottom + CommonUtils.dpToPxRounded(3.0F), TextAxisType.LEFT_TOP).bottom;
        }
        // The header height counts only the title and spacing, even when the label sits below the
        // title.
        bounds.headerHeight = titleRect.height() + titleSpacing;
        if (IndicatorRenderer.isOverflow(bounds, 0)) {
            return;
        }
        RectF maRect = boundsRect;
        maRect.set(bounds);
        maRect.top = maBottom + titleSpacing;
        if (!showLastLabel) {
            p.setTextSize(CommonUtils.dpToPxRounded(11.0F));
            String avgLabel = formatNumber(data.maxVolume);
            TextPaint measurePaint = GraphDrawer.textPaint;
            boolean empty = TextUtils.isEmpty(avgLabel);
            // Break the label after its last digit
            int breakIndex = -1;
            if (!empty) {
                char[] chars = avgLabel.toCharArray();
                // Scans backwards for the last digit; for a label like "12.5K", breakIndex is 3,
                // so the builder becomes "12.5\nK".
                for (int i = chars.length - 1; i >= 0; i--) {
                    char ch = chars[i];
                    if (ch >= '0' && ch <= '9') {
                        breakIndex = i;
                        break;
                    }
                }
            }
            StringBuilder sb = labelBuilder;
            if (breakIndex >= 0) {
                sb.setLength(0);
                sb.append(avgLabel).insert(breakIndex + 1, '\n');
            }
            // The unsplit label is measured here, and its rect width becomes the wrap width for
            // the split text.
            TextLayoutInfo labelLayout = GraphDrawer.layoutTextWithInset(avgLabel, labelX, maBottom - CommonUtils.dpToPxRounded(5.0F), CommonUtils.dpToPxRounded(11.0F), TextAxisType.RIGHT_TOP, CommonUtils.dpToPxRounded(-5.0F), 0);
            StaticLayout staticLayout = new StaticLayout(sb.toString(), p, (int) labelLayout.rect.width(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
            // The translation is scoped by save/restore so it does not shift the bars and lines
            // drawn next.
            canvas.save();
            canvas.translate(labelLayout.x, labelLayout.y);
            staticLayout.draw(canvas);
            canvas.restore();
        }
        canvas.save();
        applyClip(canvas, bounds, data);
        // The scale ceiling is the larger of the visible MA maximum and data.maxVolume.
        double maxValue = Math.max(GraphDrawer.getMinMax(ma, visStart, visEnd, true)[1], data.maxVolume);
        double scale = GraphDrawer.calcScale(maRect, maxValue, 0.0);
        for (int entryIndex = visStart; entryIndex <= visEnd; entryIndex++) {
            // Positions count from visStart, so the first visible bar starts at bounds.left.
            int index = entryIndex - visStart;
            float barX = bounds.left + ((float) index * barWidth);
            KLineEntity entity = (KLineEntity) data.getEntry(entryIndex);
            float close = (float) entity.close;
            // The first entry has no predecessor and compares its close with its own open; every
            // later entry compares with the previous close.
            float prev = (float) entity.open;
            if (entryIndex - 1 >= 0) {
                prev = (float) ((KLineEntity) data.getEntry(entryIndex - 1)).close;
            }
            int change = Float.compare(close, prev);
            p.setColor(GraphDrawer.getChangeColor(change));
            float top = GraphDrawer.valueToY(maRect, entity.volume, maxValue, scale);
            // Each bar spans 70% of the slot width and rises from bounds.bottom.
            canvas.drawRect(barX, top, barX + (barWidth * 0.7f), bounds.bottom, paint);
        }
        int[] periods = IndicatorHelper.instance.getSortedIndicators(2);
        double[][] lineValues = maValues;
        float step = barWidth;
        int[] colors = this.maColors;
        // The lines use the same maxValue and zero minimum as the bars, so both share one vertical
        // scale.
        GraphDrawer.drawMultiLineSeries(canvas, lineValues, maRect, visStart, visEnd, step, 0.0, maxValue, Arrays.copyOf(colors, periods.length), CommonUtils.dpToPxRounded(0.7f), true, getPrecision());
        canvas.restore();
        int infoWidth = (int) (maRect.right - maRight);
        TextAxisType align = TextAxisType.LEFT_CENTER;
        if (drawCursor) {
            drawCursorLine(canvas, bounds, styleColors.cursorColor);
            // Under a cursor, the legend reads at cursorIndex; when the cursor is in the left
            // half, the legend is right-aligned at the bounds' right edge.
            visEnd = cursorIndex;
            if (this.cursorX < bounds.centerX()) {
                align = TextAxisType.RIGHT_CENTER;
                maRight = bounds.right;
            }
        }
        int maCount = periods.length;
        String[] maTexts = new String[maCount];
        for (int k = 0; k < maCount; k++) {
            // Each entry reads like " MA5: <value> " for period 5.
            maTexts[k] = " MA" + periods[k] + ": " + formatNumber(this.maValues[k][visEnd]) + " ";
        }
        GraphDrawer.drawSpannedText(canvas, maRight, maCenterY, maTexts, Arrays.copyOf(this.maColors, periods.length), CommonUtils.dpToPxRounded(11.0F), align, infoWidth);
    }
}
