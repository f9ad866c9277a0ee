/*
 * Describes the index quote detail response by extending StockDetailResp. Every stock-detail value
 * arrives as a plain constructor parameter and is handed unchanged, by name, to the superclass
 * constructor. Only three index-specific values are declared here as properties, and Gson maps
 * them from the JSON keys hasConstituents, constituents and option_flag. Every value is nullable,
 * so callers must handle null for any of them.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName
import com.symetor.asia.network.model.PosResp

/**
 * The inherited parameters have no val, so they are not properties of this class and exist here
 * only to be forwarded. A new field in StockDetailResp must be added both to this parameter list
 * and to the named-argument super call. Because the super call uses named arguments, reordering
 * parameters here cannot move a value into the wrong superclass slot. Of the members declared in
 * this class, optionFlag is the only one whose Kotlin name differs from its JSON key: it is read
 * from the snake_case key option_flag.
 */
class MarketIndexDetailResp(
    prevClosePrice: String?,
    openPrice: String?,
    highPrice: String?,
    lowPrice: String?,
    volume: String?,
    amount: String?,
    title: String?,
    dateDay: String?,
    dateTime: String?,
    listDate: String?,
    isMargin: String?,
    isTong: String?,
    isVCM: String?,
    mortgageRate: String?,
    isCAS: String?,
    subtitle: Subtitle?,
    marketCode: String?,
    plateBeforeLate: Plate?,
    ah: AH?,
    option: Option?,
    stockCode: String?,
    price: RankItemResp?,
    greyMarket: GreyMarketInfo?,
    tradeDetail: MutableList<TradeBean>?,
    dataGrid: MutableList<ItemBean>?,
    tab: MutableList<TabBean>?,
    brokerBuy: BrokerBuy?,
    brand: Brand?,
    ask: MutableList<LevelBean>?,
    bid: MutableList<LevelBean>?,
    bidper: String?,
    askper: String?,
    currentGraphTabIndex: String?,
    graphTabData: MutableList<MinuteKBean>?,
    currentQuoteTime: String?,
    clickCountHk: String?,
    clickCountHs: String?,
    delay: String?,
    tip: String?,
    casFlag: String?,
    casOrVcmHighPrice: String?,
    casOrVcmLowPrice: String?,
    casIePrice: String?,
    casIeValume: String?,
    casDirection: String?,
    casBalance: String?,
    casEquilibriumPrice: String?,
    vcmFlag: String?,
    vcmLowPrice: String?,
    vcmHighPrice: String?,
    vcmRefPrice: String?,
    vcmBeginTime: String?,
    vcmEndTime: String?,
    isPOS: String?,
    posFlag: String?,
    posResp: PosResp?,
    @SerializedName("hasConstituents")
    val hasConstituents: String?,
    @SerializedName("constituents")
    val constituents: Constituents?,
    @SerializedName("option_flag")
    val optionFlag: String?
    )
    : StockDetailResp(
          prevClosePrice = prevClosePrice,
          openPrice = openPrice, highPrice = highPrice,
          lowPrice = lowPrice, volume = volume, amount = amount,
          title = title, dateDay = dateDay, dateTime = dateTime,
          listDate = listDate, isMargin = isMargin, isTong = isTong,
          isVCM = isVCM, mortgageRate = mortgageRate, isCAS = isCAS,
          subtitle = subtitle, marketCode = marketCode,
          plateBeforeLate = plateBeforeLate, ah = ah, option = option,
          stockCode = stockCode, price = price, greyMarket = greyMarket,
          tradeDetail = tradeDetail, dataGrid = dataGrid,
          tab = tab, brokerBuy = brokerBuy, brand = brand,
          ask = ask, bid = bid, bidper = bidper, askper = askper,
          currentGraphTabIndex = currentGraphTabIndex,
          graphTabData = graphTabData,
          currentQuoteTime = currentQuoteTime,
          clickCountHk = clickCountHk, clickCountHs = clickCountHs,
          delay = delay, tip = tip,
          casFlag = casFlag, casOrVcmHighPrice = casOrVcmHighPrice,
          casOrVcmLowPrice = casOrVcmLowPrice, casIePrice = casIePrice,
          casIeValume = casIeValume, casDirection = casDirection,
          casBalance = casBalance, casEquilibriumPrice = casEquilibriumPrice,
          vcmFlag = vcmFlag, vcmLowPrice = vcmLowPrice, vcmHighPrice = vcmHighPrice,
          vcmRefPrice = vcmRefPrice, vcmBeginTime = vcmBeginTime, vcmEndTime = vcmEndTime,
          isPOS = isPOS, posFlag = posFlag, posResp = posResp)
