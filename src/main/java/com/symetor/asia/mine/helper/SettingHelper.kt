/*
 * Builds the ClickableItem rows for the language, theme and up/down colour settings. Each builder
 * first reads current state to pick a summary string: the desired locale, the current skin name,
 * or the StockColorUtil flag. It then attaches a click handler that routes to
 * "/mine/SettingDetailActivity" with SETTING_TYPE set to the matching SettingType ordinal, which
 * tells that screen which setting to edit. The up/down colour builder can also write
 * StockColorUtil.greenUpRedDown, so calling it may change global state.
 */
package com.symetor.asia.mine.helper

import app.widget.AppLanguage
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.middleware.core.SettingType
import com.symetor.asia.middleware.router.internal.RouteManager
import com.symetor.asia.mine.R
import com.symetor.asia.mine.controller.AppFirstSettingActivity
import com.symetor.asia.mine.model.ClickableItem
import stock.colors.StockColorUtil
import java.util.Locale

object SettingHelper {
    /**
     * 语言设置model
     */
    fun getLanguageModel(activity: AppFirstSettingActivity): ClickableItem {
        val locale: Locale = AppLanguage.getDesiredLocale()
        val title = activity.getString(R.string.resource_language)
        val summary = activity.getString(
            when (locale) {
                Locale.SIMPLIFIED_CHINESE -> {
                    R.string.resource_language_simplified
                }
                Locale.TRADITIONAL_CHINESE -> {
                    R.string.resource_language_traditional
                }
                else -> {
                    R.string.resource_language_english
                }
            }
        )

        return ClickableItem(title,summary, true) {
            RouteManager.routeTo(it, "/mine/SettingDetailActivity") {
                // The ordinal is sent rather than the enum, so reordering SettingType entries
                // changes the int this route delivers.
                withInt(
                    "SETTING_TYPE",
                    SettingType.LANGUAGE.ordinal
                )

            }

        }
    }

    /**
     * 主题设置model
     */
    fun getThemeSettingModel(activity: AppFirstSettingActivity): ClickableItem {
        val title = activity.getString(R.string.mine_theme_color)
        val summary = activity.getString(
            if (SkinManager.getCurrentSkin() == "") R.string.mine_setting_theme_color_white else R.string.mine_setting_theme_color_blue
        )

        // The third argument is false here, while the language and colour rows pass true.
        return ClickableItem(title,summary, false) {
            RouteManager.routeTo(it, "/mine/SettingDetailActivity") {
                withInt(
                    "SETTING_TYPE",
                    SettingType.THEME.ordinal
                )
            }
        }
    }

    /**
     * 当前涨跌色设置主页model
     */
    fun getUpDownColorModel(activity: AppFirstSettingActivity,isUserSelected: Boolean): ClickableItem {
        val title = activity.getString(R.string.mine_float_color_favor)
        val summary: String
        // When isUserSelected is true, the summary mirrors the existing flag and leaves it
        // unchanged.
        if (isUserSelected) {
            summary = activity.getString(
                    if (StockColorUtil.greenUpRedDown) R.string.mine_setting_green_up_red_down else R.string.mine_setting_red_up_green_down
                )
        }else{
            // When isUserSelected is false, the default is taken from AppLanguage.isUserSelected()
            // and written into the global flag. A true result gives red-up/green-down with the
            // flag set to false, and a false result gives green-up with the flag set to true.
            if (AppLanguage.isUserSelected()) {
                StockColorUtil.greenUpRedDown = false
                summary = activity.getString(R.string.mine_setting_red_up_green_down)
            }else {
                StockColorUtil.greenUpRedDown = true
                summary = activity.getString(R.string.mine_setting_green_up_red_down)
            }

        }


        // The click handler routes with UP_DOWN_COLOR so the detail screen opens the colour
        // preference.
        return ClickableItem(title,summary, true){
            RouteManager.routeTo(it, "/mine/SettingDetailActivity") {
                withInt(
                    "SETTING_TYPE",
                    SettingType.UP_DOWN_COLOR.ordinal
                )
            }
        }
    }
}
