/*
 * Gathers static helpers for a trading app, plus an encoder step that turns message characters
 * into length-prefixed, offset codewords. Navigation helpers build a route with ArouterNavigator,
 * attach extras and navigate. Request helpers wrap provider singles in RxJava operators, and only
 * reportNewsAndOpen subscribes itself. Formatting helpers turn prices, amounts, volumes, order
 * statuses and units into text, and GlobalState.config.enabled switches several of them between
 * K/M/B suffixes and resource-labelled units. Lower-level helpers work as groups:
 * createCompactArray, getCompactValue, setCompactValue, mergeBits and findHashIndex run a compact
 * hash table, while computeBreakIndex and findMinimumBreak supply the mode lookahead that encode
 * relies on.
 */
package app.order

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.widget.TextView
import androidx.core.os.bundleOf
import cn.belnorex.graph.helper.PreferenceUtils
import cn.belnorex.logger.Logs
import com.symetor.asia.base.BaseApp
import com.symetor.asia.base.core.AppActivityManager
import com.symetor.asia.market.detail.warrants.MarketRequestHandler
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.helper.RequestCallback
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.net.wrapper.NewsActionHandler
import com.symetor.asia.network.model.information.ReportNewsReq
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.network.model.market.SecurityListInfoItem
import com.symetor.asia.network.model.trade.req.PortfolioQuoteReq
import com.symetor.asia.network.model.trade.resp.OrderInfoDetailItem
import com.symetor.asia.trade.orderstatus.viewmodel.OrderCallbackHandler
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistCallbacks
import com.umeng.message.api.UPushRegisterCallback
import app.callback.CallbackMarker
import app.dispatch.ArouterNavigator
import app.chart.SecurityKey
import com.symetor.asia.middleware.net.AppHttpService
import app.global.GlobalState
import app.handlers.ResponseMapper
import app.hex.NumberFormatUtils
import app.hex.StringUtils
import app.hex.UrlUtils
import app.mapper.RenvoNex
import app.mapper.MarketDataCallback
import app.mapper.ResultHandler
import app.tab.H5Routes
import app.widget.JsonHelper
import io.reactivex.exceptions.ProtocolViolationException
import io.reactivex.internal.operators.single.SingleFlatMap
import kotlin.random.Random
import stock.colors.StockColorUtil
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import java.util.Queue
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs
import kotlin.math.max
import cn.belnorex.graph.R as GraphR

/**
 * Joins three roles in one type: encode supplies the codeword step, the two push registration
 * callbacks are no-ops, and the companion object holds every helper.
 */
class RouteHelper : datamatrix.Encoder, UPushRegisterCallback, CallbackMarker {

    companion object {

        /**
         * Opens the URL in the shared web container route, with no title, collect button or login
         * extras attached.
         */
        @JvmStatic
        fun openWebPage(url: String) {
            ArouterNavigator.getInstance()
            ArouterNavigator.build("/middleware/JockeyActivity").withString("web.url", url).navigation()
        }


        /**
         * Opens the web container with the collect button enabled and the news id and source
         * attached. The title is read from the current top activity's resources, and it becomes an
         * empty string when no activity is on top.
         */
        @JvmStatic
        fun openArticle(source: Int, url: String, newId: String) {
            ArouterNavigator.getInstance()
            ArouterNavigator.build("/middleware/JockeyActivity").withString("web.url", url)
                .withInt("show_collect_button", 1)
                .withString("newId", newId)
                .withInt("newSource", source)
                .withString(
                    "customized_title",
                    AppActivityManager.instance.topActivity?.getString(R.string.resource_text_article)
                        ?: ""
                )
                .navigation()
        }

        /**
         * Passes url and title straight through as extras, nulls included, and leaves it to the
         * target screen to handle missing values.
         */
        @JvmStatic
        fun openWebPageWithTitle(url: String?, title: String?) {
            ArouterNavigator.getInstance()
            ArouterNavigator.build("/middleware/JockeyActivity")
                .withString("web.url", url)
                .withString("customized_title", title)
                .navigation()
        }

        /**
         * Sends the security identity and the chart type to the landscape chart screen without a
         * Context, so navigation starts from the navigator's own context.
         */
        @JvmStatic
        fun openLandscapeTechnique(
            marketCode: String,
            stockName: String,
            stockCode: String,
            stockType: String,
            graphType: Int
        ) {
            ArouterNavigator.getInstance()
            ArouterNavigator.build("/market/LandscapeTechniqueActivity")
                .withString("market_code", marketCode)
                .withString("stock_name", stockName)
                .withString("stock_code", stockCode)
                .withString("stock_type", stockType)
                .withInt("graph_type", graphType)
                .navigation()
        }



        /**
         * Uses navigation(context), so the PDF screen is started from the caller's context, and
         * the nullable colour and subtitle extras are forwarded as they are.
         */
        @JvmStatic
        fun openPdf(
            context: Context,
            pdfUrl: String,
            mainTitle: String,
            color: String?,
            subTitle: String?,
            subColor: String?
        ) {
            ArouterNavigator.getInstance()
            ArouterNavigator.build("/middleware/PdfiumActivity")
                .withString("pdf_url", pdfUrl)
                .withString("pdf_name", mainTitle)
                .withString("color", color)
                .withString("subTitle", subTitle)
                .withString("subColor", subColor)
                .navigation(context)
        }


        /**
         * Tests the flag bits in a fixed order, 2 then 4 then 8, and only the first bit that is
         * set opens the protocol screen. The matched bit goes out as ACCOUNT_SMS_OTP_TYPE, while
         * the whole flags value goes out as ACCOUNT_SMS_OTP.
         */
        @JvmStatic
        fun openProtocolPage(flags: Int): Boolean {
            // For example, flags = 6 has both bit 2 and bit 4 set. This branch wins, so the type
            // extra is 2, ACCOUNT_SMS_OTP is 6, and the method returns true at once.
            if ((flags and 2) == 2) {
                ArouterNavigator.getInstance()
                ArouterNavigator.build("/account/ProtocolActivity")
                    .withString(
                        "web.url",
                        StringUtils.toStringOrEmpty(ServerConfig.getCurrent().helpUrl)
                    )
                    .withInt(
                        "ACCOUNT_SMS_OTP_TYPE", 2
                    ).withInt("ACCOUNT_SMS_OTP", flags).navigation()
                return true
            }
            if ((flags and 4) == 4) {
                ArouterNavigator.getInstance()
                val postcard = ArouterNavigator.build("/account/ProtocolActivity")
                // The biometrics URL is used only when both the agreement object and its URL are
                // non-null. Otherwise an empty string is sent as web.url.
                val config = ServerConfig.getCurrent()
                postcard
                    .withString(
                        "web.url",
                        if (config.agreement != null && config.agreement!!.biometricsUrl != null) config.agreement!!.biometricsUrl else ""
                    )
                    .withInt(
                        "ACCOUNT_SMS_OTP_TYPE",
                        4
                    )
                    .withInt("ACCOUNT_SMS_OTP", flags).navigation()
                return true
            }
            // This branch is reached only when bits 2 and 4 are both clear. Its URL comes from the
            // account provider rather than from server config.
            if ((flags and 8) == 8) {
                ArouterNavigator.getInstance()
                val postcard = ArouterNavigator.build("/account/ProtocolActivity")
                postcard
                    .withString(
                        "web.url",
                        AccountManager.getInstance().accountProvider.getAgreementUrl()
                    )
                    .withInt(
                        "ACCOUNT_SMS_OTP_TYPE",
                        8
                    )
                    .withInt("ACCOUNT_SMS_OTP", flags).navigation()
                return true
            }
            // Returned when none of bits 2, 4 or 8 is set, for example flags = 1 or 16. Nothing is
            // opened, and the caller can use false to choose another path.
            return false
        }

        /**
         * Open react native page
         * @param moduleName react native page name
         * @param params react native page params
         * @param isNeedLogin need login or not
         */
        @JvmStatic
        fun openReactNativePage(
            moduleName: String,
            params: Bundle? = null,
            isNeedLogin: Boolean = true
        ) {
            // Despite the method name, the target is the web container. H5Routes.buildH5Url turns
            // the module name and optional bundle into a URL, the general login requirement
            // follows isNeedLogin (true by default), and the other login flag is always false.
            Logs.info("navigate to react native page $moduleName")
            ArouterNavigator.getInstance()
            ArouterNavigator.build("/middleware/JockeyActivity")
                .withString(
                    "web.url",
                    H5Routes.buildH5Url(moduleName, params)
                )
                .withBoolean(
                    "need_to_login",
                    isNeedLogin
                )
                .withBoolean("need_to_ccba_login", false).navigation()
        }

        /**
         * Chooses the target screen by security type. The index branch navigates without a
         * Context, while the stock branch uses navigation(context).
         */
        @JvmStatic
        fun openStockPage(
            context: Context,
            marketCode: String,
            stockName: String, stockCode: String, stockType: String
        ) {
            // For example, a type that MarketUtils.isTypeTwo accepts goes to the index screen.
            // Every other type, including one the check rejects, goes to the stock detail screen.
            if (MarketUtils.isTypeTwo(stockType)) {

                ArouterNavigator.getInstance()
                ArouterNavigator.build("/market/MarketIndexActivity")
                    .withString("market_code", marketCode)
                    .withString("stock_name", stockName)
                    .withString("stock_code", stockCode)
                    .withString("stock_type", stockType)
                    .navigation()

            } else {

                ArouterNavigator.getInstance()
                ArouterNavigator.build("/market/MarketStockActivity")
                    .withString("market_code", marketCode)
                    .withString("stock_name", stockName)
                    .withString("stock_code", stockCode)
                    .withString("stock_type", stockType)
                    .navigation(context)

            }
        }

        /**
         * Delegates to openReactNativePage with default login, so the reminder page asks for
         * login. The three identifiers travel inside the bundle under camel-case keys.
         */
        @JvmStatic
        fun openStockPriceReminder(marketCode: String, stockCode: String, stockName: String) {
            openReactNativePage(
                "StockPriceReminder",
                bundleOf(
                    "marketCode" to marketCode,
                    "stockCode" to stockCode,
                    "stockName" to stockName
                )
            )
        }

        /**
         * Opens the trade screen on its place-order tab. The security fields are serialized to a
         * single JSON string in PARAMS, and a second login step is requested through
         * need_to_ccba_login.
         */
        @JvmStatic
        fun openPlaceOrder(
            context: Context,
            marketCode: String,
            stockCode: String,
            stockName: String, stockType: String
        ) {

            // Uses a map of four string keys, so the JSON object has exactly these fields, and the
            // receiver must parse PARAMS with the same key names.
            val params = mapOf(
                "marketCode" to marketCode,
                "stockCode" to stockCode,
                "stockName" to stockName, "stockType" to stockType)
            ArouterNavigator.getInstance()
            ArouterNavigator.build("/trade/TradeActivity")
                .withString("TAB_NAME", "placeOrder")
                .withString("PARAMS", JsonHelper.gson.toJson(params))
                .withBoolean("need_to_ccba_login", true)
                .navigation(context)
        }

        /**
         * Declared to return Nothing, so callers can use it in expression position. It always
         * throws IllegalArgumentException after formatting the character's code point as four hex
         * digits.
         */
        @JvmStatic
        fun throwIllegalCharacter(ch: Char): Nothing {
            val hexValue = Integer.toHexString(ch.code)
            // Pads the lowercase hex to four digits. For example, 'é' has code 0xe9, which pads to
            // "00e9", giving the message "Illegal character: é (0x00e9)". A Char code is at most
            // 0xffff, so the substring length never goes negative.
            val message = "Illegal character: " + ch + " (0x" + "0000".substring(0, 4 - hexValue.length) + hexValue + ")"
            throw IllegalArgumentException(message)
        }

        /**
         * Treats exactly the five status codes "2", "3", "4", "200" and "208" as accepted. Any
         * other string, including an empty one, returns false.
         */
        @JvmStatic
        fun isAcceptedStatus(orderStatus: String): Boolean = when (orderStatus) {
            "200", "208" -> true
            "2",
            "3",
            "4" -> true
            else -> false
        }

        /**
         * An order can be changed only if its status is accepted and its type is one of six codes,
         * "SLS" included. A null orderType falls to else and gives false, and orderNo is used only
         * in the log line.
         */
        @JvmStatic
        fun isChangeOrderValid(orderNo: String?, orderStatus: String, orderType: String?): Boolean {
            var isChange = isAcceptedStatus(orderStatus)
            isChange = isChange && when (orderType) {
                "ALO", "LMT", "SLS", "DAY", "SLO", "ELO" -> true
                else -> false
            }
            Logs.info("order number = $orderNo, isChangeOrder = $isChange")
            return isChange
        }

        /**
         * Matches isChangeOrderValid except that "SLS" is left out of the type list. For example,
         * status "2" with type "SLS" gives true there but false here.
         */
        @JvmStatic
        fun isChangeOrderFlag(orderNo: String?, orderStatus: String, orderType: String?): Boolean {
            var isChange = isAcceptedStatus(orderStatus)
            isChange = isChange && when (orderType) {
                "ALO", "LMT", "DAY", "SLO", "ELO" -> true
                else -> false
            }
            Logs.info("order number = $orderNo, isChangeOrder = $isChange")
            return isChange
        }

        @JvmStatic
        fun isDigit(ch: Char) = ch in '0'..'9'

        /**
         * Declared inside the companion, so it is an extension on String? that resolves only where
         * companion members are in scope. It is true for null or a zero-length string, and a
         * whitespace-only string gives false.
         */
        @JvmStatic
        fun String?.isNullOrEmpty(): Boolean = this == null || this.isEmpty()

        /**
         * Covers the code points 0x80 through 0xFF. computeBreakIndex uses it to charge a higher
         * cost for these characters.
         */
        @JvmStatic
        fun isExtendedAscii(ch: Char) = ch in '\u0080'..'\u00ff'

        /**
         * Math.getExponent returns 1024 for NaN and the infinities, and at most 1023 for every
         * finite value, zero and subnormals included, so this is true only for finite doubles.
         */
        @JvmStatic
        fun isFiniteDouble(value: Double) = Math.getExponent(value) <= 1023

        /**
         * Returns false for a null key, or a key with an empty or null type or market code. Only
         * the three listed type codes go on to the market check, so every other type is false
         * whatever the market.
         */
        @JvmStatic
        fun isCashProduct(securityKey: SecurityKey?): Boolean {
            if (securityKey == null) return false

            val marketCode = securityKey.marketCode
            val securityType = securityKey.securityType
            return if (securityType == null || securityType.length == 0 || marketCode == null || marketCode.length == 0) {
                false
            } else when (securityType) {
                "070101",
                "070102",
                "070103"
                -> PreferenceUtils.isBit28Set(marketCode)
                else -> false
            }
        }

        /**
         * The set is carriage return, '*', '>', space, digits and uppercase ASCII letters.
         * computeBreakIndex charges the lowest cost at index 3 for these characters and uses the
         * same set when scanning ahead.
         */
        @JvmStatic
        fun isSimpleChar(ch: Char) =
            ch == '\r' || ch == '*' || ch == '>' || ch == ' ' || ch in '0'..'9' || ch in 'A'..'Z'

        /**
         * Joins two JDK predicates: isWhitespace covers controls such as tab, and isSpaceChar
         * covers Unicode space separators such as the no-break space, so a character matching
         * either one counts.
         */
        @JvmStatic
        fun isWhitespaceChar(ch: Char) =
            Character.isWhitespace(ch) || Character.isSpaceChar(ch)

        /**
         * 从 startPos 起预读字符，返回应切换到的编码模式
         */
        @JvmStatic
        fun computeBreakIndex(input: CharSequence, startPos: Int, mode: Int): Int {
            // Returns one of six mode indices 0 to 5 by keeping a running fractional cost for each
            // mode over the characters from startPos. It returns at once when a mode clearly wins
            // after at least four characters, or when input ends. If startPos is already at or
            // past the end, the mode passed in is returned unchanged.
            if (startPos >= input.length) return mode
            val charCounts: FloatArray
            // Index 0 starts at zero cost and the others carry a switching penalty, with index 5
            // set higher at 1.25.
            if (mode == 0) {
                charCounts = floatArrayOf(0f, 1f, 1f, 1f, 1f, 1.25f)
            } else {
                charCounts = floatArrayOf(1f, 2f, 2f, 2f, 2f, 2.25f)
                // The current mode starts at zero while the others pay 2, or 2.25 for index 5. For
                // example, encode passes mode 5, so its starting costs are [1, 2, 2, 2, 2, 0].
                charCounts[mode] = 0.0f
            }
            var charsProcessed = 0
            while (true) {
                // 读到末尾时按最小代价选择模式
                if (startPos + charsProcessed == input.length) {
                    // At end of input, costs are rounded up by findMinimumBreak. A tie that
                    // includes index 0 returns 0. A single winner is checked in the order 5, 4, 2,
                    // 3, and anything else, such as a tie between 1 and 2, falls back to 1.
                    val mins = ByteArray(6)
                    val charCountsInt = IntArray(6)
                    val min = findMinimumBreak(charCounts, charCountsInt, mins)
                    var argminCount = 0
                    for (joinCount in 0 until 6) {
                        argminCount += mins[joinCount]
                    }
                    if (charCountsInt[0] == min) {
                        return 0
                    }
                    if (argminCount == 1 && mins[5] > 0) {
                        return 5
                    }
                    if (argminCount == 1 && mins[4] > 0) {
                        return 4
                    }
                    if (argminCount == 1 && mins[2] > 0) {
                        return 2
                    }
                    if (argminCount == 1 && mins[3] > 0) {
                        return 3
                    }
                    return 1
                }
                val ch = input[startPos + charsProcessed]
                charsProcessed++
                if (isDigit(ch)) {
                    // Digits cost half a unit at index 0, so two digits make one whole unit.
                    charCounts[0] += 0.5f
                } else if (isExtendedAscii(ch)) {
                    // A non-digit first rounds any half-unit left by an odd digit up to a whole
                    // unit. For example, the cost after "1" is 0.5, and adding "x" rounds it to 1
                    // and adds 1, giving 2.
                    charCounts[0] = Math.ceil(charCounts[0].toDouble()).toFloat()
                    charCounts[0] += 2.0f
                } else {
                    charCounts[0] = Math.ceil(charCounts[0].toDouble()).toFloat()
                    charCounts[0] += 1.0f
                }
                // Index 1 favours space, digits and uppercase ASCII at two-thirds of a unit each,
                // and charges 2⅔ for extended characters and 1⅓ for everything else.
                if (ch == ' ' || ch in '0'..'9' || ch in 'A'..'Z') {
                    charCounts[1] += 0.6666667f
                } else if (isExtendedAscii(ch)) {
                    charCounts[1] += 2.6666667f
                } else {
                    charCounts[1] += 1.3333334f
                }
                // Mirrors index 1 but favours lowercase letters, so "abc" is cheap here and
                // expensive at index 1.
                if (ch == ' ' || ch in '0'..'9' || ch in 'a'..'z') {
                    charCounts[2] += 0.6666667f
                } else if (isExtendedAscii(ch)) {
                    charCounts[2] += 2.6666667f
                } else {
                    charCounts[2] += 1.3333334f
                }
                // Index 3 is cheap only for isSimpleChar characters. Every other character costs
                // 3⅓, or 4⅓ if it is extended.
                if (isSimpleChar(ch)) {
                    charCounts[3] += 0.6666667f
                } else if (isExtendedAscii(ch)) {
                    charCounts[3] += 4.3333335f
                } else {
                    charCounts[3] += 3.3333333f
                }
                // Index 4 charges three quarters for the printable range from space through '^',
                // which excludes lowercase letters and the characters above '^'.
                if (ch in ' '..'^') {
                    charCounts[4] += 0.75f
                } else if (isExtendedAscii(ch)) {
                    charCounts[4] += 4.25f
                } else {
                    charCounts[4] += 3.25f
                }
                // Index 5 costs exactly one unit per character, whatever the character is.
                charCounts[5] += 1.0f
                // No decision is made until four characters have been read, so the loop can go on
                // to end of input and the branch above then decides.
                if (charsProcessed < 4) continue
                val charCountsInt = IntArray(6)
                val mins = ByteArray(6)
                // Worked example: for "1234…" from mode 0, the costs after four characters are [2,
                // 3.67, 3.67, 3.67, 4, 5.25]. Rounding up gives [2, 4, 4, 4, 4, 6], so index 0 is
                // strictly lowest and the next check returns 0.
                findMinimumBreak(charCounts, charCountsInt, mins)
                var argminCount = 0
                for (joinCount in 0 until 6) {
                    argminCount += mins[joinCount]
                }

                // Index 0 wins here only if it is strictly below all five others, and a tie lets
                // the later checks decide.
                if (charCountsInt[0] < charCountsInt[5] && charCountsInt[0] < charCountsInt[1] && charCountsInt[0] < charCountsInt[2] && charCountsInt[0] < charCountsInt[3] && charCountsInt[0] < charCountsInt[4]) {
                    return 0
                }
                // Index 5 wins as soon as its rounded cost drops below index 0. This check runs
                // before the minimum counts are looked at.
                if (charCountsInt[5] < charCountsInt[0]) return 5

                // When the minimum sits only at index 0, index 5, or both, and none of indices 1
                // to 4, index 5 is chosen.
                if (mins[1] + mins[2] + mins[3] + mins[4] == 0) {
                    return 5
                }
                // A sole minimum at index 4, 2 or 3 returns that index. Index 1 is not taken on a
                // bare minimum and must pass the margin test below.
                if (argminCount == 1 && mins[4] > 0) {
                    return 4
                }
                if (argminCount == 1 && mins[2] > 0) {
                    return 2
                }
                if (argminCount == 1 && mins[3] > 0) {
                    return 3
                }
                // Index 1 needs a lead of more than one unit over indices 0, 5, 4 and 2. If it is
                // also below index 3 it wins. If it ties index 3, the text ahead breaks the tie.
                // If neither holds, reading goes on.
                if (charCountsInt[1] + 1 < charCountsInt[0] && charCountsInt[1] + 1 < charCountsInt[5] && charCountsInt[1] + 1 < charCountsInt[4] && charCountsInt[1] + 1 < charCountsInt[2]) {
                    if (charCountsInt[1] < charCountsInt[3]) return 1
                    if (charCountsInt[1] == charCountsInt[3]) {
                        // Scans from one past the current position. The first '\r', '*' or '>'
                        // picks 3, the first character outside isSimpleChar picks 1, and reaching
                        // the end picks 1.
                        var j = startPos + charsProcessed + 1
                        while (j < input.length) {
                            val bullet = input[j]
                            if (bullet == '\r' || bullet == '*' || bullet == '>') return 3
                            if (!isSimpleChar(bullet)) return 1
                            j++
                        }
                        return 1
                    }
                }
            }
        }

        /**
         * Takes the bits of y where mask is set and the bits of x elsewhere. For example, x =
         * 1100, y = 0011 and mask = 0101 give 1000 | 0001 = 1001. findHashIndex relies on this to
         * replace the link part of a next entry while keeping its hash prefix.
         */
        @JvmStatic
        fun mergeBits(x: Int, y: Int, mask: Int): Int {
            return x and mask.inv() or (y and mask)
        }

        /**
         * Small values get four times their successor and larger ones twice. For example, v = 10
         * gives 11 × 4 = 44, while v = 40 gives 41 × 2 = 82.
         */
        @JvmStatic
        fun capacityFor(v: Int): Int = (v + 1) * (if (v < 32) 4 else 2)


        /**
         * Turns an inclusive IntRange into Random's exclusive upper bound. When last is
         * Int.MAX_VALUE, last + 1 would overflow, so the range is shifted down by one and the
         * result shifted back up. For example, 5..Int.MAX_VALUE draws nextInt(4, MAX) and adds 1.
         */
        @JvmStatic
        fun Random.Default.randomIntInRange(range: IntRange): Int {
            if (range.isEmpty()) throw IllegalArgumentException("Cannot get random in empty range: " + range)
            if (range.last < Int.MAX_VALUE) {
                return nextInt(range.first, range.last + 1)
            } else {
                // Only the full Int range is left for the else branch, and there plain nextInt()
                // already covers every value.
                if (range.first > Int.MIN_VALUE) return nextInt(range.first - 1, range.last) + 1
                else return nextInt()
            }
        }


        /**
         * Closes other and decides where a close failure goes. With no main exception, the close
         * error is returned to the caller. With a main exception, the close error is added to it
         * as suppressed and null is returned. A null resource returns null without doing anything.
         */
        @JvmStatic
        fun closeWithSuppressed(mainException: Throwable?, other: AutoCloseable?): Throwable? {
            var closeError: Throwable? = null
            if (other == null) {
                return null
            } else if (mainException == null) {
                try {
                    other.close()
                } catch (closeException: Throwable) {
                    closeError = closeException
                }
            } else {
                try {
                    other.close()
                } catch (closeException: Throwable) {
                    mainException.addSuppressed(closeException)
                }
            }
            return closeError
        }

        /**
         * Shows "--" for null or an empty string. Whitespace-only text is returned unchanged.
         */
        @JvmStatic
        fun displayOrDash(value: String?): CharSequence = if (value != null && value.length != 0) value else "--"

        /**
         * Drains queued items to the subscriber against a request count. The sign bit of n and of
         * state acts as a flag, and the low 63 bits hold the count. It returns true once the drain
         * has ended, by cancellation or by onComplete, and false when all emitted items have been
         * deducted from state and nothing more is requested.
         */
        @JvmStatic
        fun LongAdder_drain(
            n: Long,
            a: org.reactivestreams.Subscriber<Any?>,
            queue: Queue<Any?>,
            state: AtomicLong,
            cancelled: io.reactivex.functions.BooleanSupplier
        ): Boolean {
            var n = n
            // e keeps only the flag bit of n at first, and it then counts emissions up until it
            // equals n.
            var e = n and Long.MIN_VALUE
            while (true) {
                while (e != n) {

                    var b: Boolean
                    // A non-fatal exception from the cancellation check is treated as cancelled,
                    // while fatal errors are rethrown by rethrowFatal.
                    try {
                        b = cancelled.asBoolean
                    } catch (ex: Throwable) {
                        rethrowFatal(ex)
                        b = true
                    }
                    if (b) return true

                    val v = queue.poll()

                    // A null poll means the queue is exhausted, so the subscriber is completed
                    // inside the emission loop.
                    if (v == null) {
                        a.onComplete()
                        return true
                    }

                    a.onNext(v)

                    e++
                }
                var b: Boolean
                try {
                    b = cancelled.asBoolean
                } catch (ex: Throwable) {
                    rethrowFatal(ex)
                    b = true
                }
                if (b) return true

                // After catching up with the requested amount, an empty queue completes the
                // subscriber instead of waiting for more demand.
                if (queue.isEmpty()) {
                    a.onComplete()
                    return true
                }

                // If state has not changed, the emitted count is deducted atomically. A zero
                // remainder stops the drain, and a nonzero remainder restarts e at the flag bit
                // for another round. If state has changed, the new n is used directly.
                n = state.get()

                if (n == e) {
                    n = state.addAndGet(-(e and Long.MAX_VALUE))
                    if ((n and Long.MAX_VALUE) == 0L) {
                        return false
                    }
                    e = n and Long.MIN_VALUE
                }
            }
        }

        /**
         * Compares length bytes starting at each offset. A length of 0 returns true, and an offset
         * plus length past either array's end raises an index exception rather than returning
         * false.
         */
        @JvmStatic
        fun regionEquals(
            thisOffset: Int,
            otherOffset: Int,
            length: Int,
            bytes: ByteArray,
            other: ByteArray,
        ): Boolean {
            for (i in 0 until length) {
                if (bytes[i + thisOffset] != other[i + otherOffset]) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun openSecurityInfo(
            info: SecurityListInfoItem,
            securityCode: String?,
            marketCode: String?,
            securityType: String?,
            securityName: String?
        ) {
            // These items open as an article whose URL is the server base URL with the item id
            // added as the id query parameter. With no base URL the article opens with an empty
            // URL. Source 3 is passed in both article branches.
            if (info.isZhiTongNews()) {
                val params: MutableMap<String, String> = HashMap()
                params["id"] = info.id
                val baseUrl = ServerConfig.getCurrent().baseUrl
                val url = if (baseUrl != null) UrlUtils.appendQueryParams(baseUrl, params) else ""
                openArticle(3, url, info.id)
                return
            }

            // With no link, the item opens in the in-app detail screen together with a
            // SecurityBasicInfo built from the four caller-supplied fields, any of which may be
            // null.
            if (TextUtils.isEmpty(info.link)) {
                ArouterNavigator.getInstance()
                val postcard = ArouterNavigator.build("/market/InfoListDetailActivity")
                    .withInt("infoType", 1)
                    .withSerializable("itemInfo", info)
                val builder = SecurityBasicInfo.newBuilder()
                builder.securityCode(securityCode)
                builder.marketCode(marketCode)
                builder.securityType(securityType)
                builder.securityName(securityName)
                postcard.withSerializable("basicInfo", builder.build()).navigation()
            } else {
                openArticle(3, info.link, info.id)
            }
        }

        @JvmStatic
        fun emptyRangeMessage(first: Number, last: Number): String {
            return "Random range is empty: [" + first + ", " + last + ")."
        }


        /**
         * Sends a read report only when the user is logged in, without waiting for it. The article
         * then opens with source 1 in every case, logged in or not.
         */
        @JvmStatic
        fun reportNewsAndOpen(newsId: String, url: String) {
            if (AccountManager.getInstance().accountProvider.isLoggedIn()) {
                val req =
                    ReportNewsReq()
                req.setUin(AccountManager.getInstance().accountProvider.getUserId())
                req.setSource()
                req.setNewsId(newsId)
                req.setDevice(
                    AppHttpService.INSTANCE.serviceConfig.getDeviceInfo()
                )

                val observed = ApiProviders.getInformationProvider()
                    .reportNews(
                        req.query
                    )
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                // ResponseMapper turns the raw response into a second single. The hooks are then
                // wrapped from the inside out: subscribe, then error, then success.
                val mapped = SingleFlatMap(observed, ResponseMapper(2))
                // subscribe() is called with no consumer, so results and errors reach only the
                // attached hook handlers.
                io.reactivex.internal.operators.single.SingleDoOnSuccess(
                    io.reactivex.internal.operators.single.SingleDoOnError(
                        io.reactivex.internal.operators.single.SingleDoOnSubscribe(mapped, RequestCallback(newsId, 4)),
                        NewsActionHandler(newsId, 4)
                    ),
                    MarketRequestHandler(25)
                ).subscribe()
            }


            openArticle(1, url, newsId)
        }

        /**
         * Throws a NullPointerException carrying the caller's message when lhs is null, and
         * otherwise returns without doing anything.
         */
        @JvmStatic
        fun requireNonNull(lhs: Any?, message: String) {
            if (lhs == null) {
                throw NullPointerException(message)
            }
        }


        /**
         * Returns the request unsubscribed, so nothing is sent until a caller subscribes.
         * ResultHandler is the outermost hook and receives the type and market code when a
         * subscription starts.
         */
        @JvmStatic
        fun fetchMarginStock(type: Int, marketCode: String) =
            io.reactivex.internal.operators.single.SingleDoOnSubscribe(
                io.reactivex.internal.operators.single.SingleDoOnSuccess(
                    io.reactivex.internal.operators.single.SingleDoOnError(
                        SingleFlatMap(
                            ApiProviders.marketProvider.getMarginStock(marketCode, type)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()),
                            ResponseMapper(2)
                        ),
                        MarketDataCallback(12)
                    ),
                    RenvoNex(6)
                ),
                ResultHandler(type, 0, marketCode)
            )

        /**
         * Rejects a negative offset or count with one test, because OR-ing two ints is negative if
         * either one is negative. Using size - offset < byteCount avoids overflowing offset +
         * byteCount. For example, size 10, offset 4 and count 7 gives 6 < 7 and throws.
         */
        @JvmStatic
        fun checkBounds(size: Long, offset: Long, byteCount: Long) {
            if ((offset or byteCount) < 0 || offset > size || size - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
            }
        }

        /**
         * Returns an unsubscribed single with subscribe, success and error hooks attached, and the
         * caller must subscribe to send the request.
         */
        @JvmStatic
        fun fetchPortfolioQuote(list: ArrayList<*>, isWindowShow: Boolean): io.reactivex.internal.operators.single.SingleDoOnError<*> {
            // The list is cast unchecked to MutableList<String>, so non-string elements fail only
            // where they are used. The second argument is "1" when isWindowShow is set, and the
            // third is "0" when the second login state is active, otherwise "1".
            val observed = ApiProviders.tradeProvider.getPortfolioQuote(
                PortfolioQuoteReq(list as MutableList<String>), if (isWindowShow) "1" else "0",
                if (AccountManager.getInstance().accountProvider.isCcbaLogin()) "0" else "1"
            )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            val mapped = SingleFlatMap(observed, ResponseMapper(2))
            return io.reactivex.internal.operators.single.SingleDoOnError(
                io.reactivex.internal.operators.single.SingleDoOnSuccess(
                    io.reactivex.internal.operators.single.SingleDoOnSubscribe(mapped, OrderCallbackHandler(18)),
                    WatchlistCallbacks(17)
                ),
                com.umeng.commonsdk.RequestLogCallbacks(16)
            )
        }

        /**
         * Accepts radix values from 2 through 36 inclusive. 37 and above, or below 2, throw with
         * the valid range in the message.
         */
        @JvmStatic
        fun checkRadix(radix: Int) {
            if (radix < 2 || radix >= 37) {
                throw IllegalArgumentException("radix $radix was not in valid range " + IntRange(2, 36))
            }
        }

        /**
         * Finds, unlinks and returns the index of a key entry in a compact hash table, or -1 if
         * there is none. The table slots and the low mask bits of next[] hold 1-based entry
         * indices, where 0 means empty or end of chain. The bits above the mask keep a hash
         * prefix, and mask must equal the table size minus one.
         */
        @JvmStatic
        fun findHashIndex(
            lhs: Any?,
            rhs: Any?,
            mask: Int,
            hashTable: Any?,
            next: IntArray,
            data: Array<Any?>,
            value: Array<Any?>?
        ): Int {
            val hash = app.util.CommonUtils.hashOf(lhs)
            val slot = hash and mask
            var hashIndex = getCompactValue(slot, hashTable)
            // A zero slot means no chain exists for this hash, so the key is absent.
            if (hashIndex == 0) return -1
            // The prefix check rejects most non-matching entries before equals is called on the
            // key.
            val hashPrefix = hash and mask.inv()
            var lastHashIndex = -1
            do {
                val nextHashIndex = hashIndex - 1
                val entryNext = next[nextHashIndex]
                // When value is null, only keys are compared. Otherwise the stored value at the
                // same index must also be equal.
                if ((entryNext and mask.inv()) == hashPrefix && safeEquals(lhs, data[nextHashIndex]) &&
                    (value == null || safeEquals(rhs, value[nextHashIndex]))
                ) {
                    val nextIndex = entryNext and mask
                    // A matching head is removed by pointing the table slot at its successor. A
                    // matching later entry is removed by rewriting the predecessor's link bits
                    // with mergeBits, so the predecessor keeps its own hash prefix.
                    if (lastHashIndex == -1) {
                        setCompactValue(slot, nextIndex, hashTable)
                    } else {
                        next[lastHashIndex] = mergeBits(next[lastHashIndex], nextIndex, mask)
                    }
                    return nextHashIndex
                }
                val nextIndex = entryNext and mask
                // Link bits of 0 end the chain without a match.
                if (nextIndex == 0) return -1
                lastHashIndex = nextHashIndex
                hashIndex = nextIndex
            } while (true)
        }

        /**
         * Orders null before any value and treats two nulls, or the same reference, as equal.
         * Otherwise natural order applies.
         */
        @JvmStatic
        fun <T : Comparable<T>> compareNullable(left: T?, right: T?): Int = when {
            left === right -> 0
            left == null -> -1
            right == null -> 1
            else -> left.compareTo(right)
        }

        /**
         * Passes the error to RxJavaPlugins.onError instead of throwing it, so the caller carries
         * on and the global error handler decides what happens.
         */
        @JvmStatic
        fun reportMultipleSubscription(clazz: Class<*>) {
            val name = clazz.name
            io.reactivex.plugins.RxJavaPlugins.onError(
                ProtocolViolationException(
                    "It is not allowed to subscribe with a(n) "
                            + name
                            + " multiple times. Please create a fresh instance of "
                            + name
                            + " and subscribe that to the target source instead."
                )
            )
        }

        /**
         * Builds one OrderItem per raw element, in order, with every missing field turned into an
         * empty string or "0.000". The same orderNo and account are attached to every item.
         */
        @JvmStatic
        fun mapOrderItems(
            orderNo: String?,
            rawList: List<*>,
            tradeAccountBean: TradeAccountBean?
        ): ArrayList<OrderItem> {
            val temp = ArrayList<OrderItem>()
            for (orderItemDetail in rawList) {
                // The cast allows null but not other types, so a null element gives an item made
                // entirely of defaults, while a foreign element throws ClassCastException.
                val bean = orderItemDetail as OrderInfoDetailItem?
                val doY = bean?.doY ?: ""
                val doM = bean?.doM ?: ""
                val doD = bean?.doD ?: ""
                val doH = bean?.doH ?: ""
                val doMin = bean?.doMin ?: ""
                val doStockCode = bean?.doStockCode ?: ""
                val doStockName = bean?.doStockName ?: ""
                val doBuySell = bean?.doBuySell ?: ""
                // The price fields go through formatDecimal with three decimals and "0.000" as the
                // fallback, and "0.000" is also used if formatDecimal returns null.
                val doPrice = NumberFormatUtils.formatDecimal(3, bean?.doPrice, "0.000") ?: "0.000"
                val doQuantity = bean?.doQuantity ?: ""
                val doFQuantity = bean?.doFQuantity ?: ""
                val doTOValue = bean?.doTOValue ?: ""
                val doType = bean?.doType ?: ""
                val doTerm = bean?.doTerm ?: ""
                val doStatus = bean?.doStatus ?: ""
                val doRefNum = bean?.doRefNum ?: ""
                val doCCY = bean?.doCCY ?: ""
                val doMkt = bean?.doMkt ?: ""
                val doIdx = bean?.doIdx ?: ""
                val doStopLossPrice = NumberFormatUtils.formatDecimal(3, bean?.doStopLossPrice, "0.000") ?: "0.000"
                val doExpiryDate = bean?.doExpiryDate ?: ""
                // The execution price and fill quantity keep only the text before the first '|'.
                // For example, "12.5|13.0" becomes "12.5" before formatting, and a value with no
                // '|' is kept whole.
                val doExPrice = NumberFormatUtils.formatDecimal(3, (bean?.doExPrice ?: "").substringBefore("|"), "0.000") ?: "0.000"
                val doExPrFillQty = (bean?.doExPrFillQty ?: "").substringBefore("|")
                val doSubTotalFillQty = bean?.doSubTotalFillQty ?: ""
                val doAvgExPrice = NumberFormatUtils.formatDecimal(3, bean?.doAvgExPrice, "0.000") ?: "0.000"
                temp.add(
                    OrderItem(
                        doY,
                        doM,
                        doD,
                        doH,
                        doMin,
                        doStockCode,
                        doStockName,
                        doBuySell,
                        doPrice,
                        doQuantity,
                        doFQuantity,
                        doTOValue,
                        doType,
                        doTerm,
                        doStatus,
                        doRefNum,
                        doCCY,
                        doMkt,
                        doIdx,
                        doStopLossPrice,
                        doExpiryDate,
                        doExPrice,
                        doExPrFillQty,
                        doSubTotalFillQty,
                        doAvgExPrice,
                        orderNo ?: "",
                        tradeAccountBean
                    )
                )
            }
            return temp
        }

        /**
         * Nulls entries from from inclusive to to exclusive. from ≥ to does nothing, and indices
         * out of bounds throw.
         */
        @JvmStatic
        fun clearRange(from: Int, to: Int, references: Array<Any?>) {
            for (i in from until to) {
                references[i] = null
            }
        }

        /**
         * Reaches Kotlin's internal Result.Failure by suppressing the visibility errors, wrapping
         * the exception so that throwOnFailure can later recognise and rethrow it.
         */
        @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
        @JvmStatic
        internal fun createFailure(exception: Throwable): Result.Failure =
            Result.Failure(exception)


        /**
         * Set text color with resource id
         * @param resId color resource id
         */
        @JvmStatic
        fun TextView.setTextColorRes(resId: Int) {
            // Resolves the colour resource to an ARGB int through the view's own context before
            // applying it.
            val color = context.resources.getColor(resId)
            setTextColor(color)
        }

        /**
         * Chooses the smallest element type that can hold slot values up to size. Sizes up to 256
         * use bytes, up to 65536 use shorts, and larger sizes use ints. For example, size 1024
         * gives a ShortArray, and a non-power-of-two such as 100 fails the require.
         */
        @JvmStatic
        fun createCompactArray(size: Int): Any {
            require(size >= 2 && size <= 1073741824 && Integer.highestOneBit(size) == size)  {
            "must be power of 2 between 2^1 and 2^30: $size" }
            if (size <= 1 shl Byte.SIZE_BITS) {
                return ByteArray(size)
            }
            if (size <= 1 shl Short.SIZE_BITS) {
                return ShortArray(size)
            }
            return IntArray(size)
        }

        /**
         * Set text size with resource id
         * @param resId dimension resource id
         */
        @JvmStatic
        fun TextView.setTextSizeRes(resId: Int) {
            // getDimension already returns pixels, so the size is applied in PX to avoid scaling
            // it a second time.
            val sizeInPX: Float = context.resources.getDimension(resId)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPX)
        }

        /**
         * True for the same reference, for both null, or when left.equals(right). A null left with
         * a non-null right is false.
         */
        @JvmStatic
        fun safeEquals(left: Any?, right: Any?): Boolean {
            return left === right || (left != null && left.equals(right))
        }

        /**
         * Get all queries from this uri
         * @return the query key/value map
         */
        @JvmStatic
        fun Uri.parseQueryParams(): Map<String, String> {
            // Parses the encoded query into a read-only, insertion-ordered map of decoded names
            // and values. Segments with an empty name are skipped, a name with no '=' maps to "",
            // and a repeated name keeps its last value in its first position. For example,
            // "a=1&b&=x&a=2" gives {a=2, b=""}.
            val query = encodedQuery ?: return Collections.emptyMap<String, String>()
            val result = LinkedHashMap<String, String>()
            var start = 0
            do {
                // next marks the end of the current segment, and the query length stands in when
                // there is no further '&'.
                val next = query.indexOf('&', start).let { if (it == -1) query.length else it }
                // Only the first '=' inside the segment splits it, and an '=' found after next
                // belongs to a later segment and is ignored. For example, "k=a=b" gives name "k"
                // and value "a=b".
                val separator = query.indexOf('=', start).let { if (it > next || it == -1) next else it }
                val name: String = query.substring(start, separator)
                if (!TextUtils.isEmpty(name)) {
                    val value = if (separator == next) "" else query.substring(separator + 1, next)
                    result[Uri.decode(name)] = Uri.decode(value)
                }
                start = next + 1
            } while (start < query.length)
            // A query of "" produces an empty map, because its only segment has an empty name.
            return Collections.unmodifiableMap(result)
        }

        /**
         * Exact matches pass at once. With ignoreCase, the uppercase forms are compared, and then
         * their lowercase forms as well, for characters whose case mappings do not round-trip.
         */
        @JvmStatic
        fun charsEqual(c1: Char, c2: Char, ignoreCase: Boolean): Boolean {
            if (c1 == c2) return true

            return ignoreCase && (c1.uppercaseChar() == c2.uppercaseChar() ||
                                c1.uppercaseChar().lowercaseChar() == c2.uppercaseChar().lowercaseChar())
        }

        /**
         * Reads unsigned values by masking bytes and shorts. For example, 200 stored in a
         * ByteArray reads back as 200 and not -56. Any other table type is cast to IntArray and
         * throws if it is not one.
         */
        @JvmStatic
        fun getCompactValue(index: Int, table: Any?): Int =
            when (table) {
                is ByteArray -> table[index].toInt() and 0xff
                is ShortArray -> table[index].toInt() and 0xffff
                else -> (table as IntArray)[index]
            }

        /**
         * Rounds each of the six costs up into charCountsInt, marks every index that holds the
         * minimum in mins, and returns that minimum. All three arrays must have at least six
         * slots.
         */
        @JvmStatic
        fun findMinimumBreak(
            charCounts: FloatArray,
            charCountsInt: IntArray,
            mins: ByteArray
        ): Int {
            Arrays.fill(mins, 0.toByte())
            var min = Integer.MAX_VALUE
            for (i in 0 until 6) {
                val current = Math.ceil(charCounts[i].toDouble()).toInt()
                charCountsInt[i] = current
                // A new lower value clears the earlier marks, so only indices equal to the final
                // minimum stay flagged. For example, [2.0, 3.67, 2.0, 4, 4, 6] gives mins [1, 0,
                // 1, 0, 0, 0] and returns 2.
                if (min > current) {
                    Arrays.fill(mins, 0.toByte())
                    min = current
                }
                if (min == current) {
                    mins[i]++
                }
            }
            return min
        }


        /**
         * Narrows the value to the table's element type, so values above 255 or 65535 wrap when
         * stored. createCompactArray picks a type wide enough for indices up to its size.
         */
        @JvmStatic
        fun setCompactValue(index: Int, value: Int, table: Any?) {
            when (table) {
                is ByteArray -> table[index] = value.toByte()
                is ShortArray -> table[index] = value.toShort()
                else -> (table as IntArray)[index] = value
            }
        }


        /**
         * 格式化价格，按证券类型和市场保留2位或3位小数
         *
         * @param securityKey 证券的key
         * @param value 待格式的值
         * @return 格式化后的值
         */
        @JvmStatic
        fun formatValue(securityKey: SecurityKey?, value: Double): String {
            // Picks 2 or 3 decimals in a fixed order. The three listed security types come first,
            // then a missing market code, then the market bits, and 3 is the default. A null
            // security type skips the first check.
            if (securityKey == null) {
                return "--"
            }
            var securityType = securityKey.securityType
            if (securityType != null) {
                // 这些证券类型固定2位小数
                when (securityType) {
                    "070101",
                    "070102",
                    "070103" ->
                        return formatFloat(value.toFloat(), 2)
                }
            }
            var marketCode = securityKey.marketCode
            if (marketCode == null) {
                return formatFloat(value.toFloat(), 3)
            }
            if (PreferenceUtils.isBit28Set(marketCode)) {
                return formatFloat(value.toFloat(), 3)
            }
            if (PreferenceUtils.isBit27Set(marketCode)) {
                return if ("010101" == securityType) formatFloat(
                    value.toFloat(),
                    2
                ) else formatFloat(value.toFloat(), 3)
            }
            // When this market flag is set, values of absolute size 1 or more get 2 decimals and
            // smaller ones get 3. For example, 12.3456 gives "12.35" and 0.5 gives "0.500".
            if (PreferenceUtils.getMarketFlags(marketCode) and 0x20000000 == 0x20000000) {
                return if (abs(value.toFloat()) >= 1) formatFloat(value.toFloat(), 2) else formatFloat(
                    value.toFloat(),
                    3
                )
            }
            return formatFloat(value.toFloat(), 3)
        }


        /**
         * Sizes from the next capacity up with a load factor of 1.0 through CommonUtils, and never
         * below 4.
         */
        @JvmStatic
        fun roundUpCapacity(capacity: Int): Int =
            max(4, app.util.CommonUtils.chooseTableSize(capacity + 1, 1.0))


        /**
         * Writes one line per frame, each indented and ending in a newline. An empty array gives
         * an empty string.
         */
        @JvmStatic
        fun stackTraceToString(stackTrace: Array<StackTraceElement>): String {
            val sb: StringBuilder = StringBuilder()
            for (it in stackTrace) {
                sb.append("    at ").append(it.toString()).append("\n")
            }
            return sb.toString()
        }

        /**
         * Rethrows only VirtualMachineError, ThreadDeath and LinkageError. Any other throwable, or
         * null, returns normally so the caller can handle it.
         */
        @JvmStatic
        fun rethrowFatal(e: Throwable?) {
            when (e) {
                is VirtualMachineError -> throw e
                is ThreadDeath -> throw e
                is LinkageError -> throw e
            }
        }

        /**
         * 格式化成交金额
         */
        @JvmStatic
        fun formatAmount(value: Double): String {
            // With the config flag on, values use K, M and B suffixes at powers of 1000. The size
            // is chosen by absolute value, so the sign is kept. The value is converted to Float
            // before dividing, which limits precision to about seven digits. For example,
            // 2,500,000 gives "2.50M".
            return if (GlobalState.config.enabled) {
                if (abs(value) >= 1E9) {
                    String.format(
                        Locale.getDefault(),
                        "%.2fB",
                        value.toFloat() / 1000000000
                    )
                } else if (abs(value) >= 1E6) {
                    String.format(
                        Locale.getDefault(),
                        "%.2fM",
                        value.toFloat() / 1000000
                    )
                } else if (abs(value) >= 1E3) {
                    String.format(
                        Locale.getDefault(),
                        "%.2fK",
                        value.toFloat() / 1000
                    )
                } else {
                    String.format(
                        Locale.getDefault(),
                        "%.2f",
                        value.toFloat()
                    )
                }
            } else {
                // With the flag off, the steps are 10^4, 10^8 and 10^12, and the unit label from
                // resources is placed before the number. For example, 2,500,000 is divided by 10^4
                // and shows the ten-thousand label followed by 250.00.
                if (abs(value) >= 1E12) {
                    String.format(
                        Locale.getDefault(),
                        GlobalState.context.getString(GraphR.string.graph_trillion) + "%.2f",
                        value.toFloat() / 1000000000000L
                    )
                } else if (abs(value) >= 1E8) {
                    String.format(
                        Locale.getDefault(),
                        GlobalState.context.getString(GraphR.string.graph_hundred_million) + "%.2f",
                        value.toFloat() / 100000000
                    )
                } else if (abs(value) >= 1E4) {
                    String.format(
                        Locale.getDefault(),
                        GlobalState.context.getString(GraphR.string.graph_ten_thousand) + "%.2f",
                        value.toFloat() / 10000
                    )
                } else {
                    String.format(
                        Locale.getDefault(),
                        "%.2f",
                        value.toFloat()
                    )
                }
            }
        }

        /**
         * Rethrows the stored exception when the value is a Result.Failure, as produced by
         * createFailure. Any other value returns without effect.
         */
        @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
        @JvmStatic
        fun throwOnFailure(value: Any?) {
            if (value is Result.Failure) throw value.exception
        }

        /**
         * 格式化百分比(正数带+号)
         */
        @JvmStatic
        fun formatPercent(value: Float): String {
            // Exactly zero shows as "0.00%" with no sign, positive values gain a '+', and negative
            // values keep their '-'. For example, 1.5 gives "+1.50%".
            return if (value.compareTo(0.toFloat()) == 0) {
                String.format(Locale.getDefault(), "%.02f%%", value)
            } else {
                String.format(Locale.getDefault(), "%+.02f%%", value)
            }
        }

        /**
         * Returns the same String instance when there is no 'A'–'Z' character. Otherwise it copies
         * from the first uppercase ASCII letter and shifts only A–Z by 32, so non-ASCII letters
         * are left alone. For example, "AbÉ" gives "abÉ".
         */
        @JvmStatic
        fun toLowerAscii(string: String): String {
            var index = 0
            while (true) {
                if (index >= string.length) return string
                val ch = string[index]
                if (ch in 'A'..'Z') break
                index++
            }
            val chars = string.toCharArray()
            for (i in index until string.length) {
                val c = chars[i]
                if (c in 'A'..'Z') {
                    chars[i] = (c + ' '.code)
                }
            }
            return chars.concatToString()
        }

        /**
         * 格式化带精度
         */
        @JvmStatic
        fun formatFloat(value: Float, precision: Int): String {
            // Builds a pattern such as "%.02f" for precision 2 and uses the default locale.
            // Precision 0 gives "%f", which prints six decimals, not zero.
            val stringBuilder = StringBuilder("%")
            if (precision != 0) {
                stringBuilder.append(".0")
                stringBuilder.append(precision)
            }
            stringBuilder.append("f")
            val format = stringBuilder.toString()
            return String.format(format, value)
        }

        /**
         * Mirror of toLowerAscii: it returns the input itself when there is nothing to change, and
         * otherwise subtracts 32 from each a–z character from the first one found.
         */
        @JvmStatic
        fun toUpperAscii(string: String): String {
            var index = 0
            while (true) {
                if (index >= string.length) return string
                val ch = string[index]
                if (ch in 'a'..'z') break
                index++
            }
            val chars = string.toCharArray()
            for (i in index until string.length) {
                val c = chars[i]
                if (c in 'a'..'z') {
                    chars[i] = (c - ' '.code)
                }
            }
            return chars.concatToString()
        }

        /**
         * 格式化成交量
         */
        @JvmStatic
        fun formatVolume(value: Long): String {
            // Uses the same thresholds and labels as formatAmount, but values below the first step
            // print as whole numbers. For example, 999 gives "999", and 1500 gives "1.50K" when
            // the flag is on.
            return if (GlobalState.config.enabled) {
                if (abs(value.toLong()) >= 1000000000) {
                    String.format(
                        Locale.getDefault(),
                        "%.2fB",
                        value.toFloat() / 1000000000
                    )
                } else if (abs(value.toLong()) >= 1000000) {
                    String.format(
                        Locale.getDefault(),
                        "%.2fM",
                        value.toFloat() / 1000000
                    )
                } else if (abs(value.toLong()) >= 1000) {
                    String.format(
                        Locale.getDefault(),
                        "%.2fK",
                        value.toFloat() / 1000
                    )
                } else {
                    // value.toInt() is safe here, because this branch is reached only when the
                    // absolute value is below the first threshold.
                    String.format(
                        Locale.getDefault(), "%d",
                        value.toInt()
                    )
                }
            } else {
                if (abs(value) >= 1000000000000L) {
                    String.format(
                        Locale.getDefault(),
                        GlobalState.context.getString(GraphR.string.graph_trillion) + "%.2f",
                        value.toFloat() / 1000000000000L
                    )
                } else if (abs(value) >= 100000000) {
                    String.format(
                        Locale.getDefault(),
                        GlobalState.context.getString(GraphR.string.graph_hundred_million) + "%.2f",
                        value.toFloat() / 100000000
                    )
                } else if (abs(value) >= 10000) {
                    String.format(
                        Locale.getDefault(),
                        GlobalState.context.getString(GraphR.string.graph_ten_thousand) + "%.2f",
                        value.toFloat() / 10000
                    )
                } else {
                    String.format(
                        Locale.getDefault(), "%d",
                        value.toInt()
                    )
                }
            }
        }

        /**
         * Returns the request after mapping the response, without subscribing and with no hooks
         * attached. councn may be null and is passed through as it is.
         */
        @JvmStatic
        fun fetchMainBusinessDetail(
            marketCode: String, stockCode: String, councn: String?,
            shsz: Int, year: String, type: String
        ): io.reactivex.Single<*> = SingleFlatMap(
            ApiProviders.marketProvider.getMainBusinessDetail(marketCode, stockCode, councn, shsz, year, type)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()),
            ResponseMapper(2)
        )

        /**
         * Show order status text and icon based on the order status.
         * @param context activity context object.
         * @param orderStatus order status
         * @param isSaleAccount when true, statuses "2" and "3" are shown as unexecuted
         */
        @JvmStatic
        fun getOrderStatusDisplay(
            context: Context,
            orderStatus: String,
            isSaleAccount: Boolean
        ): Pair<String, Int> {
            // For sale accounts, statuses "2" and "3" are overridden before the general table, so
            // they never show as received or queued.
            if (isSaleAccount && (orderStatus == "2" || orderStatus == "3")) {
                return Pair(context.getString(R.string.resource_order_unexecuted), R.drawable.resource_ic_unexecution)
            }
            // Maps each known status code to a text and icon pair. Unknown codes give an empty
            // string and icon 0, so callers must handle a zero drawable.
            return when (orderStatus) {
                "7", "201" ->
                    Pair(context.getString(R.string.resource_order_cancelled), R.drawable.resource_ic_cancelled)
                "4" ->
                    Pair(context.getString(R.string.resource_order_partially_executed), R.drawable.resource_ic_partial_execution)
                "5" ->
                    Pair(context.getString(R.string.resource_order_executed), R.drawable.resource_ic_execute)
                "2", "200", "208" ->
                    Pair(context.getString(R.string.resource_order_received), R.drawable.resource_ic_received)
                "3" ->
                    Pair(context.getString(R.string.resource_order_queued), R.drawable.resource_ic_processing)
                "6", "207", "210" ->
                    Pair(context.getString(R.string.resource_order_rejected), R.drawable.resource_ic_refused)
                "1" ->
                    Pair(context.getString(R.string.resource_order_exception), R.drawable.resource_ic_error)
                "203" ->                // 预撤单
                    Pair(context.getString(R.string.resource_order_pending_cancellation), R.drawable.resource_ic_pending_cancellation)
                else -> Pair("", 0)
            }
        }

        /**
         * Show different text and color based on the buy/sell flag
         * @param context activity context object.
         * @param buyOrSell "B" for buy, "S" for sell
         */
        @JvmStatic
        fun getBuySellDisplay(context: Context, buyOrSell: String): Pair<String, Int> {
            // Only uppercase "B" and "S" match. Buy and sell take their colours from
            // StockColorUtil with direction 1 and -1, and anything else returns an empty string
            // and colour 0.
            if (buyOrSell == "B") {
                return Pair(context.getString(R.string.resource_buy), StockColorUtil.getChangeTextColor(1, context))
            } else if (buyOrSell == "S") {
                return Pair(context.getString(R.string.resource_sale), StockColorUtil.getChangeTextColor(-1, context))
            }
            return Pair("", 0)
        }

        /**
         * 价位位数(绝对值大于等于1或等于0保留2位小数，否则保留3位)
         */
        @JvmStatic
        fun formatPriceDecimals(value: Float?): String {
            // A null value throws at the !! check. Zero and values of absolute size 1 or more get
            // 2 decimals, and the rest get 3. For example, 0 gives "0.00" and 0.25 gives "0.250".
            return if (abs(value!!) >= 1 || abs(value) == 0f) {
                formatFloat(value, 2)
            } else {
                formatFloat(value, 3)
            }
        }

        /**
         * 返回从 start 按 step 递进、不越过 end 的最后一个值
         */
        @JvmStatic
        fun nearestSteppedValue(
            start: Int,
            end: Int,
            step: Int
        ): Int {
            // Aligns end to the step grid that starts at start, using non-negative remainders so
            // that negative inputs work. For example, start 0, end 10 and step 3 give diff 1 and a
            // result of 9.
            if (step > 0) {
                if (start < end) {
                    val endRem = end % step
                    val endMod = if (endRem < 0) endRem + step else endRem
                    val startRem = start % step
                    val diff = (endMod - (if (startRem < 0) startRem + step else startRem)) % step
                    return end - (if (diff < 0) diff + step else diff)
                }
            } else {
                if (step >= 0) {
                    throw IllegalArgumentException("Step is zero.")
                }
                // Descending case with the same remainder alignment. For example, start 10, end 0
                // and step -3 give startMod 1, endRem 0 and diff 1, so the result is 1, the last
                // value in 10, 7, 4, 1.
                if (start > end) {
                    val absStep = -step
                    val startRem = start % absStep
                    val startMod = if (startRem < 0) startRem + absStep else startRem
                    val endRem = end % absStep
                    val diff = (startMod - (if (endRem < 0) endRem + absStep else endRem)) % absStep
                    return (if (diff < 0) diff + absStep else diff) + end
                }
            }
            // When the range is empty for the step's direction, such as start ≥ end with a
            // positive step, end is returned unchanged.
            return end
        }

        /**
         * 获取单位
         *
         * @param securityKey 证券的key
         * @return String
         */
        @JvmStatic
        fun getUnitLabel(securityKey: SecurityKey?): String {
            // Returns an empty label whenever the config flag is on, the key is null, or the
            // market code is null. Otherwise it picks one of three string resources.
            var unitLabel = ""
            var isTSBStyle = GlobalState.config.enabled
            if (isTSBStyle || securityKey == null) {
                return unitLabel
            }
            var securityType = securityKey.securityType
            var marketCode = securityKey.marketCode
            if (marketCode == null) {
                return unitLabel
            }
            // The checks run in order, so a cash product takes graph_yuan first. The last test
            // uses non-short-circuit `or`, so all three of its conditions are always evaluated,
            // and when none holds the label stays empty.
            if (isCashProduct(securityKey)) {
                unitLabel = GlobalState.context.getString(GraphR.string.graph_yuan)
            } else if (PreferenceUtils.isBit27Set(marketCode) && "010106" != securityType) {
                unitLabel =
                    GlobalState.context.getString(
                        GraphR.string.graph_hand
                    )
            } else if ((PreferenceUtils.isBit28Set(marketCode)) or
                (PreferenceUtils.getMarketFlags(marketCode) and 0x20000000 == 0x20000000) or
                ("010106" == securityType)
            ) {
                unitLabel =
                    GlobalState.context.getString(
                        GraphR.string.graph_stock_unit_no_en
                    )
            }
            return unitLabel
        }
    }


    /**
     * Copies characters into buffer one at a time after the placeholder, then writes a length
     * prefix when needed and transforms every character of buffer, placeholder included, before
     * passing it to context.writeChar.
     */
    override fun encode(context: datamatrix.EncoderContext) {
        // Slot 0 of the buffer is set aside for the length prefix, so message characters start at
        // index 1.
        val buffer = StringBuilder()
        buffer.append(0.toChar()) // just a place holder
        val codewords: StringBuilder

        // Stops when input runs out, or when the lookahead from the next position picks a mode
        // other than 5. That mode is stored in context.newEncoding before leaving.
        while (true) {
            if (!context.hasMoreCharacters()) break
            buffer.append(context.currentChar())
            // The position moves on before the lookahead, so computeBreakIndex judges the text
            // after the character just taken, using mode 5 as the current mode.
            context.pos++
            val newMode = computeBreakIndex(context.msg, context.pos, 5)
            if (newMode != 5) {
                context.newEncoding = newMode
                break
            }
        }
        codewords = context.codewords
        // values counts only the copied message characters, because the placeholder is left out.
        val values = buffer.length - 1
        // Adds one length codeword and everything already in context.codewords to size the symbol,
        // even though the prefix may later grow to two characters.
        val dataCount = values + 1 + codewords.length
        context.updateSymbolInfo(dataCount)
        // True when the chosen symbol still has room after dataCount, and this lets the prefix be
        // written.
        val extraBitCodewords =
            context.symbolInfo!!.dataCapacity - dataCount > 0

        // The length is written only when context.hasMoreCharacters() still holds or extraBitCodewords is set.
        // Otherwise the leading placeholder stays 0 and is still emitted and shifted below.
        if (context.hasMoreCharacters() || extraBitCodewords) {
            // Lengths up to 249 fit in one prefix character.
            if (values <= 249) {
                // just write the number of code words
                buffer.setCharAt(0, values.toChar())
            } else if (values in 250..1555) {
                // Longer lengths use two prefix characters. For example, 300 gives 300 / 250 + 249
                // = 250 followed by 300 % 250 = 50. At the upper bound, 1555 gives 255 and 55, and
                // anything larger throws.
                buffer.setCharAt(0, (values / 250 + 249).toChar())
                buffer.insert(1, (values % 250).toChar())
            } else {
                throw IllegalStateException("Message length not in valid ranges: $values")
            }
        }

        // randomize each code word by the current codeword count
        val length = buffer.length
        for (i in 0 until length) {
            // The offset is ((codewords.length + 1) × 149 mod 255) + 1, re-read on each pass. For
            // example, with length 10 it is 1639 mod 255 + 1 = 110, so the value 200 becomes 310,
            // which wraps to 54.
            var c = buffer[i].code + (codewords.length + 1) * 149 % 255 + 1
            if (c > 255) {
                c -= 256
            }
            context.writeChar(c.toChar())
        }
    }

    /**
     * The push registration failure is ignored, because the body is empty.
     */
    override fun onFailure(errorCode: String?, errorDesc: String?) {}

    /**
     * The device token from a successful registration is neither stored nor forwarded.
     */
    override fun onSuccess(deviceToken: String?) {}
}
