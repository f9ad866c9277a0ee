/*
 * A serializable chart model holding labeled points, each with a value and an optional comparison
 * value, plus a close price series and the ranges derived from them. Callers fill pointList and
 * then call prepare. It sets minValue and maxValue over every point, and minCmpValue and
 * maxCmpValue over only the points that carry a comparison value. The close price bounds are plain
 * fields that nothing here computes.
 */
package cn.belnorex.graph.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FinanceCmpEntity implements Serializable {

    public final List<ClosePriceEntity> closePriceList = new ArrayList<>();
    public final List<PointEntity> pointList = new ArrayList<>(5);

    public int cmpType;
    public String yoyText;

    public int itemType;
    public String unit = "";

    public float minValue;
    public float maxValue;
    public float minCmpValue;
    public float maxCmpValue;

    public float minClosePrice;
    public float maxClosePrice;

    public static final class ClosePriceEntity implements Serializable {

        public final float price;
        public final int index;

        public ClosePriceEntity(float price, int index) {
            this.price = price;
            this.index = index;
        }
    }

    public static final class PointEntity implements Serializable {

        public final String name;
        public final float value;
        public final float cmpValue;
        public final boolean hasCmpValue;
        public final int index;

        public PointEntity(String name, float value, float cmpValue, boolean hasCmpValue, int index) {
            this.name = name;
            this.value = value;
            this.cmpValue = cmpValue;
            this.hasCmpValue = hasCmpValue;
            this.index = index;
        }
    }

    public boolean hasSign() {
        // True only when the range crosses zero: min -2 and max 5 give -10 < 0, while 0 to 5 gives
        // 0 and so false.
        return minValue * maxValue < 0;
    }

    public void prepare() {
        // On an empty list every range keeps its previous value.
        if (pointList.isEmpty()) {
            return;
        }

        minValue = maxValue = pointList.get(0).value;

        // init cmpValue
        for (PointEntity point : pointList) {
            if (point.hasCmpValue) {
                minCmpValue = point.cmpValue;
                maxCmpValue = point.cmpValue;
                break;
            }
        }

        for (PointEntity point : pointList) {
            if (point.value < minValue) {
                minValue = point.value;
            }
            if (point.value > maxValue) {
                maxValue = point.value;
            }
            if (point.hasCmpValue) {
                if (point.cmpValue < minCmpValue) {
                    minCmpValue = point.cmpValue;
                }
                if (point.cmpValue > maxCmpValue) {
                    maxCmpValue = point.cmpValue;
                }
            }
        }

        // 如果最大对比值和最小对比值相等，上下各扩展10
        if (Float.compare(maxCmpValue, minCmpValue) == 0) {
            maxCmpValue += 10;
            minCmpValue -= 10;
        }

    }
}
