/*
 * Lists the share destinations, each with a display string. findByName needs an exact,
 * case-sensitive match and returns null otherwise. platformOfIndex maps an ordinal, so 0 gives
 * WEIXIN_CHAT and 6 gives null.
 */
package cn.belnorex.share.core.constant

enum class SharePlatform(val sharePlatform: String) {

  WEIXIN_CHAT("Wechat"),

  WEIXIN_TIMELINE("WechatMoments"),

  FACEBOOK("Facebook"),

  WHATSAPP("WhatsApp"),

  COPY_LINK("CopyLink"),
  EXPLORE("Explore");

  companion object {

    fun findByName(platform: String): SharePlatform? {
      for (sharePlatform in values()) {
        if (sharePlatform.sharePlatform == platform) {
          return sharePlatform
        }
      }
      return null
    }

    @JvmStatic
    fun platformOfIndex(i: Int): SharePlatform? {
      if (i < 0 || i >= values().size) {
        return null
      }
      return values()[i]
    }

    @JvmStatic
    fun platformOfName(s: String): SharePlatform? {
      return findByName(s)
    }
  }
}
