/*
 * Holds a security's company-profile response: an overview, an operating status, lists of
 * executives, ownership changes, share splits, dividends and buybacks, and two main-business
 * nodes. Gson fills each final field from its JSON key, some snake_case and some numeric, and the
 * nested models follow the same pattern. Every class here implements Serializable, so the whole
 * tree, including the embedded HKCoOverviewModel, can be serialized as one object. A node absent
 * from the JSON stays null, and the lists are kept as the references given.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class HKCompanyResp implements Serializable {

    /**
     * Key "109" holds the stock type here, as it does in WelmeVanResp and SecurityBasicInfo.
     */
    @SerializedName("109")
    public final String stockType;
    @SerializedName("co_overview")
    public final HKCoOverviewModel coOverview;
    @SerializedName("operating_status")
    public final OperatingStatusModel operatingStatus;
    @SerializedName("com_executive")
    public final List<ComExecutiveModel> comExecutive;
    @SerializedName("stock_ownership_chg")
    public final List<StockOwnershipChgModel> stockOwnershipChg;

    @SerializedName("share_split_consol")
    public final List<ShareSplitModel> shareSplit;//送股配股

    @SerializedName("dividends")
    public final List<DividendsModel> dividends;//分红节点
    @SerializedName("buyback")
    public final List<BuybackModel> buyback;//回购

    /**
     * main_business and main_business_intro are separate nodes; the intro node carries only a
     * single info string.
     */
    @SerializedName("main_business")
    public final MainBusinessModel mainBusiness;

    @SerializedName("main_business_intro")
    public final MainBusinessInfoModel mainBusinessInfo;


    /**
     * Assigns each argument to the field in the same position, with no copies or null checks, so
     * any list passed in stays shared with the caller.
     */
    public HKCompanyResp(String stockType, HKCoOverviewModel coOverview, OperatingStatusModel operatingStatus, List<ComExecutiveModel> comExecutive, List<StockOwnershipChgModel> stockOwnershipChg, List<ShareSplitModel> shareSplit, List<DividendsModel> dividends, List<BuybackModel> buyback, MainBusinessModel mainBusiness, MainBusinessInfoModel mainBusinessInfo) {
        this.stockType = stockType;
        this.coOverview = coOverview;
        this.operatingStatus = operatingStatus;
        this.comExecutive = comExecutive;
        this.stockOwnershipChg = stockOwnershipChg;
        this.shareSplit = shareSplit;
        this.dividends = dividends;
        this.buyback = buyback;
        this.mainBusiness = mainBusiness;
        this.mainBusinessInfo = mainBusinessInfo;
    }

    /**
     * retrospect reads key retro; date, retrospect and prospect keep the raw strings the server
     * sends.
     */
    public static final class OperatingStatusModel implements Serializable {
        @SerializedName("date")
        public final String date;//时间
        @SerializedName("retro")
        public final String retrospect;
        @SerializedName("prospect")
        public final String prospect;

        public OperatingStatusModel(String date, String retrospect, String prospect) {
            this.date = date;
            this.retrospect = retrospect;
            this.prospect = prospect;
        }
    }

    public static final class MainBusinessInfoModel implements Serializable {
        @SerializedName("info")
        public final String info;


        public MainBusinessInfoModel(String info) {
            this.info = info;
        }
    }

    /**
     * Executive entries use numeric keys: 736 fills position, 737 fills name and 735 fills
     * background, so key order does not follow field order.
     */
    public static final class ComExecutiveModel implements Serializable {
        @SerializedName("736")
        public final String position;
        @SerializedName("737")
        public final String name;
        @SerializedName("735")
        public final String background;


        public ComExecutiveModel(String position, String name, String background) {
            this.position = position;
            this.name = name;
            this.background = background;
        }
    }

    /**
     * One ownership-change row; most values stay strings, colorType is the int under ct, idx is a
     * long, and pRadio follows the JSON key p_radio as spelled.
     */
    public static final class StockOwnershipChgModel implements Serializable {
        @SerializedName("title")
        public final String title;//title
        @SerializedName("p_type")
        public final String pType;// 持股类型
        @SerializedName("lead_flag")
        public final String leadFlag;
        @SerializedName("ct")
        public final int colorType;
        @SerializedName("p_change")
        public final String pChange;//持股变动比例
        @SerializedName("p_amount")
        public final String pAmount;//持股股数
        @SerializedName("p_radio")
        public final String pRadio;//持股占比
        @SerializedName("date")
        public final String date;//时间
        @SerializedName("idx")
        public final long idx;


        public StockOwnershipChgModel(String title, String pType, String leadFlag, int colorType, String pChange, String pAmount, String pRadio, String date, long idx) {
            this.title = title;
            this.pType = pType;
            this.leadFlag = leadFlag;
            this.colorType = colorType;
            this.pChange = pChange;
            this.pAmount = pAmount;
            this.pRadio = pRadio;
            this.date = date;
            this.idx = idx;
        }
    }

    /**
     * title is a list of strings rather than one string, so a single row can carry several title
     * parts.
     */
    public static final class ShareSplitModel implements Serializable {
        @SerializedName("code")
        public final String code;//股代号
        @SerializedName("method")
        public final String method;//供股方法
        @SerializedName("date")
        public final String date;//除净日
        @SerializedName("title")
        public final List<String> title;//标题

        public ShareSplitModel(String code, String method, String date, List<String> title) {
            this.code = code;
            this.method = method;
            this.date = date;
            this.title = title;
        }
    }

    /**
     * Dividend rows map key 717 to content, 228 to exDate and 229 to payoutDate; idx is a long.
     */
    public static final class DividendsModel implements Serializable {
        @SerializedName("717")
        public final String content;//内容
        @SerializedName("228")
        public final String exDate;//除净日
        @SerializedName("229")
        public final String payoutDate;//派发日
        /**
         * The blank line below does not detach this annotation, which still applies to idx.
         */
        @SerializedName("idx")

        public final long idx;

        public DividendsModel(String content, String exDate, String payoutDate, long idx) {
            this.content = content;
            this.exDate = exDate;
            this.payoutDate = payoutDate;
            this.idx = idx;
        }
    }

    /**
     * Buyback rows map 720 to price, 722 to date and 721 to amount, so the key numbers do not
     * follow field order; idx is a long.
     */
    public static final class BuybackModel implements Serializable {
        @SerializedName("720")
        public final String price;


        @SerializedName("722")
        public final String date;
        @SerializedName("721")
        public final String amount;
        @SerializedName("idx")
        public final long idx;


        public BuybackModel(String price, String date, String amount, long idx) {
            this.price = price;
            this.date = date;
            this.amount = amount;
            this.idx = idx;
        }
    }


}
