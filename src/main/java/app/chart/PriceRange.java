/*
 * Derives the y-axis bounds of an intraday price chart from the inherited list of TimesEntity
 * items. computeRange takes the previous close from the first entry with a positive lastPrice and
 * spans the positive last and average prices. It then widens that span by a small margin, tracks
 * peak volume, and rebuilds the markers list with three entries for top, baseline and bottom.
 */
package app.chart;

import app.order.RouteHelper;
import cn.belnorex.graph.entity.TimesEntity;

import java.util.ArrayList;
import java.util.List;

public final class PriceRange extends SeriesData {
    /**
     * 最高价和最低价
     */
    public float minValue, maxValue;
    public double maxVolume;
    /**
     * 原始最高价
     */
    public float rawMax;
    /**
     * 昨收价
     */
    public float baseline;
    public List<HorTimeCell> entries;
    public ArrayList markers;
    public int pointCount;

    /**
     * Returns false when entryList() is empty or none of its entries has a positive lastPrice. In that
     * case no field is changed.
     */
    public final boolean computeRange()
    {
        if (entryList().isEmpty()) {
            return false;
        }
        // Only entries with a positive lastPrice feed the price range and the baseline.
        final ArrayList<TimesEntity> validList = new ArrayList<TimesEntity>();
        for (TimesEntity timeEntity : (List<TimesEntity>) entryList()) {
            if (timeEntity.lastPrice > 0.0f) {
                validList.add(timeEntity);
            }
        }
        if (validList.isEmpty()) {
            return false;
        }
        final TimesEntity first = validList.get(0);
        // The previous close is recovered from the first valid entry: lastPrice 10.5 with
        // changeValue 0.5 gives baseline 10.0.
        this.baseline = first.lastPrice - first.changeValue;
        this.minValue = first.lastPrice;
        this.maxValue = first.lastPrice;
        // averagePrice widens the starting range only when it is positive.
        if (first.averagePrice > 0.0f) {
            this.minValue = Math.min(first.lastPrice, first.averagePrice);
            this.maxValue = Math.max(first.lastPrice, first.averagePrice);
        }
        // Peak volume is taken over every entry, including those left out of validList.
        this.maxVolume = ((TimesEntity) entryAt(0)).volume;
        for (int i = 0; i < entryCount(); ++i) {
            final TimesEntity entity = (TimesEntity) entryAt(i);
            this.maxVolume = Math.max(this.maxVolume, entity.volume);
        }
        for (final TimesEntity timeEntity2 : validList) {
            final float lastPrice = timeEntity2.lastPrice;
            final float averagePrice = timeEntity2.averagePrice;
            if (lastPrice > 0.0f) {
                this.minValue = Math.min(this.minValue, lastPrice);
                this.maxValue = Math.max(this.maxValue, lastPrice);
            }
            if (averagePrice > 0.0f) {
                this.minValue = Math.min(this.minValue, averagePrice);
                this.maxValue = Math.max(this.maxValue, averagePrice);
            }
        }
        // rawMax keeps the unpadded high before the margin is applied.
        this.rawMax = this.maxValue;
        // The margin is 0.1% when the low is above 1, else 1%: a low of 10 and a high of 12 become
        // 9.99 and 12.012.
        final float scale = this.minValue > 1.0f ? 0.001f : 0.01f;
        this.maxValue = (1.0f + scale) * this.rawMax;
        this.minValue = (1.0f - scale) * this.minValue;
        final ArrayList<Marker> marks = this.markers;

        // Markers are rebuilt from scratch on each call, in the order top, baseline, bottom.
        marks.clear();
        RouteHelper.formatPriceDecimals(this.maxValue);
        final float rawMax = this.maxValue;
        final float baseline = this.baseline;
        // The percentage is taken against the padded top, not rawMax. A zero baseline makes it
        // infinite or NaN.
        RouteHelper.formatPercent((rawMax - baseline) / baseline * 100.0f);
        marks.add(new Marker());


        RouteHelper.formatPriceDecimals(this.baseline);
        marks.add(new Marker());
        RouteHelper.formatPriceDecimals(this.minValue);
        final float minValue = this.minValue;
        final float baseline2 = this.baseline;
        RouteHelper.formatPercent((minValue - baseline2) / baseline2 * 100.0f);
        marks.add(new Marker());
        return true;
    }

    public PriceRange() {
        super(0);
    }

    // inner classes

    public static final class Marker
    {
    }
}
