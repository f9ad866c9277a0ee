/*
 * Holds a report's detail in public mutable fields; marketCode, stockCode and stockType come from
 * keys 0, 1 and 109, and the other fields match JSON keys by their names.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportDetailResp implements Serializable{

        public  String id;
        @SerializedName("0")
        public  String marketCode;
        @SerializedName("1")
        public  String stockCode;
        @SerializedName("109")
        public  String stockType;
        public  String media;
        public  String info_title;
        public  String publish_time;
        public  String url;
        public  String content;

}
