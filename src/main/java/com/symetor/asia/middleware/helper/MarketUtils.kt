/*
 * Stateless helpers for market codes and product codes. getMarketFlags maps each market code to an
 * integer, and the mainland, US and Hong Kong predicates each test one bit of it. pickByMarket,
 * the session lengths and schedules, and the order checks all build on those predicates, while
 * product catalog codes go through getProductType. The remaining functions are separate utilities:
 * quote-delay tips based on VIP status, directory creation, a file's MD5, and turning session
 * exceptions into events or navigation.
 */
package com.symetor.asia.middleware.helper

import android.content.Context
import androidx.annotation.NonNull
import androidx.annotation.WorkerThread
import app.chart.HorTimeCell as TimeMark
import cn.belnorex.logger.Logs
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.symetor.asia.base.core.ActivityTag
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.network.transformer.CcbaForceInterruptException
import com.symetor.asia.network.transformer.CcbaRequest2FAException
import com.symetor.asia.network.transformer.CcbaSessionException
import app.event.StickyEventBus
import app.util.AppDirectories
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import quote.QuoteDelayModel
import interceptor.ForceInterruptInterceptor.ForceInterruptHelper
import app.hex.HexUtils

object MarketUtils {

    @JvmStatic
    fun pickByMarket(market: String?, mainland: Boolean, other: Boolean): Boolean {
        // Null, and markets with neither bit, give false. Mainland is tested first, so a code
        // whose flags carry both bits, such as "nb" (402653188 = 0x18000004), returns the mainland
        // choice.
        if (market == null) return false
        return when {
            isMainlandMarket(market) -> mainland
            isHongKongMarket(market) -> other
            else -> false
        }
    }

    @JvmStatic
    fun getProductType(code: String): Int {
        return when (code) {
            "010101", "010102", "010104", "010105", "010106" -> {
                1
            }
            "020102" -> {
                5
            }
            "020105" -> {
                3
            }
            "060102" -> {
                4
            }
            "060103" -> {
                6
            }
            "060104" -> {
                7
            }
            "070101", "070102", "070103" -> {
                2
            }
            else -> {
                0
            }
        }
    }

    @JvmStatic
    fun isTypeOne(pdt: String): Boolean {
        return getProductType(pdt) == 1
    }

    @JvmStatic
    fun isTypeTwo(pdt: String): Boolean {
        return getProductType(pdt) == 2
    }

    @JvmStatic
    fun isTypeFour(pdt: String): Boolean {
        return getProductType(pdt) == 4
    }

    @JvmStatic
    fun isTypeSix(pdt: String): Boolean {
        return getProductType(pdt) == 6
    }

    @JvmStatic
    fun getMarketFlags(@NonNull market: String): Int {
        // Unknown codes get 1073741824 (0x40000000), which has none of the three bits tested
        // below, so every market predicate is false for them.
        return when (market) {
            "am" -> 536870916
            "ar" -> 536870920
            "hk" -> 268435457
            "hs" -> 134217728
            "ix" -> 536870928
            "nb" -> 402653188
            "ny" -> 536870914
            "oq" -> 536870913
            "sh" -> 134217729
            "sz" -> 134217730
            "us" -> 536870912
            else -> 1073741824
        }
    }

    @JvmStatic
    fun isMainlandMarket(@NonNull market: String): Boolean {
        // Tests bit 0x8000000: "sh" (0x8000001) and "sz" pass, and "hk" (0x10000001) does not.
        return (getMarketFlags(market) and 0x8000000) == 134217728
    }

    @JvmStatic
    fun isUsMarket(@NonNull market: String): Boolean {
        // Tests bit 0x20000000, which is set for "us", "oq", "ny", "am", "ar" and "ix".
        return (getMarketFlags(market) and 0x20000000) == 536870912
    }

    @JvmStatic
    fun isHongKongMarket(@NonNull market: String): Boolean {
        // Tests bit 0x10000000, which is set for "hk" and "nb", so "nb" also counts as mainland.
        return (getMarketFlags(market) and 0x10000000) == 268435456
    }

    @JvmStatic
    fun isShanghai(market: String?): Boolean{
        return "sh" == market
    }

    /**
     * Whether the stock page withholds its trade button (the stock page's buildButtonList shows
     * Trade only when this is false): true unless the market is one the app trades (Hong Kong, or
     * a mainland market reached through the connect scheme, isTong > 0) and the security is not
     * suspended or delisted.
     */
    @JvmStatic
    fun checkTradeState(stockCode: String, stockType: String, marketCode: String, secuState: String, isTong: Int): Boolean {
        // For example, a Hong Kong market with a non-empty code and secuState "N" makes
        // tradableMarket true, so the result is false. A mainland code with isTong 0 returns true.
        val tradableMarket = isHongKongMarket(marketCode) || (isMainlandMarket(marketCode) && isTong > 0)
        // D, S, U and Z are the suspended / delisted codes (TradeStatusHelper); anything else trades.
        return !(tradableMarket && stockCode.isNotEmpty() && secuState !in setOf("D", "S", "U", "Z"))
    }

    /**
     * 市场状态是否处于开市相关阶段
     */
    @JvmStatic
    fun isTradingState(state: String?): Boolean {
        if (state == null) {
            return false
        }
        // Only the three open-phase states return true; null and any unrecognised state give
        // false.
        return when (state) {
            "PRE_OPEN", "OPEN", "AFTER_OPEN" -> true
            "ABNORMAL_CLOSE", "CLOSE", "WEEKEND_CLOSE" -> false
            else -> false
        }
    }

    @JvmStatic
    fun isOrderAllowed(code: String, productCatalog: String, market: String, orderSide: String?, limitType: Int): Boolean {
        if (!isTypeTwo(productCatalog)) {
            if (!isMainlandMarket(market)) {
                // Outside the mainland only order sides "D" and "U" are allowed, whatever
                // limitType is.
                return "D" == orderSide || "U" == orderSide
            }
            // indexOf(x) != 0 means the code does not start with x. With limitType 1, the side
            // limit applies unless the market is "sz" and the code starts with 30, 37 or 38. For
            // example, "sz" with "300750" returns true, while any "sh" code is limited.
            if (("sz" != market || code.indexOf("30") != 0 && code.indexOf("37") != 0 && code.indexOf("38") != 0)
                && limitType == 1
            ) {
                return "D" == orderSide || "U" == orderSide
            }
        }
        return true
    }

    @JvmStatic
    fun isMainlandTrading(market: String, tradeGroup: String?): Boolean {
        return if (!isMainlandMarket(market)) {
            false
        } else {
            // Mainland markets count as trading except for trade group "010106"; any other group,
            // null included, gives true.
            when (tradeGroup) {
                "010106" -> {
                    false
                }
                else -> {
                    true
                }
            }
        }
    }

    @JvmStatic
    fun getSessionMinutes(market: String, pdtCat: String?): Int {
        // Catalog "010106" gives 268 whatever the market. Otherwise the first market bit that
        // matches picks the count, so "nb" gets 332, and unknown markets get 510.
        return when (pdtCat) {
            "010106" -> {
                268
            }
            else -> {
                when {
                    isHongKongMarket(market) -> {
                        332
                    }
                    isUsMarket(market) -> {
                        391
                    }
                    isMainlandMarket(market) -> {
                        242
                    }
                    else -> {
                        510
                    }
                }
            }
        }
    }

    @JvmStatic
    fun getSessionSchedule(market: String, pdtCat: String?): Array<TimeMark> {
        val step = getSessionMinutes(market, pdtCat)
        // The last mark's offset is the result of getSessionMinutes, for example 332 for "hk".
        // Unknown markets get an empty array even though their count is 510.
        return when (pdtCat) {
            "010106" -> arrayOf(TimeMark("09:30", 0), TimeMark("11:30/13:00", 120), TimeMark("15:30", step))
            else -> when {
                isHongKongMarket(market) -> arrayOf(TimeMark("09:30", 0), TimeMark("12:00/13:00", 149), TimeMark("16:00", step))
                isUsMarket(market) -> arrayOf(TimeMark("09:30", 0), TimeMark("12:30", 180), TimeMark("16:00", step))
                isMainlandMarket(market) -> arrayOf(TimeMark("09:30", 0), TimeMark("11:30/13:00", 120), TimeMark("15:00", step))
                else -> arrayOf()
            }
        }
    }

    /**
     * @param currentQuoteTime  当前行情时间
     * @param vipTips           VIP 用户的提示
     * @param normalTips        普通用户的提示
     */
    @JvmStatic
    fun createQuoteTip(
        dueTimeMillis: Long,
        currentQuoteTime: String,
        leftCount: String,
        vipTips: String,
        normalTips: String,
        vipOnly: Boolean,
    ): QuoteDelayModel {
        // VIP status is looked up with an empty market argument; vipTips is chosen only when
        // vipOnly is set and the user is a VIP.
        val isVip = AccountManager.instance.accountProvider.isMarketVip("")
        return QuoteDelayModel(
                "",
                if (vipOnly && isVip) {
                    vipTips
                } else {
                    normalTips
                },
                currentQuoteTime, // 行情时间
                dueTimeMillis,
                leftCount
        )
    }

    @JvmStatic
    fun isNotVip(): Boolean {
        return !AccountManager.instance.accountProvider.isVip()
    }

    @WorkerThread
    @Throws(IOException::class)
    @JvmStatic
    fun getSubDirectory(context: Context, subDir: String): File {
        val dir = AppDirectories.subDirectory(context, subDir)
        if (!dir.exists() && !dir.mkdirs()) {
            throw IOException("Cannot init files directory")
        }
        return dir
    }

    /**
     * 计算文件的 MD5 十六进制串，读取失败时返回 null
     */
    @JvmStatic
    fun getFileMd5(targetFile: File): String? {
        try {
            val stream: InputStream = FileInputStream(targetFile)
            val instance = try {
                MessageDigest.getInstance("MD5")
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException(e)
            }
            try {
                val bs = ByteArray(1024)
                // Reads 1024-byte chunks until read returns -1 or 0 and feeds each chunk into the
                // digest; the stream closes in finally even when a read fails.
                var read = stream.read(bs, 0, 1024)
                while (read > 0) {
                    instance.update(bs, 0, read)
                    read = stream.read(bs, 0, 1024)
                }
            } finally {
                stream.close()
            }
            // Returns the hex form of the digest. Any IOException from opening or reading the
            // file, such as a missing file, is logged and gives null.
            return HexUtils.toHexString(instance.digest())
        } catch (e: IOException) {
            Logs.facade.error("target file is not found, error = %s", e)
            return null
        }
    }

    /**
     * Returns true when the error is one of the three session exception types handled here, and
     * false for anything else so the caller can handle it.
     */
    @JvmStatic
    fun handleSessionError(context: Context, error: Throwable): Boolean {
        when (error) {
            is CcbaSessionException -> {
                ForceInterruptHelper.interruptAll()
                // Every session error calls interruptAll first; only codes 9029 and 9110 also post
                // a sticky ActivityTag event.
                if (error.code == 9029) {
                    StickyEventBus.getInstance().post(ActivityTag("-100001"))
                } else if (error.code == 9110) {
                    StickyEventBus.getInstance().post(ActivityTag("-100002"))
                }
            }
            is CcbaRequest2FAException -> {
                // 需要二次验证，跳转短信验证码页面
                ForceInterruptHelper.interruptAll()
                // The OTP timeout and countdown from the exception are passed as extras to the SMS
                // OTP route.
                val postcard: Postcard = ARouter.getInstance().build("/account/SmsOtpActivity")
                postcard.withLong("ACCOUNT_OTP_TIME_OUT", error.otpTimeOut)
                    .withLong("ACCOUNT_OTP_COUNT_DOWN", error.otpCountDown)
                    .navigation()
            }
            is CcbaForceInterruptException -> {
                // 强制中断
            }
            else -> return false
        }
        return true
    }

}
