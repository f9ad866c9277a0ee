/*
 * Immutable serializable record of one candlestick period. It holds date, open, high, low, close,
 * change, volume, traded count and amount, a quoted price, a first-of-month flag and an indicator
 * timestamp. The change ratio is derived from close and changeValue.
 */
package cn.belnorex.graph.entity;

import java.io.Serializable;

public class KLineEntity implements Serializable {

    public final String date;
    public final double open;
    public final double lowest;
    public final double highest;
    public final double close;
    public final double changeValue;
    public final double volume;

    public final boolean isFirstMonth;
    // 当日成交股数
    public final double quotedCount;
    // 当日成交金额
    public final double quotedAmount;
    public final double quotedPrice;

    // 指标时间戳
    public final String ts;

    // 收盘价涨跌幅
    public double getChangeRatio() {
        // The base is close - changeValue, so close 11 and change 1 give 1 / 10 * 100 = 10. When
        // close equals changeValue that base is zero, and 0 is returned instead of dividing.
        if (Double.compare(close, changeValue) == 0) {
            return 0.00;
        }
        return changeValue / (close - changeValue) * 100d;
    }

    public KLineEntity(boolean isFirstMonth, String date, double highest, double lowest, double open, double close, double changeValue, double volume, double quotedCount, double quotedAmount, double quotedPrice, String ts) {
        this.isFirstMonth = isFirstMonth;
        this.date = date;
        this.highest = highest;
        this.lowest = lowest;
        this.open = open;
        this.close = close;
        this.changeValue = changeValue;
        this.volume = volume;
        this.quotedCount = quotedCount;
        this.quotedAmount = quotedAmount;
        this.quotedPrice = quotedPrice;
        this.ts = ts;
    }
}
