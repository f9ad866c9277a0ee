/*
 * Gives directory locations derived from the application context. Each directory is resolved on
 * first access and then reused. The context is itself lazy, so BaseApp.instance must exist before
 * any directory is first read.
 */
package com.symetor.asia.middleware.helper

import android.content.Context
import com.symetor.asia.base.BaseApp
import config.RnConfig
import java.io.File

object ReactNativeHelper {

    val localRnDir: File by lazy {
        MarketUtils.getSubDirectory(context, "rn/LIVE")
    }

    private val zipTempDir: File by lazy {
        MarketUtils.getSubDirectory(context, RnConfig.ZIP_TEMP_DIR)
    }

    private val bundleDir: File by lazy {
        MarketUtils.getSubDirectory(context, RnConfig.BUNDLE_DIR)
    }

    val context: Context by lazy {
        BaseApp.instance.applicationContext
    }
}
