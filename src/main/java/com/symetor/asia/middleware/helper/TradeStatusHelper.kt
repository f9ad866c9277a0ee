/*
 * Stores chart colors and a language flag in GlobalState, and turns single-letter trade status
 * codes into localized text. The status functions share statusTextIds by position, and the is*
 * checks compare that localized text rather than the codes. initGraphConfig writes the config that
 * GlobalState holds for later readers.
 */
package com.symetor.asia.middleware.helper

import android.content.Context
import app.chart.CacheConfig
import app.global.GlobalState
import app.widget.AppLanguage
import com.symetor.asia.base.BaseApp
import com.symetor.asia.middleware.R.string
import com.symetor.asia.resource.R.color
import com.google.common.collect.ImmutableMap
import stock.colors.StockColorUtil
import theme.ThemeColors

object TradeStatusHelper {
    /**
     * Position matters: index 0 is normal, 1 delist, 2 halt, 3 waiting for IPO and 4 suspended
     * IPO, and every status function below addresses entries by these indices.
     */
    @JvmField
    val statusTextIds = intArrayOf(
        string.resource_common_normal,
        string.resource_common_delist,
        string.resource_common_halt_trade,
        string.resource_common_wait_ipo,
        string.resource_common_suspended_ipo
    )

    @JvmStatic
    fun initGraphConfig() {
        val isEN = AppLanguage.isEnglish()
        val defaultColor = ThemeColors.getDefaultColorRes()
        // A negative direction maps to green, a positive one to red, zero to the neutral text color
        val upDirection = StockColorUtil.adjustForColorMode(1)
        val upColor = when {
            upDirection < 0 -> color.resource_color_00bd8d
            upDirection > 0 -> color.resource_color_ff5a50
            else -> color.resource_skin_color_text30_333544
        }
        val downDirection = StockColorUtil.adjustForColorMode(-1)
        val extraConfig = ImmutableMap.of<String, Int>(
            "default_color", defaultColor,
            "up_color", upColor,
            "down_color", when {
                downDirection < 0 -> color.resource_color_00bd8d
                downDirection > 0 -> color.resource_color_ff5a50
                else -> color.resource_skin_color_text30_333544
            }
        )
        val config = CacheConfig()
        // The cache is enabled only when the app language is English.
        config.enabled = isEN
        config.entries = extraConfig
        val context = BaseApp.instance.applicationContext
        // The application context is stored, which lives as long as the process.
        GlobalState.context = context.applicationContext
        GlobalState.config = config
    }

    @JvmStatic
    fun getTradeStatusText(context: Context, status: String?): String = when (status) {
        "D" -> context.getString(statusTextIds[1])
        "S" -> context.getString(statusTextIds[2])
        "U" -> context.getString(statusTextIds[3])
        "Z" -> context.getString(statusTextIds[4])
        else -> context.getString(statusTextIds[0])
    }

    @JvmStatic
    fun isSuspended(context: Context, status: String?): Boolean =
        context.getString(statusTextIds[2]) == status ||
                context.getString(statusTextIds[4]) == status

    @JvmStatic
    fun isWaitingIpo(context: Context, status: String?): Boolean =
        context.getString(statusTextIds[3]) == status

    @JvmStatic
    fun isNonNormalStatus(context: Context, status: String?): Boolean {
        // Null is never non-normal, and normal text also returns false because index 0 is not
        // checked.
        if (status == null) {
            return false
        }
        return status == context.getString(statusTextIds[1]) ||
                status == context.getString(statusTextIds[2]) ||
                status == context.getString(statusTextIds[3]) ||
                status == context.getString(statusTextIds[4])
    }
}
