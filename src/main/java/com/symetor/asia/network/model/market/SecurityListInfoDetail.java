/*
 * Holds a detail entry built in code with a fixed title, time and content, plus an optional type,
 * source and link set through chained setters that each return this. Until they are set, type is 0
 * and source and link are empty strings.
 */
package com.symetor.asia.network.model.market;

import java.io.Serializable;

public class SecurityListInfoDetail implements Serializable{
    public final String title;
    public final String time;
    public int type;
    public final String content;
    public String source = "";
    public String link = "";

    public SecurityListInfoDetail(String title, String time, String content) {
        this.title = title;
        this.time = time;
        this.content = content;
    }

    public SecurityListInfoDetail setType(int type) {
        this.type = type;
        return this;
    }

    public SecurityListInfoDetail setSource(String source) {
        this.source = source;
        return this;
    }

    public SecurityListInfoDetail setLink(String link) {
        this.link = link;
        return this;
    }
}
