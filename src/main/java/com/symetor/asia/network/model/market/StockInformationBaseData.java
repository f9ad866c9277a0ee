/*
 * Holds one information-list entry in private fields exposed only by getters. infoTitle,
 * publishTime and noticeType come from snake_case keys, id and media from keys matching their
 * names, and timestamp from the numeric key 902, which NewsListItem reads as time.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 描述：    新闻列表、要闻列表、公告列表、大事日历列表
 */
public class StockInformationBaseData implements Serializable {
    private String id;
    private String media;
    @SerializedName("info_title")
    private String infoTitle;
    @SerializedName("publish_time")
    private String publishTime;
    @SerializedName("notice_type")
    private int noticeType;
    @SerializedName("902")
    private String timestamp;

    public String getId() {
        return id;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public String getMedia() {
        return media;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getTimestamp() {
        return timestamp;
    }

}
