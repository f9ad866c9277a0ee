package cn.belnorex.share.core

import cn.belnorex.share.core.constant.SharePlatform

/**
 * 分享监听
 */
interface ShareListener {
  fun onShareStart(platform: SharePlatform)

  /**
   * Returning true makes the built-in operator skip the share and send no further callback.
   */
  fun shouldIntercept(platform: SharePlatform): Boolean

  /**
   * The platform is null when the share was requested without one.
   */
  fun onShareError(platform: SharePlatform?, throwable: Throwable)

  fun onShareComplete(platform: SharePlatform, map: HashMap<String, Any>?)

  /**
   * The user backed out of the platform's share screen. Listeners that don't care leave it empty.
   */
  fun onShareCancel(platform: SharePlatform) {}
}
