package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

/**
 * One derivative type a stock has (a tab of the derivatives page): its shown name and the type
 * code the derivatives list is requested with.
 */
public class OptionItemResp {
    @SerializedName("name")
    private final String name;
    @SerializedName("type")
    private final String type;

    public OptionItemResp(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
