/*
 * Holds optional warrant screening criteria that Gson writes and reads under the JSON keys in the
 * annotations, with null meaning that criterion is not set. Category criteria are Int codes and
 * numeric criteria are RangeModel pairs of string bounds. setTo copies another instance's criteria
 * into this one, setToDefault clears them all, and isDefault reports whether every one is null.
 * getRangeModel builds ranges so that a range with neither bound set stays null and so does not
 * stop isDefault from returning true.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WarrantsFilterModel(
    /**
     * 發行商編號
     */
    @SerializedName("issuer")
    var issuers: List<String>? = null,

    /**
     * 到期日
     *
     * 獲取參數爲 **maturity**。
     *
     * [d] -> 0
     * [m1] -> 1
     * [m2] -> 2
     * [m3] -> 3
     * [m6] -> 4
     * [m6plus] -> 5
     */
    @SerializedName("maturity")
    var maturityDayType: Int? = null,

    /**
     * 內外
     *
     * 獲取參數爲 **itm**。
     *
     * [in] -> 1
     * [out] -> 2
     */
    @SerializedName("itm")
    var inOutType: Int? = null,

    /**
     * 槓桿
     *
     * 獲取參數爲 **gearing**。
     *
     * [Less1] -> 0
     * [1to5] -> 1
     * [5to10] -> 2
     * [10] -> 3
     */
    @SerializedName("gearing")
    var leverageRatioType: Int? = null,

    /**
     * 行使價
     */
    @SerializedName("strikePrice")
    var strikePrice: RangeModel? = null,

    /**
     * 已發行  B-A/A *100%
     */
    @SerializedName("outStandingPct")
    var outstandingRatio: RangeModel? = null,

    /**
     * 兌換比率
     */
    @SerializedName("cvrtRatio")
    var exchangeRatio: RangeModel? = null,

    /**
     * 溢價比率
     */
    @SerializedName("premium")
    var premiumRatio: RangeModel? = null,

    /**
     * 收回價 申購/收回價
     */
    @SerializedName("callLevel")
    var reclaimPrice: RangeModel? = null,

    /**
     * 被收回價差異  (收回價-標的現價)/收回價 *100%
     */
    @SerializedName("spot")
    var reclaimPriceDifferRatio: RangeModel? = null,

    /**
     * 隱含波幅
     */
    @SerializedName("iv")
    var impliedVolatility: RangeModel? = null
) : Serializable {
    /**
     * Bounds are kept as strings exactly as given, with no parsing or check that from is below to.
     * Either bound may be null alone. A range with both bounds null is only avoided when instances
     * are built through getRangeModel.
     */
    class RangeModel(val from: String?, val to: String?) : Serializable {
    }

    /**
     * Copies by plain assignment, so this instance and another then share the same issuers list
     * and RangeModel objects rather than copies of them. RangeModel's bounds are val and cannot
     * change afterwards.
     */
    fun setTo(another: WarrantsFilterModel) {
        this.issuers = another.issuers
        this.maturityDayType = another.maturityDayType
        this.inOutType = another.inOutType
        this.leverageRatioType = another.leverageRatioType
        this.strikePrice = another.strikePrice
        this.outstandingRatio = another.outstandingRatio
        this.exchangeRatio = another.exchangeRatio
        this.premiumRatio = another.premiumRatio
        this.reclaimPrice = another.reclaimPrice
        this.reclaimPriceDifferRatio = another.reclaimPriceDifferRatio
        this.impliedVolatility = another.impliedVolatility
    }

    /**
     * Nulls the same eleven fields that isDefault checks, so isDefault returns true right after
     * this call.
     */
    fun setToDefault() {
        this.issuers = null
        this.maturityDayType = null
        this.inOutType = null
        this.leverageRatioType = null
        this.strikePrice = null
        this.outstandingRatio = null
        this.exchangeRatio = null
        this.premiumRatio = null
        this.reclaimPrice = null
        this.reclaimPriceDifferRatio = null
        this.impliedVolatility = null
    }

    /**
     * Must name the same fields as setToDefault and setTo; a field added to one but not the others
     * breaks that pairing. An empty issuers list is not null, so it makes this return false.
     */
    fun isDefault()= (issuers == null
            && maturityDayType == null
            && inOutType == null
            && leverageRatioType == null
            && strikePrice == null
            && outstandingRatio == null
            && exchangeRatio == null
            && premiumRatio == null
            && reclaimPrice == null
            && reclaimPriceDifferRatio == null
            && impliedVolatility == null)

    companion object {
        // For example, getRangeModel(null, null) returns null, so no range is set.
        // getRangeModel("5", null) returns RangeModel("5", null), which keeps its one-sided bound.
        fun getRangeModel(from: String?, to: String?): RangeModel? {
            if (from == null && to == null) return null
            return RangeModel(from, to)
        }
    }
}
