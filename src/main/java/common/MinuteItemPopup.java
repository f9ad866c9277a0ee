package common;

import java.util.Comparator;

/**
 * Natural order of the prices of a MultiIndicator, for Collections.max / min over its price list.
 */
public final class MinuteItemPopup implements Comparator<Double> {
    @Override
    public final int compare(Double o1, Double o2) {
        return Double.compare(o1, o2);
    }
}
