/*
 * Holds the profile of a listed security as parsed from JSON, covering company facts, IPO data,
 * warrant and callable bull/bear fields, and ETF and fund fields in one flat object. Every field
 * is public and final. The no-arg constructor fills each field with an empty string or an empty
 * list, and Gson, which uses that constructor, then writes the values present in the JSON. A key
 * missing from the JSON therefore reads as "" or an empty list rather than null, while an explicit
 * JSON null still writes null.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * 股票公司信息对象
 */
public class CoOverViewData implements Serializable {

    /**
     * 全称
     */
    @SerializedName("full_name")
    public final String fullName;

    /**
     * 所属行业
     */
    public final List<String> industry;

    /**
     * 董事长
     */
    public final String chairman;

    /**
     * 主要股东
     */
    @SerializedName("major_share_holder")
    public final String majorShareHolder;

    /**
     * 上市日期
     */
    @SerializedName("time_to_market")
    public final String timeToMarket;

    /**
     * 发行股本
     */
    @SerializedName("total_shares")
    public final String totalShares;

    /**
     * 流通股本
     */
    @SerializedName("hk_shares")
    public final String hkShares;

    /**
     * 每手股数
     */
    @SerializedName("lot_number")
    public final String lotNumber;

    /**
     * 卖空价差率
     */
    @SerializedName("scale_of_spread")
    public final String scaleOfSpread;

    /**
     * 股息率
     */
    @SerializedName("dividendyield")
    public final String dividendYield;


    /**
     * 概念
     */
    public final List<String> concept;

    /**
     * 地区
     */
    public final String region;

    /**
     * 招股股价
     */
    @SerializedName("ipo_price")
    public final String ipoPrice;

    /**
     * 招股数量
     */
    @SerializedName("ipo_num")
    public final String ipoNum;


    /**
     * 首次上市日期
     */
    @SerializedName("listed_date")
    public final String listedDate;

    /**
     * 主营业务
     */
    @SerializedName("main_business")
    public final String mainBusiness;

    /**
     * 英文名称
     */
    @SerializedName("english_name")
    public final String englishName;

    /**
     * 公司简介
     */
    @SerializedName("brief_desc")
    public final String briefDesc;

    /**
     * 发行人
     */
    public final String issuer;

    /**
     * 基础资产
     */
    public final String underlyingasset;

    /**
     * 结算方式
     */
    public final String settlementmode;

    /**
     * 到期日
     */
    @SerializedName("maturity_date")
    public final String maturityDate;

    /**
     * 最后交易日
     */
    @SerializedName("last_trading_day")
    public final String lastTradingDay;


    /**
     * 牛熊证分类
     */
    @SerializedName("warrantcharacter")
    public final String warrantCharacter;

    /**
     * 赎回价
     */
    @SerializedName("buyback_price")
    public final String buyBackPrice;

    /**
     * 行使价
     */
    @SerializedName("strike_price")
    public final String strikePrice;

    /**
     * 发行量
     */
    @SerializedName("issue_vol")
    public final String issueVol;

    /**
     * 首次上市日
     */
    @SerializedName("list_date")
    public final String listDate;

    /**
     * 换股比率
     */
    @SerializedName("entitlement_ratio")
    public final String entitlementRatio;

    /**
     * ETF类型
     */
    @SerializedName("etf_type")
    public final String etfType;

    /**
     * 发行机构
     */
    @SerializedName("issue")
    public final String issue;

    /**
     * 基金规模
     */
    @SerializedName("fund_size")
    public final String fundSize;

    /**
     * 基金管理费
     */
    @SerializedName("management_fee")
    public final String managementFee;

    /**
     * 基金计价货币
     */
    @SerializedName("fund_currency")
    public final String fundCurrency;

    /**
     * 结算价计算方式
     */
    @SerializedName("expire_pricing_type")
    public final String maturityDatePricingType;

    /**
     * 行使价范围
     */
    @SerializedName("strike_price_range")
    public final String strikePriceRange;

    public CoOverViewData() {
        this.fullName = "";
        // Collections.emptyList() is immutable, so adding to industry or concept throws
        // UnsupportedOperationException unless the JSON has replaced that list.
        this.industry = Collections.emptyList();
        this.chairman = "";
        this.majorShareHolder = "";
        this.timeToMarket = "";
        this.totalShares = "";
        this.hkShares = "";
        this.lotNumber = "";
        this.scaleOfSpread = "";
        // dividendYield reads the all-lowercase key "dividendyield".
        this.dividendYield = "";
        // Points concept at the same empty list instance as industry. Parsing either key replaces
        // only that one field.
        this.concept = this.industry;
        this.region = "";
        this.ipoPrice = "";
        this.ipoNum = "";
        // listedDate reads "listed_date", while listDate further down reads "list_date". These are
        // two separate keys.
        this.listedDate = "";
        this.mainBusiness = "";
        this.englishName = "";
        this.briefDesc = "";
        this.issuer = "";
        this.underlyingasset = "";
        this.settlementmode = "";
        this.maturityDate = "";
        this.lastTradingDay = "";
        // warrantCharacter reads the lowercase key "warrantcharacter".
        this.warrantCharacter = "";
        this.buyBackPrice = "";
        this.strikePrice = "";
        this.issueVol = "";
        this.listDate = "";
        this.entitlementRatio = "";
        this.etfType = "";
        this.issue = "";
        this.fundSize = "";
        this.managementFee = "";
        this.fundCurrency = "";
        // Filled from key "expire_pricing_type", not from a key named after the field.
        this.maturityDatePricingType = "";
        this.strikePriceRange = "";
    }
}
