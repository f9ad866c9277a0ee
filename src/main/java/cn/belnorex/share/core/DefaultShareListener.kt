/*
 * Lets callers override only the ShareListener callbacks they need. Each callback does nothing,
 * and shouldIntercept returns false, so this listener never blocks a share.
 */
package cn.belnorex.share.core

import cn.belnorex.share.core.constant.SharePlatform

/**
 * Empty implementation of ShareListener interface.
 */
open class DefaultShareListener : ShareListener {
  override fun onShareStart(platform: SharePlatform) {}

  override fun shouldIntercept(sharePlatform: SharePlatform): Boolean {
    return false
  }

  override fun onShareError(platform: SharePlatform?, throwable: Throwable) {}

  override fun onShareComplete(platform: SharePlatform, map: HashMap<String, Any>?) {}
}
