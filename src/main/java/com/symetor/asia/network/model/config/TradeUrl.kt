/*
 * Holds trade-related link addresses from a JSON config as eleven nullable strings, which Gson
 * fills into the private fields by their serialized names. Callers read each link through its
 * getter and may overwrite it through a setter that returns the same instance for chaining. Being
 * Serializable, a filled instance can go through Java object serialization with all its strings.
 */
package com.symetor.asia.network.model.config

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Having a no-argument constructor lets Gson build it with the null initializers run, then set
 * only the keys present in the JSON.
 */
class TradeUrl: Serializable{

    /**
     * A key that is missing or sent as null leaves its field null, so every getter here may return
     * null.
     */
    @SerializedName("assignmentStateUrl") private var assignmentStateUrl: String? = null
    @SerializedName("buyNewStockUrl") private var buyNewStockUrl: String? = null
    @SerializedName("companyActionUrl") private var companyActionUrl: String? = null
    @SerializedName("financingStockListUrl") private var financingStockListUrl: String? = null
    @SerializedName("generalOrderUrl") private var generalOrderUrl: String? = null
    @SerializedName("glossaryUrl") private var glossaryUrl: String? = null
    @SerializedName("marketPriceOrderUrl") private var marketPriceOrderUrl: String? = null
    /**
     * Gson matches on the annotation string, not the field name, so the string must keep the
     * server's exact key even if the field is renamed.
     */
    @SerializedName("stopLoseOrderUrl") private var stopLoseOrderUrl: String? = null
    @SerializedName("termsOfServiceUrl") private var termsOfServiceUrl: String? = null
    @SerializedName("tradeFeeListUrl") private var tradeFeeListUrl: String? = null
    @SerializedName("transferFundUrl") private var transferFundUrl: String? = null


    /**
     * Getters read the field as stored, with no fallback value.
     */
    fun getTransferFundUrl(): String? {
        return transferFundUrl
    }
    fun getAssignmentStateUrl(): String? {
        return assignmentStateUrl
    }
    fun getBuyNewStockUrl(): String? {
        return buyNewStockUrl
    }
    fun getCompanyActionUrl(): String? {
        return companyActionUrl
    }
    fun getFinancingStockListUrl(): String? {
        return financingStockListUrl
    }
    fun getGeneralOrderUrl(): String? {
        return generalOrderUrl
    }
    fun getGlossaryUrl(): String? {
        return glossaryUrl
    }
    fun getMarketPriceOrderUrl(): String? {
        return marketPriceOrderUrl
    }

    fun getStopLoseOrderUrl(): String? {
        return stopLoseOrderUrl
    }

    fun getTermsOfServiceUrl(): String? {
        return termsOfServiceUrl
    }

    fun getTradeFeeListUrl(): String? {
        return tradeFeeListUrl
    }

    /**
     * Each setter replaces one field, accepts null to clear it, and returns this, not a copy.
     */
    fun setTransferFundUrl(value: String?):  TradeUrl {
        this.transferFundUrl = value
        return this
    }

    fun setAssignmentStateUrl(value: String?):  TradeUrl {
        this.assignmentStateUrl = value
        return this
    }

    fun setBuyNewStockUrl(value: String?):  TradeUrl {
        this.buyNewStockUrl = value
        return this
    }

    fun setCompanyActionUrl(value: String?):  TradeUrl {
        this.companyActionUrl = value
        return this
    }

    fun setFinancingStockListUrl(value: String?):  TradeUrl {
        this.financingStockListUrl = value
        return this
    }

    fun setGeneralOrderUrl(value: String?):  TradeUrl {
        this.generalOrderUrl = value
        return this
    }

    fun setGlossaryUrl(value: String?):  TradeUrl {
        this.glossaryUrl = value
        return this
    }

    fun setMarketPriceOrderUrl(value: String?):  TradeUrl {
        this.marketPriceOrderUrl = value
        return this
    }

    fun setStopLoseOrderUrl(value: String?):  TradeUrl {
        this.stopLoseOrderUrl = value
        return this
    }

    fun setTermsOfServiceUrl(value: String?):  TradeUrl {
        this.termsOfServiceUrl = value
        return this
    }

    /**
     * Example: val t = TradeUrl().setGlossaryUrl(g).setTradeFeeListUrl(f) leaves t holding both
     * values and every other field null.
     */
    fun setTradeFeeListUrl(value: String?):  TradeUrl {
        this.tradeFeeListUrl = value
        return this
    }
}
