/*
 * Built-in ShareOperator. init records the configured platforms and runs the matching SDK
 * initializer for each one. share checks the request, builds a TargetPlatform for the chosen
 * platform and hands the item to it. Bad input is reported through the listener's onShareError
 * rather than thrown, and with a null listener it is dropped silently.
 */
package cn.belnorex.share.sourceraw

import android.content.Context
import cn.belnorex.share.core.ShareListener
import cn.belnorex.share.core.ShareLogger
import cn.belnorex.share.core.ShareOperator
import cn.belnorex.share.core.TargetPlatform
import cn.belnorex.share.core.constant.SharePlatform
import cn.belnorex.share.core.exception.IllegalShareParamsException
import cn.belnorex.share.core.exception.IllegalSharePlatformException
import cn.belnorex.share.core.exception.InitializationException
import initializer.FacebookInitializer
import initializer.SdkInitializer
import initializer.WeChatInitializer
import model.BaseItem
import model.PlainItem
import share.ShareHelper
import wechat.WeChatShareHandler
import wechat2.WechatShareHandler

object SourceRawShareOperatorImpl : ShareOperator {
  /**
   * Rebuilt on every init call, in the map's iteration order.
   */
  private val registeredPlatforms = ArrayList<SharePlatform>()

  /**
   * COPY_LINK and EXPLORE need no SDK setup. WHATSAPP uses the default initializer, while both
   * WeChat platforms use the one read at the start of the call.
   */
  private fun covertProvider(platform: SharePlatform): SdkInitializer? {
    val wechatInitializer = WeChatInitializer.wechatInitializer
    return when (platform) {
      SharePlatform.COPY_LINK -> null
      SharePlatform.EXPLORE -> null
      SharePlatform.FACEBOOK -> FacebookInitializer
      SharePlatform.WHATSAPP -> WeChatInitializer.defaultInitializer
      SharePlatform.WEIXIN_CHAT -> wechatInitializer
      SharePlatform.WEIXIN_TIMELINE -> wechatInitializer
    }
  }

  override fun init(
      applicationContext: Context,
      platformDevInfo: Map<SharePlatform, HashMap<String, Any>>,
  ) {
    // Clearing first stops repeated init calls from duplicating entries.
    registeredPlatforms.clear()
    for ((key, value) in platformDevInfo) {
      registeredPlatforms.add(key)
      val sdkInitializer = covertProvider(key)
      // Platforms without an initializer are still recorded.
      if (sdkInitializer !== null) {
        sdkInitializer.initialize(
            applicationContext,
            value,
        )
      }
    }
  }

  /**
   * Builds a new handler for each share call.
   */
  private fun getTargetPlatform(sharePlatform: SharePlatform): TargetPlatform? {
    return when (sharePlatform) {
      SharePlatform.EXPLORE -> AppComponents(11)
      SharePlatform.FACEBOOK -> AppComponents(18)
      SharePlatform.WHATSAPP -> AppComponents(13)
      SharePlatform.COPY_LINK -> ShareHelper()
      SharePlatform.WEIXIN_CHAT -> WeChatShareHandler()
      SharePlatform.WEIXIN_TIMELINE -> WechatShareHandler()
    }
  }

  override fun share(
      sharePlatform: SharePlatform?,
      shareParams: BaseItem?,
      listener: ShareListener?,
  ) {
    // The null platform is passed through, which is why onShareError accepts a nullable platform.
    if (sharePlatform == null) {
      listener?.onShareError(sharePlatform, IllegalSharePlatformException(sharePlatform))
      return
    }

    // A PlainItem is rejected before any handler is built or the listener is asked to intercept.
    if (shareParams is PlainItem) {
      ShareLogger.logger.info("share failed, shareParams is IllegalShareParams")
      listener?.onShareError(sharePlatform, IllegalShareParamsException())
      return
    }

    val targetPlatform = getTargetPlatform(sharePlatform)
    if (targetPlatform !== null) {
      // When the listener intercepts, nothing more happens here: no handler call and no callback.
      if (!(listener != null && listener.shouldIntercept(sharePlatform))) {
        // A null item is detected only after the intercept check, so a listener that intercepts
        // never gets this error.
        if (shareParams !== null) {
          targetPlatform.share(shareParams, listener)
        } else {
          ShareLogger.logger.info("share failed, shareParams is null")
          listener?.onShareError(sharePlatform, IllegalShareParamsException())
        }
      }
    } else {
      listener?.onShareError(sharePlatform, InitializationException())
    }
  }
}
