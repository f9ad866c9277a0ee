// Stand-in for the push SDK (no registry serves it): a received push message, built from its JSON.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public boolean play_sound = true;
    public String title = "";
    public String text = "";
    public String ticker = "";
    public String custom = "";
    public String after_open = "";
    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw == null ? new JSONObject() : raw;
        JSONObject body = this.raw.optJSONObject("body");
        if (body != null) {
            title = body.optString("title", "");
            text = body.optString("text", "");
            ticker = body.optString("ticker", "");
            custom = body.optString("custom", "");
            after_open = body.optString("after_open", "");
            play_sound = body.optBoolean("play_sound", true);
        }
    }

    public JSONObject getRaw() {
        return raw;
    }
}
