/*
 * Pairs ad data with its image and the ad's sid, and the sid alone decides equality. Two infos are
 * equal only when both hold the same non-null sid. A null sid falls back to identity hashing, so
 * such an info equals only itself.
 */
package com.umeng.message.proguard;

import android.graphics.Bitmap;
import android.text.TextUtils;

public final class BannerInfo {

    public final AdData adData;
    public final String sid;
    public final Bitmap bitmap;

    public BannerInfo(AdData data, Bitmap bitmap) {
        this.adData = data;
        this.sid = data.json.optString("sid", null);
        this.bitmap = bitmap;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        if (!(other instanceof BannerInfo)) {
            return false;
        }

        BannerInfo info = (BannerInfo) other;
        // A hash mismatch is a quick reject; equal hashes still need the sid comparison below.
        if (hashCode() != info.hashCode()) {
            return false;
        }

        return sid != null && TextUtils.equals(sid, info.sid);
    }

    @Override
    public int hashCode() {
        return sid != null ? sid.hashCode() : super.hashCode();
    }
}
