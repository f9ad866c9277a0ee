/*
 * Supplies integer parameter lists keyed by a numeric mode. getIndicators reads a comma-separated
 * list stored under "indicator_<mode>" through PreferenceUtils, falls back to built-in defaults,
 * and memoizes the result in modeCache for the life of the process; putCache replaces that memo
 * without touching storage. markSignals is filled from stored "mode_<n>" integers when the shared
 * instance is built, which happens when the companion loads, so the preference store must be
 * reachable by then.
 */
package cn.belnorex.graph.helper

import android.text.TextUtils
import android.util.SparseArray
import android.util.SparseIntArray
import androidx.annotation.StringRes
import cn.belnorex.graph.R

class IndicatorHelper {

    companion object {
        /**
         * Building this instance reads markSignals from the preference store.
         */
        @JvmField
        val instance = IndicatorHelper()

        /**
         * A second name for the same object as instance.
         */
        @JvmField
        val INSTANCE = instance

        /**
         * Modes 1 and 2 have their own labels, and every other value gets the no-right label.
         */
        @JvmStatic
        @StringRes
        fun getRightLabelRes(type: Int): Int =
            when (type) {
                1 -> R.string.graph_pre_right
                2 -> R.string.graph_last_right
                else -> R.string.graph_no_right
            }

        /**
         * 获取不同类型的差异化的默认周期值
         */
        @JvmStatic
        private fun getModePeriod(mode: Int, defValue: Int) =
            PreferenceUtils.getPref(defValue,"mode_$mode" ) as Int

        /**
         * Unknown modes give an empty array, which validateParams then accepts only for an empty
         * params.
         */
        @JvmStatic
        fun getDefaultPeriods(mode: Int): IntArray =
            when (mode) {
                1 -> intArrayOf(5, 10, 20, 30, 60)
                2 -> intArrayOf(5, 10, 20)
                3 -> intArrayOf(12, 26, 9)
                4 -> intArrayOf(20, 2)
                5 -> intArrayOf(9, 3, 3)
                6 -> intArrayOf(6, 12, 24)
                else -> intArrayOf()
            }

        /**
         * A set of periods is valid when it has one positive value for each parameter the
         * technique takes (as many as its default periods).
         */
        @JvmStatic
        fun validateParams(mode: Int, params: IntArray?): Boolean =
            params != null && params.size == getDefaultPeriods(mode).size && params.all { it > 0 }

        /** Makes params the periods this process uses for mode, until it is restarted. */
        @JvmStatic
        fun putCache(mode: Int, params: IntArray?) {
            // A null params makes the next getIndicators call read storage again.
            instance.modeCache.put(mode, params)
        }

        /** Makes signal the mark signal of mode for this process. */
        @JvmStatic
        fun setDefaultMode(mode: Int, signal: Int) {
            instance.markSignals.put(mode, signal)
        }
    }

    /**
     * Only keys 1 to 4 are filled, with defaults 100, 105, 100 and 100 when nothing is stored.
     */
    @JvmField
    val markSignals = SparseIntArray().apply {

        // 计算的周期，Key为具体的mode
        put(1, getModePeriod(1, 100))
        put(2, getModePeriod(2, 105))
        put(3, getModePeriod(3, 100))
        put(4, getModePeriod(4, 100))
    }

    private val modeCache = SparseArray<IntArray>()

    /**
     * For modes 1 and 2, returns a sorted copy with duplicates removed; for example, a stored
     * "20,5,10,5" gives [5, 10, 20]. Other modes come back in their stored order.
     */
    fun getSortedIndicators(mode: Int): IntArray {
        val indicators = getIndicators(mode)
        if (mode != 1 && mode != 2) return indicators

        indicators.sort()

        var uniqueCount = 0
        val array = IntArray(indicators.size)
        array[uniqueCount] = indicators[0]

        for (i in 1 until indicators.size) {
            if (array[uniqueCount] != indicators[i]) {
                array[++uniqueCount] = indicators[i]
            }
        }
        // uniqueCount is the index of the last kept entry, so one more than it is the length.
        return array.copyOf(uniqueCount + 1)
    }

    /**
     * Pieces that are not integers become 0; " 5" is one of them, because toInt does not trim
     * spaces. Trailing empty pieces are dropped, so "5,10," gives [5, 10]. It returns a copy, so a
     * caller's edits, such as the sort in getSortedIndicators, never reach the cache.
     */
    fun getIndicators(mode: Int): IntArray {
        var indicators = modeCache[mode]
        if (indicators == null) {
            val str = PreferenceUtils.getPref("", "indicator_$mode") as String

            indicators =
                if (!TextUtils.isEmpty(str)) {
                    val items = str.split(",").dropLastWhile { it.isEmpty() }
                    IntArray(items.size) {
                        try {
                            items[it].toInt()
                        } catch (e: NumberFormatException) {
                            0
                        }
                    }
                } else {
                    getDefaultPeriods(mode)
                }
            modeCache.put(mode, indicators)
        }
        return indicators.copyOf()
    }
}
