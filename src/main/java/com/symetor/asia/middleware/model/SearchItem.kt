/*
 * Serializable search result whose identity rests only on stock code and market code. The three
 * names are used just to build a display name through MarketHelper.
 */
package com.symetor.asia.middleware.model

import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.network.model.JsonSerializable

import java.io.Serializable
import java.util.Objects

open class SearchItem(
    val stockCode: String,
    val chineseName: String,
    val traditionalName: String,
    val englishName: String,
    val marketCode: String,
    val stockType: String
) : Serializable, JsonSerializable {

    /**
     * Names and stockType are ignored, so two items with the same stockCode and marketCode are
     * equal, and an instance of any SearchItem subclass can match.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is SearchItem) {
            return false
        }
        return other.hashCode() == hashCode()
                && other.stockCode == stockCode
                && other.marketCode == marketCode
    }

    /**
     * The name in the app's language: simplified, traditional or English.
     */
    fun getStockNameByAppLanguage() = MarketHelper.getLocalizedName(chineseName, traditionalName, englishName)

    /**
     * Hashes the same two fields that equals compares, so equal items always get equal hash codes.
     */
    override fun hashCode(): Int {
        return Objects.hash(stockCode, marketCode)
    }

}
