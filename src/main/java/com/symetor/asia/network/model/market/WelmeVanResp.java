/*
 * Holds one ranked security, which Gson maps from the keys SecurityBasicInfo uses for code,
 * market, name, English name and type, and from the keys RankAHData uses for price, change ratio
 * and ct; delay is kept as a string.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 描述：    热门排行关注TOPN
 */
public class WelmeVanResp implements Serializable {

    @SerializedName("0")
    public final String stockCode;//股票代码
    @SerializedName("1")
    public final String lastPrice;
    @SerializedName("7")
    public final String changeRatio;//涨跌幅
    @SerializedName("100")
    public final String marketCode;//股票market
    @SerializedName("delay")
    public final String delay;
    /**
     * stockName and englishName are private and read through getters, while the other fields are
     * public; all are final and set once.
     */
    @SerializedName("101")
    private final String stockName;//股票名字
    @SerializedName("109")
    public final String stockType;
    @SerializedName("ct")
    public final int colorType;//涨跌颜色

    @SerializedName("102")
    private final String englishName;//英文名字

    /**
     * Parameter order puts englishName last, after colorType, which does not follow the key
     * numbering.
     */
    public WelmeVanResp(String stockCode, String lastPrice, String changeRatio, String marketCode, String delay, String stockName, String stockType, int colorType, String englishName) {
        this.stockCode = stockCode;
        this.lastPrice = lastPrice;
        this.changeRatio = changeRatio;
        this.marketCode = marketCode;
        this.delay = delay;
        this.stockName = stockName;
        this.stockType = stockType;
        this.colorType = colorType;
        this.englishName = englishName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getStockName() {
        return stockName;
    }
}
