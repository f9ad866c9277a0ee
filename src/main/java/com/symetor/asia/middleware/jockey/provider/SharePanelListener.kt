/*
 * Logs each chosen share platform, passes its name to onShare, and returns true from
 * shouldIntercept for every platform.
 */
package com.symetor.asia.middleware.jockey.provider

import cn.belnorex.logger.Logs
import cn.belnorex.share.core.DefaultShareListener
import cn.belnorex.share.core.constant.SharePlatform

class SharePanelListener(
    val onShare: (shareBean: String) -> Unit
) : DefaultShareListener() {

    override fun shouldIntercept(sharePlatform: SharePlatform): Boolean {
        Logs.getFacade()
            .info("Jockey send for sharePanelClick, platform = $sharePlatform")
        onShare(sharePlatform.sharePlatform)
        return true
    }
}
