/*
 * Holds one ad's JSON body, the code and type derived from it, and playback, timing and touch
 * fields that other code fills in later.
 */
package com.umeng.message.proguard;

import org.json.JSONObject;

public final class AdData {
    public final JSONObject json;
    public final int code;
    public final AdType type;
    public final boolean isInteractive;
    /**
     * These measurement fields start at -1, or -1.0 for coordinates, until something assigns them.
     */
    public int playPosition = -1;
    public int maxPosition = -1;
    public int totalDuration = -1;
    public long startTime = -1L;
    public long viewTime = -1L;
    public long loadTime = -1L;
    public long endTime = -1L;
    public float touchDownX = -1.0F;
    public float touchDownY = -1.0F;
    public float touchUpX = -1.0F;
    public float touchUpY = -1.0F;
    public float slideX = -1.0F;
    public float slideY = -1.0F;
    public float scaleX = -1.0F;
    public float scaleY = -1.0F;
    public String tag;

    public AdData(JSONObject body) {
        this.json = body;
        this.code = body.optInt("code", -1);
        this.type = AdManager.getAdType(this);
        int style = StyleUtils.resolveStyle(body.optInt("style", -1));
        // True only when the resolved style is 5 or 6; for example 5 gives true, while 0 or 3 give
        // false.
        this.isInteractive = style != 0 && (style == 5 || style == 6);
    }

    /**
     * Builds a record with no server body: empty JSON, code -1, never interactive, with type and
     * tag from the caller.
     */
    public AdData(AdType type, String tag) {
        this.json = new JSONObject();
        this.type = type;
        this.code = -1;
        this.tag = tag;
        this.isInteractive = false;
    }
}
