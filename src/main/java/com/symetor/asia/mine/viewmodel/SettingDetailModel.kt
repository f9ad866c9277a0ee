/*
 * Builds the settings rows for theme, rise and fall colours and language, and publishes each list
 * through its own LiveData. Every row's action applies its change, then rebuilds and republishes
 * its own list, so the selected marker follows the new state. The language rows read the locale
 * LiveData, which is filled from AppLanguage before the init block builds the lists.
 */
package com.symetor.asia.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.belnorex.logger.Logs
import stock.colors.StockColorUtil
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.middleware.helper.TradeStatusHelper
import com.symetor.asia.middleware.model.UpsDownsColorNotifier
import com.symetor.asia.mine.R
import com.symetor.asia.mine.model.FeatureItem
import com.symetor.asia.mine.model.SettingModel
import com.symetor.asia.mine.model.SettingEntry
import app.event.StickyEventBus
import app.widget.AppLanguage
import java.util.Locale

class SettingDetailModel : ViewModel() {
    val themeItems = MutableLiveData<List<FeatureItem>>()

    val colorItems = MutableLiveData<List<SettingEntry>>()

    val languageItems = MutableLiveData<List<FeatureItem>>()

    val locale = MutableLiveData<Locale>().apply {
        // Uses the cached locale; if none is cached, loads one and caches it so later reads reuse
        // it.
        value = AppLanguage.currentLocale ?: AppLanguage.loadLocale().also { AppLanguage.currentLocale = it }
    }

    /**
     * Runs after locale is set, since property initializers and init blocks run in declaration
     * order and buildLanguageItems reads locale.value.
     */
    init {
        themeItems.value = buildThemeItems()
        colorItems.value = buildColorItems()
        languageItems.value = buildLanguageItems()
    }

    fun buildThemeItems(): List<FeatureItem> {
        // An empty skin suffix is the default white theme
        val isWhiteSkin = SkinManager.getCurrentSkin() == ""
        val model = SettingModel.NavigationModel
        // The white row receives isWhiteSkin and the blue row its negation, so exactly one of the
        // pair carries true.
        val whiteThemeItem = FeatureItem(
            null, R.string.mine_setting_theme_color_white, null, null, true, false, isWhiteSkin, model
        ) {
            Logs.e("mine setting theme color white item click")
            SkinManager.changeSkin(it, "")
            themeItems.value = buildThemeItems()
        }
        val blueThemeItem = FeatureItem(
            null, R.string.mine_setting_theme_color_blue, null, null, true, false, !isWhiteSkin, model
        ) {
            Logs.e("mine setting theme color blue item click")
            // Any non-empty suffix makes isWhiteSkin false on rebuild, so the blue row becomes the
            // marked one.
            SkinManager.changeSkin(it, "_blue")
            themeItems.value = buildThemeItems()
        }
        return listOf(
            whiteThemeItem,
            blueThemeItem
        )
    }

    /**
     * checkable follows the current flag: with greenUpRedDown false the first entry is false and
     * the second true, and clicking the first sets the flag so the rebuild swaps them. Clicking
     * the entry that already matches does nothing.
     */
    fun buildColorItems(): List<SettingEntry> {
        val greenUpRedDown = StockColorUtil.greenUpRedDown
        return listOf(
            SettingEntry(
                titleRes = R.string.mine_setting_green_up,
                summaryRes = R.string.mine_setting_red_down,
                checkable = greenUpRedDown,
                enabled = true,
                action = {
                    if (!StockColorUtil.greenUpRedDown) {
                        StockColorUtil.setGreenUpRedDown(true)
                        TradeStatusHelper.initGraphConfig()
                        colorItems.value = buildColorItems()
                        // Posted after the flag, graph config and list are updated, so subscribers
                        // see the new colour setting.
                        StickyEventBus.getInstance().post(UpsDownsColorNotifier)
                    }
                }
            ),
            SettingEntry(
                titleRes = R.string.mine_setting_red_up,
                summaryRes = R.string.mine_setting_green_down,
                checkable = !greenUpRedDown,
                enabled = false,
                action = {
                    if (StockColorUtil.greenUpRedDown) {
                        StockColorUtil.setGreenUpRedDown(false)
                        TradeStatusHelper.initGraphConfig()
                        colorItems.value = buildColorItems()
                        StickyEventBus.getInstance().post(UpsDownsColorNotifier)
                    }
                }
            )
        )
    }

    /**
     * hasDivider is true only on the row equal to locale.value; since Locale equality compares
     * country too, a locale such as en_US flags no row. Each action sets locale and rebuilds the
     * list.
     */
    fun buildLanguageItems(): List<FeatureItem> {
        val model = SettingModel.NavigationModel
        val simplifiedChinese = FeatureItem(
            model = model,
            iconRes = R.string.resource_language_simplified,
            visible = true,
            action = {
                locale.value = Locale.SIMPLIFIED_CHINESE
                languageItems.value = buildLanguageItems()
            },
            hasDivider = locale.value == Locale.SIMPLIFIED_CHINESE
        )
        val traditionalChinese = FeatureItem(
            model = model,
            iconRes = R.string.resource_language_traditional,
            visible = true,
            action = {
                locale.value = Locale.TRADITIONAL_CHINESE
                languageItems.value = buildLanguageItems()
            },
            hasDivider = locale.value == Locale.TRADITIONAL_CHINESE
        )
        val engLish = FeatureItem(
            model = model,
            iconRes = R.string.resource_language_english,
            visible = true,
            action = {
                locale.value = Locale.ENGLISH
                languageItems.value = buildLanguageItems()
            },
            hasDivider = locale.value == Locale.ENGLISH
        )
        return listOf(simplifiedChinese, traditionalChinese, engLish)
    }
}
