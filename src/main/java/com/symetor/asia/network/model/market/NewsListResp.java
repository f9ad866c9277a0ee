/*
 * Wraps a list of news entries, each of which Gson maps from numeric keys into final fields. The
 * allData field has no annotation, so it is read from a JSON key spelled exactly allData, and it
 * is null when that key is absent.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewsListResp implements Serializable {
    public final List<NewsListItem> allData;

    public NewsListResp(List<NewsListItem> allData) {
        this.allData = allData;
    }

    /**
     * Reads keys 900 to 903 and 908 as NewsDetailResp does; 905 supplies the id, 910 a timestamp
     * string and 916 an int.
     */
    public static class NewsListItem implements Serializable{
        @SerializedName("900")
        public final String title;
        @SerializedName("901")
        public final String source;
        @SerializedName("902")
        public final String time;
        @SerializedName("903")
        public final int type;
        @SerializedName("905")
        public final String id;
        @SerializedName("908")
        public final String link;
        @SerializedName("910")
        public final String timestamp;
        /**
         * 新闻来源
         */
        @SerializedName("916")
        public final int newsSource;

        public NewsListItem(String title, String source, String time, int type, String id, String link, String timestamp, int newsSource) {
            this.title = title;
            this.source = source;
            this.time = time;
            this.type = type;
            this.id = id;
            this.link = link;
            this.timestamp = timestamp;
            this.newsSource = newsSource;
        }
    }
}
