/*
 * Holds nine figures as final strings; five map from explicit keys, and premium, moneyness, delta
 * and outstanding match keys by their field names.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 描述：    牛熊证的 technical_data
 */
public final class TechnicalData implements Serializable {
    //杠杆比率
    @SerializedName("leverageratio")
    public final String leverageRatio;
    //实际杠杆
    @SerializedName("effectivegearing")
    public final String effectiveGearing;
    //溢价
    public final String premium;
    //打和点
    @SerializedName("break_even_point")
    public final String breakEvenPoint;
    //价内值/价外值
    public final String moneyness;
    //对冲值
    public final String delta;
    //隐波
    @SerializedName("implied_volatility")
    public final String impliedVolatility;
    //未偿还股数百份数
    public final String outstanding;
    //未偿还股数百份数占比
    @SerializedName("outstandingratio")
    public final String outstandingRatio;

    /**
     * This private constructor is the only constructor, so instances come only from reflection
     * such as Gson, which calls a declared no-argument constructor before it sets fields; a key
     * absent from the JSON therefore leaves its field an empty string rather than null.
     */
    private TechnicalData() {
        this.effectiveGearing = "";
        this.leverageRatio = "";
        this.premium = "";
        this.breakEvenPoint = "";
        this.moneyness = "";
        this.delta = "";
        this.impliedVolatility = "";
        this.outstanding = "";
        this.outstandingRatio = "";
    }
}
