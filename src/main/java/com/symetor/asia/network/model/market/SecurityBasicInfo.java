/*
 * Identifies a security by market code, security code and type, adds a display name and English
 * name, and gives it value semantics for use in sets and as map keys. Instances come from Gson
 * keys 0, 100, 101, 102 and 109, from the field constructors, or from Builder, which starts every
 * field as an empty string and passes itself to the Builder constructor. equals and hashCode use
 * only the code, market and type, so a name change never affects identity, but setSecurityType
 * does.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 描述：    股票的基本信息
 */
public class SecurityBasicInfo implements Serializable {

    @SerializedName("0")
    public final String securityCode;
    @SerializedName("100")
    public final String marketCode;
    /**
     * englishName has no constructor parameter or setter, so it stays null unless Gson fills it
     * from key 102.
     */
    @SerializedName("102")
    private String englishName;
    @SerializedName("109")
    private String securityType;
    @SerializedName("101")
    private String securityName;

    public String getEnglishName() {
        return englishName;
    }

    public String getSecurityName() {
        return securityName;
    }

    public String getSecurityType() {
        return securityType;
    }

    /**
     * Starts the identity fields as empty strings, so hashCode and equals still work when Gson
     * uses this constructor for JSON that lacks those keys.
     */
    public SecurityBasicInfo() {
        this.securityCode = "";
        this.marketCode = "";
        this.securityType = "";
        this.securityName = "";
    }

    public SecurityBasicInfo(String securityCode, String marketCode, String securityType, String securityName) {
        this.securityCode = securityCode;
        this.marketCode = marketCode;
        this.securityType = securityType;
        this.securityName = securityName;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Joins the market code and then the security code with no separator, so market A and code 123
     * give A123; if either is null, this throws NullPointerException.
     */
    public String getStockMark(){
        return marketCode.concat(securityCode);
    }

    /**
     * The class check means a subclass instance such as TechnicalDataResp never equals a plain
     * SecurityBasicInfo; comparing hashes first rejects most mismatches before the fields are
     * compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != this.getClass()) {
            return false;
        }
        if (obj.hashCode() != this.hashCode()) {
            return false;
        }
        final SecurityBasicInfo _obj = (SecurityBasicInfo) obj;
        return  _obj.securityCode.equals(securityCode) &&
                _obj.marketCode.equals(marketCode) &&
                _obj.securityType.equals(securityType);
    }

    /**
     * Sums the hashes of the same three strings that equals compares, so equal objects always get
     * equal hashes; if any of the three is null, this throws NullPointerException.
     */
    @Override
    public int hashCode() {
        return securityCode.hashCode() + marketCode.hashCode() + securityType.hashCode();
    }

    public static class Builder {
        private String securityCode;
        private String marketCode;
        private String securityType;
        private String securityName;

        public Builder() {
            securityCode = "";
            marketCode = "";
            securityType = "";
            securityName = "";
        }

        public Builder securityCode(String securityCode) {
            this.securityCode = securityCode;
            return this;
        }

        public Builder marketCode(String marketCode) {
            this.marketCode = marketCode;
            return this;
        }

        public Builder securityType(String securityType) {
            this.securityType = securityType;
            return this;
        }

        public Builder securityName(String securityName) {
            this.securityName = securityName;
            return this;
        }

        public SecurityBasicInfo build() {
            return new SecurityBasicInfo(this);
        }
    }

    /**
     * Copies the builder's current values, so later builder calls do not change an instance
     * already built.
     */
    public SecurityBasicInfo(Builder builder) {
        securityCode = builder.securityCode;
        marketCode = builder.marketCode;
        securityType = builder.securityType;
        securityName = builder.securityName;
    }

    public void setSecurityName(String securityName) {
        this.securityName = securityName;
    }

    /**
     * Changing the type changes hashCode and equals, so do not call this on an instance held in a
     * hash-based set or used as a map key.
     */
    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }
}
