package com.symetor.asia.network.model.market

import com.symetor.asia.network.model.PosResp
import com.google.gson.annotations.SerializedName

/**
 * 股票详情–基本信息
 *
 */
open class StockDetailResp(
    @SerializedName("2")
    val prevClosePrice: String?,//昨收
    @SerializedName("3")
    val openPrice: String?,//今开
    @SerializedName("4")
    val highPrice: String?,//最高
    @SerializedName("5")
    val lowPrice: String?,//最低
    @SerializedName("8")
    val volume: String?,//成交量
    @SerializedName("9")
    val amount: String?,//成交额
    @SerializedName("title")
    val title: String?,//股票名称
    @SerializedName("date_day_jys")
    val dateDay: String?,//日期
    @SerializedName("date_time_jys")
    val dateTime: String?,//时间
    @SerializedName("39")
    val listDate: String?,//上市日期
    @SerializedName("203")
    val isMargin: String?,//是否融资标的
    @SerializedName("205")
    val isTong: String?,//是否通标的
    @SerializedName("207")
    val isVCM: String?,//是否VCM标的
    @SerializedName("227")
    val mortgageRate: String?,//质押
    @SerializedName("208")
    val isCAS: String?,//是否CAS标的
    @SerializedName("subtitle")
    val subtitle: Subtitle?,
    @SerializedName("marketcode")
    val marketCode: String?,//大盘类型
    @SerializedName("plate_before_later")
    val plateBeforeLate: Plate?,//前后压力板块
    @SerializedName("AH")
    val ah: AH?,//A/H股代码，名称，涨跌幅
    @SerializedName("option")
    val option: Option?,//期权标的
    @SerializedName("stockcode")
    val stockCode: String?,//股票代码
    @SerializedName("price")
    val price: RankItemResp?,//报价，涨跌幅
    @SerializedName("anpan")
    val greyMarket: GreyMarketInfo?,//暗盘，names:暗盘参考价、暗盘溢价、时间
    @SerializedName("trade_detail")
    val tradeDetail: List<TradeBean>?,//成交明细
    @SerializedName("datagrid")
    val dataGrid: List<ItemBean>?,
    @SerializedName("tab")
    val tab: List<TabBean>?,
    @SerializedName("broker_buy")
    val brokerBuy: BrokerBuy?,
    @SerializedName("brand")
    val brand: Brand?,
    @SerializedName("ask")
    val ask: List<LevelBean>?,
    @SerializedName("bid")
    val bid: List<LevelBean>?,
    @SerializedName("bidper")
    val bidper: String?,
    @SerializedName("askper")
    val askper: String?,

    @SerializedName("current_graph_tab_index")
    val currentGraphTabIndex: String?,//当前选中k线图
    @SerializedName("graph_tab_data")
    val graphTabData: List<MinuteKBean>?,//k线数据
    @SerializedName("curr_quote_time")
    val currentQuoteTime: String?,//最新报价时间
    @SerializedName("user_lv2_count_hk")
    val clickCountHk: String?,//港股用户点击数
    @SerializedName("user_count_sh")
    val clickCountHs: String?,//A股用户点击数

    @SerializedName("delay")
    val delay: String?,// 延迟行情状态
    @SerializedName("tip")
    val tip: String?,// 延迟行情描述

    // cas
    @SerializedName("cas_flag")
    val casFlag: String?,// 是否cas
    @SerializedName("93")
    val casOrVcmHighPrice: String?,// 参考竞价区间上限 //93
    @SerializedName("94")
    val casOrVcmLowPrice: String?,//  参考竞价区间下限 //94
    @SerializedName("148")
    val casIePrice: String?,// CAS IE 参考价格 //148
    @SerializedName("149")
    val casIeValume: String?,// CAS IE 参考数量 //149
    @SerializedName("150")
    val casDirection: String?,// CAS IE 方向 大于0的数是多方向；负数是空方向。（有正负号）
    @SerializedName("151")
    val casBalance: String?,// CAS 平衡横盘价
    @SerializedName("equilibrium_price")
    val casEquilibriumPrice: String?,//均衡价格

    // vcm
    @SerializedName("vcm_flag")
    val vcmFlag: String?,// 是否vcm
    @SerializedName("low_price")
    val vcmLowPrice: String?,// 冷却区间下限
    @SerializedName("high_price")
    val vcmHighPrice: String?,// 冷却区间上限
    @SerializedName("ref_price")
    val vcmRefPrice: String?,// 冷却区间参考价
    @SerializedName("begin_time")
    val vcmBeginTime: String?,// 冷却开始时间
    @SerializedName("end_time")
    val vcmEndTime: String?,// 冷却结束时间

    // pos
    @SerializedName("152")
    val isPOS: String?,// 是否pos
    @SerializedName("pos_flag")
    val posFlag: String?,// 是否pos，2为可跑P单 //pos
    @SerializedName("pos")
    val posResp: PosResp?,// pos 对象
)
