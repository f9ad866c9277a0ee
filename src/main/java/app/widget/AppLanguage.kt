package app.widget

import android.content.Context
import com.symetor.asia.base.BaseApp
import com.symetor.asia.base.language.AppLanguageChangedNotify
import app.event.StickyEventBus
import java.util.Locale

/**
 * The app's display language: simplified Chinese, traditional Chinese or English. The user's
 * choice is kept in the plain preferences under [KEY_LANGUAGE] as "simplified", "traditional" or
 * "english"; without a choice the system locale decides.
 */
object AppLanguage {
    const val KEY_LANGUAGE = "APP_LANGUAGE"

    /** The locale the activities were last configured with. */
    @JvmStatic
    var currentLocale: Locale? = null

    /** The locale sent with requests (filled on first use). */
    @JvmStatic
    var locale: Locale? = null

    @JvmStatic
    fun getInstance(): AppLanguage = this

    private fun toLocale(language: String?): Locale? = when (language) {
        "simplified" -> Locale.SIMPLIFIED_CHINESE
        "traditional" -> Locale.TRADITIONAL_CHINESE
        "english" -> Locale.ENGLISH
        else -> null
    }

    private fun toLanguage(locale: Locale): String = when {
        locale.language != "zh" -> "english"
        locale.country == "CN" || locale.script == "Hans" -> "simplified"
        else -> "traditional"
    }

    /** The user's choice, or the system locale mapped to one of the three languages. */
    @JvmStatic
    fun loadLocale(): Locale {
        val saved = toLocale(BaseApp.getPlainPrefs().getString(KEY_LANGUAGE, null))
        return saved ?: toLocale(toLanguage(Locale.getDefault()))!!
    }

    @JvmStatic
    fun getCachedLanguage(): Locale = currentLocale ?: loadLocale()

    @JvmStatic
    fun setCachedLanguage(locale: Locale) {
        currentLocale = locale
        this.locale = locale
    }

    @JvmStatic
    fun desiredLocale(): Locale = getCachedLanguage()

    @JvmStatic
    fun getDesiredLocale(): Locale = getCachedLanguage()

    @JvmStatic
    fun isUserSelected(): Boolean = BaseApp.getPlainPrefs().contains(KEY_LANGUAGE)

    /**
     * Stores the chosen language ("simplified", "traditional", anything else is English), makes
     * it current, posts [AppLanguageChangedNotify] and then runs [callback]. The language in use
     * is left as it is and nothing runs.
     */
    @JvmStatic
    fun switchLanguage(context: Context, language: String?, callback: Runnable?) {
        val value = if (language == "simplified" || language == "traditional") language else "english"
        if (value == current()) return
        BaseApp.getPlainPrefs().edit().putString(KEY_LANGUAGE, value).apply()
        val newLocale = toLocale(value)!!
        Locale.setDefault(newLocale)
        setCachedLanguage(newLocale)
        StickyEventBus.getInstance().post(AppLanguageChangedNotify.INSTANCE)
        callback?.run()
    }

    private fun current(): String = toLanguage(getCachedLanguage())

    @JvmStatic
    fun isSimplifiedChinese(): Boolean = current() == "simplified"

    @JvmStatic
    fun isTraditionalChinese(): Boolean = current() == "traditional"

    @JvmStatic
    fun isEnglish(): Boolean = current() == "english"

    @JvmStatic
    fun isSimplified(): Boolean = isSimplifiedChinese()

    @JvmStatic
    fun isChinese(): Boolean = isSimplifiedChinese()

    @JvmStatic
    fun isTraditional(): Boolean = isTraditionalChinese()

    @JvmStatic
    fun isHkLanguage(): Boolean = isTraditionalChinese()

    /** English is the second language of the bilingual fields (first value Chinese). */
    @JvmStatic
    fun isSecondary(): Boolean = isEnglish()

    /** English labels are longer, so layouts use their compact (wider) variant. */
    @JvmStatic
    fun isCompactMode(): Boolean = isEnglish()

    /** An English switch is offered while the app shows Chinese. */
    @JvmStatic
    fun isEnglishSupported(): Boolean = !isEnglish()

    @JvmStatic
    fun isRtl(): Boolean = false
}
