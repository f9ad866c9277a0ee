/*
 * Describes one warrant row as Gson fills it from a JSON object whose keys are numeric strings,
 * mapped to readable property names by the annotations. All properties are read-only constructor
 * values, and the class inherits from DelayModel. Prices, ratios and greeks are Doubles, while the
 * maturity date and issuer ID stay Strings. warrantsType and itmType are Int codes.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

/**
 * Because this is a data class, equals, hashCode, toString and copy are generated from these 23
 * constructor properties only. State held in DelayModel does not take part in them, so two rows
 * with the same values here compare equal.
 */
data class WarrantsModel(
    @SerializedName("0")
    val symbol: String,
    /**
     * 成交價
     */
    @SerializedName("1")
    val currentPrice: Double,
    /**
     * 漲跌
     */
    @SerializedName("6")
    val changeValue: Double,
    /**
     * 幅
     */
    @SerializedName("7")
    val changeRatio: Double,
    /**
     * (已發行-已行使換股)之股數(單位：萬股)
     */
    @SerializedName("9")
    val indexAmount: Double,
    /**
     * 溢價率
     */
    @SerializedName("23")
    val premium: Double,
    /**
     * 行使價
     */
    @SerializedName("40")
    val rightPrice: Double,
    /**
     * 收回價
     */
    @SerializedName("41")
    val reclaimPrice: Double,
    /**
     * 權證名稱(cp)
     */
    @SerializedName("101")
    val stockName: String,
    /**
     * 權證名稱(英)
     */
    @SerializedName("102")
    val stockNameEnglish: String,
    /**
     * 權證類型
     */
    @SerializedName("500")
    val warrantsType: Int,
    /**
     * 到期日
     */
    @SerializedName("505")
    val maturityDay: String,
    /**
     * 對沖值
     */
    @SerializedName("506")
    val delta: Double,
    /**
     * 有效槓桿
     */
    @SerializedName("507")
    val effectiveLever: Double,
    /**
     * 價外時通常=0
     */
    @SerializedName("508")
    val leverageRatio: Double,
    /**
     * 行使比例
     */
    @SerializedName("510")
    val exchangeRatio: Double,
    /**
     * 已發行%
     */
    @SerializedName("515")
    val outstandingRatio: Double,
    /**
     * 發行人ID
     */
    @SerializedName("516")
    val issuer: String,
    /**
     * 隱含波幅
     */
    @SerializedName("517")
    val impliedVolatility: Double,
    /**
     * 損益兩平點
     */
    @SerializedName("518")
    val breakEvenPoint: Double,
    /**
     * 內外值
     */
    @SerializedName("519")
    val itmValue: Double,
    /**
     * 內外型代號：1＝大":1"， 2＝小":1"，4＝大":2"， 8＝小":2"
     */
    @SerializedName("524")
    val itmType: Int,
    /**
     * 收回價差異(相對現股)
     */
    @SerializedName("523")
    val reclaimPriceDiffer: Double
) : DelayModel(){

}
