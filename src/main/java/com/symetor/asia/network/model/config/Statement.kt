/*
 * Holds the disclaimer page URLs for the home page, orders, portfolio, watchlist and e-statements,
 * and Gson maps each one from a shorter JSON key.
 */
package com.symetor.asia.network.model.config

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter defaults to null, so Kotlin also generates a no-argument
 * constructor, and any key missing from the JSON leaves its field null.
 */
class Statement(
    @SerializedName("homePage")
    var homePageUrl: String? = null,
    @SerializedName("todayOrder")
    var orderTodayUrl: String? = null,
    @SerializedName("historyOrder")
    var orderHistoryUrl: String? = null,
    @SerializedName("portfolio")
    var portfolioUrl: String? = null,
    @SerializedName("watchlist")
    var watchlistUrl: String? = null,
    @SerializedName("viewEStatement")
    var viewEStatementUrl: String? = null,
    @SerializedName("setupEStatement")
    var setupEStatementUrl: String? = null
)
