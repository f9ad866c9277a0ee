package model;

import java.util.Comparator;

import app.chart.model.ExtremePoint;

/**
 * Orders the points of a flow trend chart by their low value, so Collections.max / min pick the
 * points whose value the chart's scale is built from.
 */
public final class ExtremePointComparator implements Comparator<Object> {
    @Override
    public final int compare(Object o1, Object o2) {
        return Double.compare(((ExtremePoint) o1).getLow(), ((ExtremePoint) o2).getLow());
    }
}
