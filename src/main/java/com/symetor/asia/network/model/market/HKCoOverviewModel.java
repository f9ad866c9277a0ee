/*
 * Holds the company-overview node of a company response, which Gson fills from snake_case keys
 * into final string fields plus a list of industry entries. It and its nested IndustryModel are
 * Serializable, so whole instances can go through Java serialization together with HKCompanyResp,
 * which embeds this class.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：    co_overview 节点数据
 */
public class HKCoOverviewModel implements Serializable {


    @SerializedName("full_name")
    public final String fullName;
    @SerializedName("chairman")
    public final String chairman;
    @SerializedName("major_share_holder")
    public final String majorShareHolder;
    @SerializedName("time_to_market")
    public final String timeToMarket;
    @SerializedName("total_shares")
    public final String totalShares;
    @SerializedName("industry")
    public final List<IndustryModel> industry;
    @SerializedName("sale_price")
    public final String salePrice;
    @SerializedName("unit")
    public final String unit;

    /**
     * Stores every argument as given: the industry list is not copied, and no field is checked for
     * null.
     */
    public HKCoOverviewModel(String fullName, String chairman, String majorShareHolder, String timeToMarket, String totalShares, List<IndustryModel> industry, String salePrice, String unit) {
        this.fullName = fullName;
        this.chairman = chairman;
        this.majorShareHolder = majorShareHolder;
        this.timeToMarket = timeToMarket;
        this.totalShares = totalShares;
        this.industry = industry;
        this.salePrice = salePrice;
        this.unit = unit;

    }

    /**
     * One industry entry; colorType comes from key ct and changeRatio from key pcf, and other
     * models in this package also read color type from ct.
     */
    public static final class IndustryModel implements Serializable {

        @SerializedName("ct")
        public final int colorType;
        @SerializedName("pcf")
        public final String changeRatio;
        @SerializedName("code")
        public final String code;//code
        @SerializedName("name")
        public final String name;// 名称

        /**
         * Argument order differs from field order: name comes first and colorType last.
         */
        public IndustryModel(String name, String changeRatio, String code, int colorType) {
            this.name = name;
            this.changeRatio = changeRatio;
            this.code = code;
            this.colorType = colorType;
        }
    }
}
