/*
 * Holds one news article's detail, mapped by Gson from numeric keys into final fields, with type
 * the only int. It reads the same keys 900 to 903 and 908 as NewsListItem, and adds key 906 for
 * the body content.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 描述：    新闻详情返回数据
 */
public class NewsDetailResp implements Serializable {


    @SerializedName("900")
    public final String title;
    @SerializedName("901")
    public final String source;
    @SerializedName("902")
    public final String time;
    @SerializedName("903")
    public final int type;
    @SerializedName("906")
    public final String content;
    @SerializedName("908")
    public final String link;


    public NewsDetailResp(String title, String source, String time, int type, String content, String link) {
        this.title = title;
        this.source = source;
        this.time = time;
        this.type = type;
        this.content = content;
        this.link = link;
    }
}
