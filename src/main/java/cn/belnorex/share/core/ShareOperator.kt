/*
 * Contract for a share backend: init receives settings per SharePlatform, then share sends one
 * item. NoOpShareOperator ignores both calls and never notifies the listener.
 */
package cn.belnorex.share.core

import android.content.Context
import cn.belnorex.share.core.constant.SharePlatform
import model.BaseItem

interface ShareOperator {
  fun init(
      context: Context,
      platformDevInfo: Map<SharePlatform, HashMap<String, Any>>,
  )

  fun share(platform: SharePlatform?, item: BaseItem?, listener: ShareListener?)

  object NoOpShareOperator : ShareOperator {
    override fun init(context: Context, map: Map<SharePlatform, HashMap<String, Any>>) {}
    override fun share(platform: SharePlatform?, item: BaseItem?, listener: ShareListener?) {}
  }
}
