/*
 * Reads and writes typed values in the shared prefs store, choosing the getter or editor call from
 * the runtime type of the default or value. Long, String, Int, Boolean and Float are supported,
 * and any other type throws IllegalArgumentException. It also maps market codes to bit flags and
 * tests bits 27 and 28 of those flags.
 */
package cn.belnorex.graph.helper

object PreferenceUtils {

    /**
     * Returns the stored value under key or defVal as Any, and the caller casts it to defVal's
     * type.
     */
    @JvmStatic
    fun getPref(defVal: Any, key: String): Any =
        when (defVal) {
            is Long -> prefs.getLong(key, defVal)
            is String -> prefs.getString(key, defVal)
            is Int -> prefs.getInt(key, defVal)
            is Boolean -> prefs.getBoolean(key, defVal)
            is Float -> prefs.getFloat(key, defVal)
            else ->
                throw IllegalArgumentException("This type Preferennces didn't support")
        }!!

    /**
     * apply updates the in-memory store at once and writes to disk in the background.
     */
    @JvmStatic
    fun putPref(v: Any, key: String) {
        val edit = prefs.edit()
        when (v) {
            is Long -> edit.putLong(key, v)
            is String -> edit.putString(key, v)
            is Int -> edit.putInt(key, v)
            is Boolean -> edit.putBoolean(key, v)
            is Float -> edit.putFloat(key, v)
            else ->
                throw IllegalArgumentException("This type can't be saved into Preferences")
        }.apply()
    }

    /**
     * 返回市场代码对应的标志位，低位区分同组内的不同市场
     */
    @JvmStatic
    fun getMarketFlags(market: String): Int =
        when (market) {
            "hk" -> 0x10000000.or(0x1)
            "sh" -> 0x8000000.or(0x1)
            "sz" -> 0x8000000.or(0x2)
            "us" -> 0x20000000
            "am" -> 0x20000000.or(0x4)
            "ny" -> 0x20000000.or(0x2)
            "oq" -> 0x20000000.or(0x1)
            "nb" -> 0x10000000.or(0x8000000).or(0x4)
            "ar" -> 0x20000000.or(0x8)
            "ix" -> 0x20000000.or(0x10)
            "hs" -> 0x8000000
            else -> 0x40000000
        }

    /**
     * True for sh, sz, hs and nb, whose flags include 0x8000000.
     */
    @JvmStatic
    fun isBit27Set(market: String): Boolean =
        getMarketFlags(market).and(0x8000000) == 0x8000000

    /**
     * True only for hk and nb, whose flags include 0x10000000.
     */
    @JvmStatic
    fun isBit28Set(market: String): Boolean =
        getMarketFlags(market).and(0x10000000) == 0x10000000
}
