/*
 * Acts as the root of the server configuration that Gson builds from JSON. It combines flat string
 * fields, such as phone numbers and page URLs, with nested objects that group related URLs. Every
 * field is nullable and public, so callers must handle keys that the server leaves out.
 */
package com.symetor.asia.network.model.config

import com.google.gson.annotations.SerializedName

/**
 * This class does not implement Serializable, even though several of the nested types it holds do.
 */
class ServerConfigResp {
    // 客服电话
    @SerializedName("servicePhoneNumber")
    var servicePhoneNumber: String? = null

    // 交易客服电话
    @SerializedName("tradePhoneNumber")
    var tradePhoneNumber: String? = null

    /**
     * Kept as raw text and not parsed here.
     */
    @SerializedName("versionRightInfo")
    var versionRightInfo: String? = null

    var bulletinTips: String? = null

    var systemMaintenanceScheduleUrl: String? = null

    var securityTipsUrl: String? = null

    var newsDetailUrl: String? = null

    // 成交明细
    var dealDetailUrl: String? = null

    // 账单
    @SerializedName("statementUrl")
    var statementUrl: String? = null

    // 活动
    @SerializedName("activityCenterUrl")
    var activityCenterUrl: String? = null

    /**
     * Maps the key costAndProfitUrl one-to-one with no renaming.
     */
    @SerializedName("costAndProfitUrl")
    var costAndProfitUrl: String? = null

    // 帮助与客服
    @SerializedName("helperAndCustomerUrl")
    var helperAndCustomerUrl: String? = null

    // 消息中心
    @SerializedName("messageBoxUrl")
    var messageBoxUrl: String? = null

    // faq
    @SerializedName("FAQ")
    var faq: FaqUrl? = null

    /**
     * The JSON key trade fills this nested object, whose fields are defined in TradeUrl.
     */
    @SerializedName("trade")
    var tradeUrl: TradeUrl? = null

    // 设备列表
    @SerializedName("androidDeviceListUrl")
    var deviceListUrl: String? = null

    // 与ccba相关的url
    @SerializedName("androidCCBAAppInfo")
    var ccbaAppInfo: CcbaAppInfo? = null

    //ccba服务声明
    @SerializedName("ccbaAppUserAgreement")
    var ccbaAppUserAgreement: Agreement? = null

    //密码登录向及条款
    @SerializedName("pwdLoginTandCUrl")
    var pwdLoginTAndCUrl: String? = null

    // 免责声明内容
    @SerializedName("commonStatement")
    var commonStatement: Statement ?= null

    //正则表达式
    var regularExpression: RegularExpression? = null

    //模拟交易
    var simulated: SimulatedUrl? = null
}
