/*
 * Immutable serializable record of one intraday time point with last and average price, change and
 * volume.
 */
package cn.belnorex.graph.entity;

import java.io.Serializable;

public class TimesEntity implements Serializable {

    public final String date;
    public final String time;

    public final float lastPrice;
    public final float averagePrice;
    public final float changeValue;
    public final double volume;

    // 涨跌幅
    public float getChangeRatio() {
        // The base is lastPrice - changeValue, so 5.5 and 0.5 give 0.5 / 5 * 100 = 10; a zero base
        // returns 0.
        if (Float.compare(lastPrice, changeValue) == 0) {
            return 0.00f;
        }
        return changeValue / (lastPrice - changeValue) * 100;
    }

    /**
     * Takes changeValue before averagePrice, which is not the order the fields are declared in.
     */
    public TimesEntity(String date, String time, float lastPrice, float changeValue, float averagePrice, double volume) {
        this.date = date;
        this.time = time;
        this.lastPrice = lastPrice;
        this.changeValue = changeValue;
        this.averagePrice = averagePrice;
        this.volume = volume;
    }
}
