/*
 * Adds the company overview from key "co_overview" to SecurityBasicInfo. The private constructor
 * leaves creation to reflection such as Gson, and a missing key leaves coOverview null.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * {@link SecurityBasicInfo}
 * 证券所有重要信息
 */
public final class CompanyDetailResp extends SecurityBasicInfo implements Serializable {

    /**
     * 公司信息
     * {@link CoOverViewData}
     */
    @SerializedName("co_overview")
    public final CoOverViewData coOverview = null;

    private CompanyDetailResp() {
    }

}
