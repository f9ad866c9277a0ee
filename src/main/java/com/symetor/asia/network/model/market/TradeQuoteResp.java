/*
 * Holds one quote response as Gson parses it, with each field bound to the JSON key in its
 * @SerializedName, most of them numeric strings. Getters return the parsed values without
 * conversion. A few methods combine fields: the CAS/VCM price getters pick one of two sets of
 * auction prices by the two flags, and the broker methods read the nested Broker and Data objects
 * through Broker's static accessors. Fields with an initializer keep that value when their key is
 * missing.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 获取交易报价数据的响应体
 */
@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class TradeQuoteResp {
    @SerializedName("0")
    private String stockCode;// 股票代码

    @SerializedName("1")
    private String stockPrice;

    @SerializedName("6")
    private String stockProfit;

    @SerializedName("7")
    private String profitRatio;


    @SerializedName("16")
    private String stockState;

    @SerializedName("93")
    private String CASHPrice = "";

    @SerializedName("94")
    private String CASLPrice = "";

    // Any value above 0 means CAS is on; the default 0 reads as off when the key is absent.
    @SerializedName("cas_flag")
    private int CASFlag = 0;

    @SerializedName("equilibrium_price")
    private String equilibriumPrice = "";

    @SerializedName("vcm_flag")
    private int VCMFlag = 0;

    @SerializedName("201")
    private int spreadType;
    @SerializedName("high_price")
    private String VCMHPrice;
    @SerializedName("low_price")
    private String VCMLPrice;
    @SerializedName("ref_price")
    private String VCMRPrice;

    @SerializedName("102")
    private String englishName;
    @SerializedName("anpan")
    private GreyMarketInfo greyMarket;

    @SerializedName("ct")
    private int color;

    @SerializedName("2")
    private String lastPrice;

    @SerializedName("100")
    private String marketCode;

    @SerializedName("101")
    private String stockName;

    @SerializedName("broker_buy")
    private Broker broker;

    // The -1 default stands for an absent key, which isUnderlying treats like a positive value.
    @SerializedName("205")
    private Integer underlying_flag = -1;

    /**
     * @return 机构买卖盘返回码是否为 0
     */
    public boolean isRightBrokerData() {
        // Needs a broker block whose code is exactly 0; Broker.code defaults to -1, so a block
        // without a code key gives false.
        return this.broker != null && Broker.getCode(this.broker) == 0;
    }

    /**
     * @return 表明是否属于正股
     */
    public boolean isUnderlying() {
        // Only 0 or a negative other than -1 gives false; for example an absent key (-1) and a
        // value of 1 both give true.
        return underlying_flag == -1 || underlying_flag > 0;
    }

    /**
     * @return 返回机构买卖盘对象
     */
    public Data getBrokerData() {
        // Returns null only when the broker block is absent, and it does not check the code;
        // isRightBrokerData makes that check.
        return this.broker == null ? null : Broker.getData(this.broker);
    }

    /**
     * @return 获取股票英文名
     */
    public String getEnglishName() {
        return englishName;
    }

    /**
     * @return 获取灰市
     */
    public GreyMarketInfo getGreyMarket() {
        return greyMarket;
    }

    /**
     * @return 获取股票颜色
     */
    public int getColor() {
        return color;
    }

    /**
     * @return 获取市场 code
     */
    public String getMarketCode() {
        return marketCode;
    }

    /**
     * @return 获取价差类型
     */
    public int getSpreadType() {
        return spreadType;
    }

    /**
     * @return 获取当前最新价
     */
    public String getLastPrice() {
        return lastPrice;
    }

    /**
     * @return 获取股票名称
     */
    public String getStockName() {
        return stockName;
    }

    /**
     * @return 获取股票代码
     */
    public String getStockCode() {
        return stockCode;
    }

    /**
     * @return 获取股票价格
     */
    public String getStockPrice() {
        return stockPrice;
    }

    /**
     * @return 获取股票盈亏
     */
    public String getStockProfit() {
        return stockProfit;
    }

    /**
     * @return 获取股票盈亏率
     */
    public String getProfitRatio() {
        return profitRatio;
    }

    /**
     * @return 获取股票状态
     */
    public String getStockState() {
        return stockState;
    }

    /**
     * @return 获取CASorVCM最高价
     */
    public String getCASorVCMHPrice() {
        // CAS takes precedence: CASFlag 2 with VCMFlag 1 returns the CAS high price, CASFlag 0
        // with VCMFlag 1 returns the VCM high price, and both at 0 returns an empty string.
        return CASFlag > 0 ?
                CASHPrice : (VCMFlag > 0 ? VCMHPrice : "");
    }

    /**
     * @return 获取CASorVCM平衡价
     */
    public String getCASorVCMPrice() {
        // Uses the same precedence, but CAS yields equilibriumPrice and VCM yields the reference
        // price.
        return CASFlag > 0 ?
                equilibriumPrice : (VCMFlag > 0 ? VCMRPrice : "");
    }

    /**
     * @return 获取CASorVCM最低价
     */
    public String getCASorVCMLPrice() {
        return CASFlag > 0 ?
                CASLPrice : (VCMFlag > 0 ? VCMLPrice : "");
    }

    /**
     * 用于判断交易标的是否开启了CAS功能，大于 0 表示开启
     */
    public Integer getCASFlag() {
        return CASFlag;
    }

    /**
     * 用于判断交易标的是否开启了VCM功能，大于 0 表示开启
     */
    public Integer getVCMFlag() {
        return VCMFlag;
    }

    /**
     * 是否开启了CAS或VCM功能
     */
    public boolean isCASorVCM() {
        return CASFlag > 0 || VCMFlag > 0;
    }

    // Instances come only from parsing, since the private constructor stops other classes from
    // creating one; values are read through static accessors that take the instance as an
    // argument, which must not be null.
    public static class Broker {
        @SerializedName("code")
        private Integer code = -1;

        // 机构买卖盘数据
        @SerializedName("data")
        private Data data;

        private Broker() {}

        public static Integer getCode(Broker broker) {
            return broker.code;
        }

        public static Data getData(Broker broker) {
            return broker.data;
        }
    }

    // 表明买盘对象和卖盘对数据
    public static class Data {
        @SerializedName("117")
        private String bidper;
        @SerializedName("119")
        private List<OneLevel> bids;

        @SerializedName("118")
        private String askper;
        @SerializedName("120")
        private List<OneLevel> asks;

        public String getAskper() {
            return askper;
        }

        public List<OneLevel> getAsks() {
            return asks;
        }

        public String getBidper() {
            return bidper;
        }

        public List<OneLevel> getBids() {
            return bids;
        }
    }


    // Holds one row of a bid or ask list; price and quantity stay strings, so they must be parsed
    // before any arithmetic.
    public static class OneLevel {
        // 机构/柜位名称
        @SerializedName("t")
        public String title;
        // 价格
        @SerializedName("p")
        public String price;
        // 数量
        @SerializedName("m")
        public String num;
        // 字体颜色
        @SerializedName("ct")
        public String color;



    }
}
