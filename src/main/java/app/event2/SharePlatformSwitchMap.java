/*
 * Builds two lookup tables that map each SharePlatform constant, by its ordinal, to a small case
 * number, so code can switch on plain ints. Both tables are sized to the full enum, so any
 * platform not assigned below reads as 0. The two tables order the cases differently and cover
 * different platforms; they are filled together in the static block.
 */
package app.event2;

import cn.belnorex.share.core.constant.SharePlatform;

/** The type Share platform switch map. */
public final class SharePlatformSwitchMap {
    /**
     * First table: WEIXIN_CHAT 1, WEIXIN_TIMELINE 2, FACEBOOK 3, WHATSAPP 4; every other platform
     * stays 0.
     */
    public static final int[] $SwitchMap$cn$belnorex$share$core$constant$SharePlatform = new int[SharePlatform.values().length];
    /**
     * Assigned only in the static block, which is why it has no initializer here.
     */
    public static final int[] $SwitchMap$cn$belnorex$share$core$constant$SharePlatform$;

    static {
        SharePlatform weixinChat = SharePlatform.WEIXIN_CHAT;
        $SwitchMap$cn$belnorex$share$core$constant$SharePlatform[weixinChat.ordinal()] = 1;
        SharePlatform weixinTimeline = SharePlatform.WEIXIN_TIMELINE;
        $SwitchMap$cn$belnorex$share$core$constant$SharePlatform[weixinTimeline.ordinal()] = 2;
        SharePlatform facebook = SharePlatform.FACEBOOK;
        $SwitchMap$cn$belnorex$share$core$constant$SharePlatform[facebook.ordinal()] = 3;
        SharePlatform whatsapp = SharePlatform.WHATSAPP;
        $SwitchMap$cn$belnorex$share$core$constant$SharePlatform[whatsapp.ordinal()] = 4;
        // Second table swaps FACEBOOK and WHATSAPP relative to the first (WHATSAPP 3, FACEBOOK 4)
        // and adds two more cases, so values from one table must not be used with the other.
        $SwitchMap$cn$belnorex$share$core$constant$SharePlatform$ = new int[SharePlatform.values().length];
        $SwitchMap$cn$belnorex$share$core$constant$SharePlatform$[weixinChat.ordinal()] = 1;
        $SwitchMap$cn$belnorex$share$core$constant$SharePlatform$[weixinTimeline.ordinal()] = 2;
        $SwitchMap$cn$belnorex$share$core$constant$SharePlatform$[whatsapp.ordinal()] = 3;
        $SwitchMap$cn$belnorex$share$core$constant$SharePlatform$[facebook.ordinal()] = 4;
        $SwitchMap$cn$belnorex$share$core$constant$SharePlatform$[SharePlatform.COPY_LINK.ordinal()] = 5;
        $SwitchMap$cn$belnorex$share$core$constant$SharePlatform$[SharePlatform.EXPLORE.ordinal()] = 6;
    }
}
