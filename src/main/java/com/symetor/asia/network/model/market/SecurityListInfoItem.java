/*
 * Holds a list entry built with a fixed id, title and time and completed by chained setters, each
 * of which returns this. Until set, timestamp is null, type is 0, source and link are empty, and
 * newsSource holds NEWS_SOURCE_DEFAULT.
 */
package com.symetor.asia.network.model.market;

import java.io.Serializable;

 public class SecurityListInfoItem implements Serializable {

     public final String id;
     public final String title;
     public final String time;
     public String timestamp;
     public int type;
     public String source = "";
     public String link = "";

     /**
      * -1:默认值，表示未设置。
      * 3:智通财经新闻。
      */
     private static final int NEWS_SOURCE_DEFAULT = -1;
     private static final int NEWS_SOURCE_ZHI_TONG = 3;
     public int newsSource = NEWS_SOURCE_DEFAULT;
     public SecurityListInfoItem(String id, String title, String time) {
         this.id = id;
         this.title = title;
         this.time = time;
     }
     public SecurityListInfoItem setTimestamp(String timestamp) {
         this.timestamp = timestamp;
         return this;
     }

     /**
      * True only when newsSource was set to exactly 3; the default -1 and any other value give
      * false.
      */
     public boolean isZhiTongNews() {
        return newsSource == NEWS_SOURCE_ZHI_TONG;
     }

     public SecurityListInfoItem setType(int type) {
         this.type = type;
         return this;
     }

     public SecurityListInfoItem setSource(String source) {
         this.source = source;
         return this;
     }

     public SecurityListInfoItem setLink(String link) {
         this.link = link;
         return this;
     }

     /**
      * Accepts any int without a check, and only the value 3 changes what isZhiTongNews returns.
      */
     public SecurityListInfoItem setNewsSource(int newsSource) {
         this.newsSource = newsSource;
         return this;
     }
}
