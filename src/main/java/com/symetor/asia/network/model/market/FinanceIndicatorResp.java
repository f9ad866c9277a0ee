/*
 * Holds the response that pairs a financial-indicator comparison with a snapshot of main
 * indicators, which Gson fills from JSON. CmpDataModel holds a comparison type, a K-line type and
 * two lists: closing prices by trading day, and finance values by fiscal year and report type.
 * MainIndexModel holds indicator figures read from numeric JSON keys. All fields are final and set
 * once by the constructors, and nothing here computes or validates a value.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 描述：    财务指标涨跌比较返回数据
 */
public final class FinanceIndicatorResp {

    /**
     * Gson leaves a field null when its key is absent from the JSON, so either part may be null.
     */
    @SerializedName("cmpData")
    public final CmpDataModel cmpData;
    @SerializedName("mainIndex")
    public final MainIndexModel mainIndex;

    public FinanceIndicatorResp(CmpDataModel cmpData, MainIndexModel mainIndex) {
        this.cmpData = cmpData;
        this.mainIndex = mainIndex;
    }

    /**
     * Indicator figures arrive as strings, so they keep whatever formatting the server sends; only
     * yearEnd and reportType are parsed as ints, and each reads 0 when its key is missing.
     */
    public static final class MainIndexModel {
        @SerializedName("1085")
        public final String netProfit;//净利润
        @SerializedName("yearend")
        public final int yearEnd;//财年
        @SerializedName("1079")
        public final String basicEps;//基本每股收益
        @SerializedName("1078")
        public final String turnOver;//营业总收入
        @SerializedName("reportType")
        public final int reportType;//报告期
        @SerializedName("1104")
        public final String roeWeighted;// 加权净资产收益率
        @SerializedName("1102")
        public final String netAssetPs;//每股净资产(调整)
        @SerializedName("1101")
        public final String grossIncomeRatio;//毛利率(%)
        @SerializedName("1103")
        public final String debtAssetsRatio;//资产负债率(%)
        @SerializedName("1042")
        public final String cashFlowPs;//每股经营性现金流(元)
        @SerializedName("currency")
        public final String currency;//US$


        /**
         * Arguments map one to one onto the fields in order; the parameter grossProfitRatio fills
         * grossIncomeRatio and cashFlowPerShare fills cashFlowPs.
         */
        public MainIndexModel(String netProfit, int yearEnd, String basicEps,
                              String turnOver, int reportType, String roeWeighted,
                              String netAssetPs, String grossProfitRatio, String debtAssetsRatio,
                              String cashFlowPerShare, String currency) {
            this.netProfit = netProfit;
            this.yearEnd = yearEnd;
            this.basicEps = basicEps;
            this.turnOver = turnOver;
            this.reportType = reportType;
            this.roeWeighted = roeWeighted;
            this.netAssetPs = netAssetPs;
            this.grossIncomeRatio = grossProfitRatio;
            this.debtAssetsRatio = debtAssetsRatio;
            this.cashFlowPs = cashFlowPerShare;
            this.currency = currency;
        }
    }

    /**
     * cmpType and kLineType are plain ints with no range check here; both lists are stored as the
     * given references, not copies, so later changes to a caller's list show through.
     */
    public static final class CmpDataModel {
        @SerializedName("cmpType")
        public final int cmpType;
        @SerializedName("kLineType")
        public final int kLineType;
        @SerializedName("closePrices")
        public final List<ClosePricesModel> closePrices;
        @SerializedName("financeData")
        public final List<FinanceDataModel> financeData;

        public CmpDataModel(int cmpType, int kLineType, List<ClosePricesModel> closePrices,
                            List<FinanceDataModel> financeData) {
            this.cmpType = cmpType;
            this.kLineType = kLineType;
            this.closePrices = closePrices;
            this.financeData = financeData;
        }
    }

    /**
     * One closing-price point: tradingDay is an int, and closePrice is a float, so it carries
     * float precision rather than the string form the indicators use.
     */
    public static final class ClosePricesModel {
        @SerializedName("closePrice")
        public final float closePrice;
        @SerializedName("tradingDay")
        public final int tradingDay;


        public ClosePricesModel(float closePrice, int tradingDay) {
            this.closePrice = closePrice;
            this.tradingDay = tradingDay;
        }
    }

    /**
     * One finance data point keyed by yearEnd and reportType; value holds the figure as a float,
     * while cmpValue keeps the comparison figure as a string.
     */
    public static final class FinanceDataModel {
        @SerializedName("cmpValue")
        public final String cmpValue;//季间比较数值/ 年间比较数值
        @SerializedName("yearend")
        public final int yearEnd;
        @SerializedName("reportType")
        public final int reportType;
        @SerializedName("value")
        public final float value;

        public FinanceDataModel(String cmpValue, int yearEnd, int reportType, float value) {
            this.cmpValue = cmpValue;
            this.yearEnd = yearEnd;
            this.reportType = reportType;
            this.value = value;
        }
    }

}
