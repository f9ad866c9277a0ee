/*
 * Picks a market tag drawable for a symbol, chooses a localized name from several language
 * variants, and reads the host environment from plain preferences. The functions are independent
 * of each other, except that getMarketTagIcons builds on getMarketTagDrawable.
 */
package com.symetor.asia.middleware.helper

import androidx.annotation.DrawableRes
import app.widget.AppLanguage
import com.symetor.asia.base.BaseApp
import com.symetor.asia.middleware.R.drawable

object MarketHelper {
    @JvmStatic
    @DrawableRes
    fun getMarketTagDrawable(symbol: String?): Int {
        // Checks run in order and the first match wins; a null symbol is passed as an empty string
        // to the first two checks, "sz" matches only that exact string, and no match returns -1.
        return when {
            MarketUtils.isHongKongMarket(symbol.orEmpty()) -> drawable.resource_hk_tag
            MarketUtils.isUsMarket(symbol.orEmpty()) -> drawable.resource_us_tag
            MarketUtils.isShanghai(symbol) -> drawable.resource_sh_tag
            "sz" == symbol -> drawable.resource_sz_tag
            else -> -1
        }
    }

    @JvmStatic
    fun getMarketTagIcons(symbol: String?): IntArray {
        val left = getMarketTagDrawable(symbol)
        // The first slot holds the tag drawable (or -1) and the second slot is always -1.
        return intArrayOf(left, -1)
    }

    @JvmStatic
    fun getBilingualName(cn: String, en: String): String {
        // English text is used only when the app is in English and en is non-empty; otherwise cn
        // is returned, even if it is empty.
        return if (AppLanguage.isEnglish() && en.isNotEmpty()) en else cn
    }

    @JvmStatic
    fun getLocalizedName(cnHans: String, cnHant: String, enUS: String): String {
        val result = when {
            AppLanguage.isEnglish() -> enUS
            AppLanguage.isSimplifiedChinese() -> cnHans
            else -> cnHant
        }
        // An empty choice falls back to enUS, then cnHant, then cnHans; for example, Simplified
        // Chinese with empty cnHans and empty enUS returns cnHant.
        return result.ifEmpty { enUS.ifEmpty { cnHant.ifEmpty { cnHans } } }
    }

    @JvmStatic
    fun isDevEnv() = BaseApp.getPlainPrefs().getString("APP_HOST_ENV", "").orEmpty().let {
        it == "dev" || it == "sit_qa"
    }

    @JvmStatic
    fun isUatEnv() = BaseApp.getPlainPrefs().getString("APP_HOST_ENV", "").orEmpty().let {
        it == "qa" || it == "uat" || it == "pl2" || it == "pl4"
    }
}
