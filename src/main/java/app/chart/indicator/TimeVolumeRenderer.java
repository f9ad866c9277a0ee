/*
 * Draws intraday volume bars scaled from zero to markers.maxVolume. Each bar is colored by its
 * price against the previous point's price, with the first point compared against the baseline. A
 * maximum-volume label goes at the top left, and under a cursor a vertical line is drawn at the
 * touch x.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import app.chart.PriceRange;
import app.order.RouteHelper;
import cn.belnorex.graph.entity.TimesEntity;
import cn.belnorex.graph.helper.GraphDrawer;
import cn.belnorex.graph.helper.TextAxisType;
import cn.belnorex.graph.view.SuperRect;
import app.util.CommonUtils;

/**
 * Renderer for the time-share volume bars.
 */
public final class TimeVolumeRenderer extends TouchRenderer {

    public TimeVolumeRenderer(TextPaint textPaint) {
        super(textPaint);
    }

    @Override
    public final void drawContent(Canvas canvas, SuperRect bounds, PriceRange markers, boolean drawCursor) {
        // cursorX is the horizontal step per point, as in the price pane.
        float width = cursorX;
        double scale = GraphDrawer.calcScale(bounds, markers.maxVolume, 0.0);

        Paint p = paint;
        p.reset();
        p.setAntiAlias(true);
        // At 1000 points or more, bars are 2.3 steps wide and overlap their neighbors; below that
        // they take 70% of a step.
        float barWidthFactor = markers.size() < 1000 ? 0.7f : 2.3f;
        for (int i = 0; i < markers.size(); i++) {
            float left = bounds.left + ((float) i * width);
            TimesEntity entity = (TimesEntity) markers.getEntry(i);
            float right = left + (width * barWidthFactor);
            float prev = markers.baseline;
            if (i - 1 >= 0) {
                prev = ((TimesEntity) markers.getEntry(i - 1)).lastPrice;
            }
            int change = Float.compare(entity.lastPrice, prev);
            p.setColor(GraphDrawer.getChangeColor(change));
            float bottom = bounds.bottom;
            // Bar tops rise from bounds.bottom by volume × scale.
            float y = (float) (bottom - entity.volume * scale);
            canvas.drawRect(left, y, right, bottom, paint);
        }
        double maxVol = markers.maxVolume;
        boolean isCash = RouteHelper.isCashProduct(indicatorInfo);
        String unit = RouteHelper.getUnitLabel(indicatorInfo);
        // Cash products format the amount; others truncate the volume to a long before formatting,
        // then append the unit.
        String volText = isCash ? RouteHelper.formatAmount(maxVol).concat(unit) : RouteHelper.formatVolume((long) maxVol).concat(unit);
        GraphDrawer.drawTextAligned(canvas, volText, CommonUtils.dpToPxRounded(11.0F), styleColors.textColor, bounds.left, bounds.top, TextAxisType.LEFT_TOP, CommonUtils.dpToPxRounded(5.0F));
        if (drawCursor) {
            float lineX = touchX;
            // Only the vertical line is drawn here, with no value labels.
            GraphDrawer.drawLine(canvas, lineX, bounds.top, lineX, bounds.bottom, styleColors.legend.cursorColor);
        }
    }
}
