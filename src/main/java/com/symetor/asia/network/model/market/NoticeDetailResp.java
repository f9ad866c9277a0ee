/*
 * Holds one notice's detail in four final strings set once by the constructor; the fields carry no
 * SerializedName annotations, so their snake_case names must match the JSON keys exactly.
 */
package com.symetor.asia.network.model.market;

import java.io.Serializable;

/**
 * 描述：    公告详情返回数据
 */
public class NoticeDetailResp implements Serializable {


    public final String info_title;
    public final String publish_time;
    public final String file_link;
    public final String content;

    public NoticeDetailResp(String info_title, String publish_time, String file_link, String content) {
        this.info_title = info_title;
        this.publish_time = publish_time;
        this.file_link = file_link;
        this.content = content;
    }
}
