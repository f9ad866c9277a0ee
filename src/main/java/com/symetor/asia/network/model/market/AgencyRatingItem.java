/*
 * Holds one institution's rating of a stock as parsed from JSON: the current and previous rating
 * details, the rating date, the institution's code and name, and the price and rating changes as
 * display text. Short JSON keys such as "ct", "cur" and "orgCode" map onto the descriptive field
 * names, while date and last map by their own field names.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 某一支股票的机构评级,每一个未来的投资机构的一些投资评级,以及股价的变化等
 * <p>
 * 首先关于机构评级,这是每一个未来的投资机构专门负责评级的,而评级包含了5种类型,转换一下有:
 * 5=买入(BUY)
 * 4=增持(INCREASE HOLDING)
 * 3=中性(NEUTRAL)
 * 2=减持(REDUCE HOLDING)
 * 1=卖出(SALE)
 */
public class AgencyRatingItem implements Serializable {

    /**
     * 0(负面评级)，1(中性评级)，2(正面评级)
     */
    @SerializedName("ct")
    private int colorType;

    /**
     * 当前评级
     */
    @SerializedName("cur")
    private RatingDetailInfo current;

    /**
     * 投资评级日期
     */
    private String date;

    /**
     * 上次评级
     */
    private RatingDetailInfo last;

    /**
     * 机构id
     */
    @SerializedName("orgCode")
    private int organizationCode;

    /**
     * 机构名称
     */
    @SerializedName("orgName")
    private String organizationName;

    /**
     * 价格变化
     */
    @SerializedName("price_change")
    private String priceChange;

    /**
     * 评级变化
     */
    @SerializedName("chang_str")
    private String ratingChange;

    public int getColorType() {
        return colorType;
    }

    /**
     * Null when the JSON has no "cur" object. The same holds for getLast with key "last".
     */
    public RatingDetailInfo getCurrent() {
        return current;
    }

    public String getDate() {
        return date;
    }

    public RatingDetailInfo getLast() {
        return last;
    }

    public int getOrganizationCode() {
        return organizationCode;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    /**
     * Text as sent, not a number, so callers that need arithmetic must parse it.
     */
    public String getPriceChange() {
        return priceChange;
    }

    public String getRatingChange() {
        return ratingChange;
    }

    /**
     * 详细评级信息
     */
    public class RatingDetailInfo implements Serializable {

        /**
         * 投资评级日期
         */
        private String date;

        /**
         * 评级价格
         */
        private String price;

        /**
         * 评级
         */
        private int rating;

        public String getDate() {
            return date;
        }

        public String getPrice() {
            return price;
        }

        /**
         * Grade on the 1 to 5 scale in the class comment, for example 4 for increase holding.
         * Nothing here checks the value against that range.
         */
        public int getRating() {
            return rating;
        }
    }
}
