/*
 * Static helpers for window bar styling, watchlist database read and merge, dp conversion, list
 * reordering and error text. The watchlist helpers chain together: updateWatchlist calls
 * queryWatchlist to build a map keyed by stockMark, fills gaps in the incoming records from it,
 * then writes the whole batch. Both watchlist helpers log exceptions and swallow them instead of
 * throwing. The object also serves as a Dagger factory for the shared CookieManager.
 */
package app.helper

import android.content.Context
import android.os.Build
import android.view.Window
import android.webkit.CookieManager

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat

import cn.belnorex.logger.Logs

import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.middleware.database.WatchlistStockRecordDao

import dagger.internal.Factory
import dagger.internal.Preconditions
import com.symetor.asia.middleware.database.WatchlistStockRecord
import theme.ThemeColors
import watchlist2.WatchlistStock

object AppUtils : Factory<CookieManager> {
    @Suppress("DEPRECATION")
    @JvmStatic
    fun applyWindowStyle(window: Window) {
        // This value goes to ContextCompat.getColor as a color resource id on both paths, so it is
        // read before the version checks.
        val navigationBarColor = ThemeColors.navigationBarColor()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //隐藏系统自带的深色背景栏
            window.isStatusBarContrastEnforced = false
            window.isNavigationBarContrastEnforced = false
        }

        // From API 30, NavBarColorListener paints the decor view behind the navigation bar using
        // the inset types of that level. Older versions set the window's bar color directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowInsetsController: WindowInsetsControllerCompat? =
                ViewCompat.getWindowInsetsController(window.decorView)
            windowInsetsController?.let {
                // 默认皮肤时状态栏与导航栏使用浅色外观（深色图标）
                val isLightTheme = SkinManager.getCurrentSkin() == ""
                it.isAppearanceLightStatusBars = isLightTheme
                it.isAppearanceLightNavigationBars = isLightTheme
            }
            // This replaces any insets listener already set on the decor view.
            window.decorView.setOnApplyWindowInsetsListener(
                NavBarColorListener(
                    window,
                    navigationBarColor
                )
            )
        } else {
            window.navigationBarColor =
                ContextCompat.getColor(window.context, navigationBarColor)
        }
    }

    @JvmStatic
    fun queryWatchlist(dao: WatchlistStockRecordDao) =
        linkedMapOf<String, WatchlistStockRecord>().apply {
            try {
                Logs.info("start query watchlist from database")
                dao.loadAll().filterNotNull().forEach {
                    // A null stockMark throws here. The catch logs it, and the method returns only
                    // the records collected so far.
                    this[it.stockMark!!] = it
                }
            } catch (e: Exception) {
                Logs.error("database query watchlist stock failed, error = %s", e)
            }
        }

    /**
     * Mutates the passed records in place. Each one whose stockMark is stored takes the stored id,
     * and its null or empty fields fall back to the stored values. Unmatched records are still
     * passed to dao.insertOrReplaceInTx unchanged.
     */
    @JvmStatic
    fun updateWatchlist(dao: WatchlistStockRecordDao, watchListStockList: ArrayList<WatchlistStockRecord>) {
        try {
            val map = queryWatchlist(dao)
            watchListStockList.forEach {
                // Records with no stored match are left untouched, including those whose stockMark
                // is null, since the map never holds a null key.
                val existRecord = map[it.stockMark] ?: return@forEach
                it.id = existRecord.id
                if (it.marketCode.isNullOrEmpty()) {
                    it.marketCode = existRecord.marketCode
                }

                if (it.stockCode.isNullOrEmpty()) {
                    it.stockCode = existRecord.stockCode
                }

                if (it.stockNameSimplified.isNullOrEmpty()) {
                    it.stockNameSimplified = existRecord.stockNameSimplified
                }

                if (it.stockNameSimplified.isNullOrEmpty()) {
                    it.stockNameSimplified = existRecord.stockNameSimplified
                }

                if (it.stockNameTraditional.isNullOrEmpty()) {
                    it.stockNameTraditional = existRecord.stockNameTraditional
                }

                if (it.stockNameEnglish.isNullOrEmpty()) {
                    it.stockNameEnglish = existRecord.stockNameEnglish
                }

                if (it.stockType.isNullOrEmpty()) {
                    it.stockType = existRecord.stockType
                }

            }
            Logs.info("start update watchlist database, stock list = ${watchListStockList.map { it.stockMark }}")
            // This write runs even when queryWatchlist failed and returned an empty map. A failure
            // here is only logged, and the passed records stay mutated.
            dao.insertOrReplaceInTx( watchListStockList)
            Logs.info("update watchlist database success, stock list = ${watchListStockList.map { it.stockMark }}")
        } catch (e: Exception) {
            Logs.errorWithThrowable("database update watchlist stock error", e)
        }
    }

    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Int {
        val density = context.resources.displayMetrics.density
        // toInt truncates, so 3 dp at density 2.625 gives 7.875 and returns 7.
        return (dp * density).toInt()
    }

    @JvmStatic
    fun moveBefore(fromMark: String?, toMark: String?, list: ArrayList<WatchlistStock>) {
        var to = -1
        var from = -1
        val pos = 0
        // One scan records both indices and stops at the first element that matches neither mark
        // once both are found. Example: [A,B,C,D], from C to A gives [C,A,B,D]. When from precedes
        // to, the removal shifts the target left, so from A to C gives [B,C,A,D].
        for (i in pos until list.size) {
            if (list[i].stockMark == fromMark) {
                from = i
            } else if (list[i].stockMark == toMark) {
                to = i
            } else if (from > -1 && to > -1) {
                break
            }
        }
        // Nothing moves if either mark is absent. Equal marks also leave to at -1, because only
        // the first branch matches.
        if (from >= 0 && to >= 0 && from != to) {
            val model: WatchlistStock = list.removeAt(from)
            list.add(to, model)
        }
    }

    @JvmStatic
    fun errorCodeMessage(code: Int?): String {
        // Every other code, null included, gets the unknown suffix, so null yields "null, unknown
        // request error".
        return if (code == 600000) {
            "$code, internal code"
        } else {
            "$code, unknown request error"
        }
    }

    /**
     * Returns the CookieManager singleton. checkNotNull throws a NullPointerException with this
     * message if getInstance returns null.
     */
    override fun get(): CookieManager {
        val instance = CookieManager.getInstance()
        Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method")
        return instance
    }
}
