/*
 * Wraps a response's result code, the message read from JSON key "msg" and the payload read from
 * key "data", with checks that combine the two. Code 0 means success, and the strict getters treat
 * a success with a null payload as a separate defaulted case.
 */
package com.symetor.asia.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * 通用的数据Model，在Response中使用
 *
 * @param <T> Entity
 */
public class Data<T> {

    public final int code;
    @SerializedName("msg")
    public final String error;
    @SerializedName("data")
    public final T entity;

    public Data(T entity) {
        // Success with no message. Passing null here gives a success without payload, which
        // isStrictSuccess reports as false.
        this(CODE_SUCCESS, null, entity);
    }

    public Data(int code, String error) {
        this(code, error, null);
    }

    public Data(int code, String error, T entity) {
        this.code = code;
        this.error = error;
        this.entity = entity;
    }

    public static final int CODE_SUCCESS = 0;
    /**
     * Checked only by isNoData, which looks at the code alone and ignores whether entity is null.
     */
    public static final int CODE_SUCCESS_BUT_NO_BODY = -1;

    /**
     * For code 0 with a null entity this returns the fixed 600000. Any other case returns code
     * unchanged, so code 0 with an entity gives 0.
     */
    @Deprecated
    public int getStrictCode() {
        //在无body的情况下,认为进入缺省数据
        return isSuccess() && !hasEntity() ? 600000/*成功但缺省数据*/ : code;
    }

    @Override
    public String toString() {
        return "Data{" +
                "code=" + code +
                ", error='" + error + '\'' +
                ", entity=" + entity +
                '}';
    }

    /**
     * Mirrors getStrictCode: code 0 without entity gives "success without data!", otherwise the
     * raw error, which may be null.
     */
    public String getStrictMsg() {
        //在无body的情况下,认为进入缺省数据
        return isSuccess() && !hasEntity() ? "success without data!" : error;
    }

    public boolean hasEntity() {
        return entity != null;
    }

    public boolean isNoData() {
        return code == CODE_SUCCESS_BUT_NO_BODY;
    }

    /**
     * 表示成功,并且拥有数据
     */
    public boolean isStrictSuccess() {
        return isSuccess() && hasEntity();
    }

    public boolean isSuccess() {
        return this.code == CODE_SUCCESS;
    }
}
