/*
 * Groups stateless helpers for precondition checks with formatted messages, hash-table sizing and
 * bit spreading, RxJava terminal-event serialization, dp/sp conversion, screen navigation,
 * order-book and order-list model building, and hex-encoded text encryption, all in the companion
 * object. The class instance is a Data Matrix encoder that writes codewords into an
 * EncoderContext. Mode 2 packs C40 triplets into codeword pairs, and any other mode packs EDIFACT
 * 6-bit values four at a time into three bytes. Both paths read the message through context.pos,
 * resize through updateSymbolInfo and pass control back by setting context.newEncoding. The push
 * and completion callbacks it implements have empty bodies.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.content.res.Resources
import android.text.TextUtils
import android.util.TypedValue
import com.google.common.base.Strings
import callbacks.CompletionListener
import app.chart.ChartConfig
import cipher.AesCfbCipher
import stock.colors.StockColorUtil
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.middleware.model.handicap.StockHandicapItemModel
import com.symetor.asia.middleware.model.handicap.StockHandicapModel
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.net.utils.ActionException
import com.symetor.asia.middleware.net.wrapper.NewsActionHandler
import com.symetor.asia.network.model.market.BrokerBuy
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.network.model.market.SecurityListInfoItem
import com.symetor.asia.network.transformer.RequestNotConnectionException
import com.symetor.asia.resource.widget.ToastPresenter.ToastUtils
import com.google.common.collect.Iterators
import com.google.common.collect.Ordering
import com.google.common.collect.SortedIterable
import com.umeng.message.api.UPushRegisterCallback
import app.order.OrderItem
import app.order.RouteHelper
import datamatrix.Encoder
import datamatrix.EncoderContext
import dialog.DialogAction
import app.dispatch2.CallbackDispatcher
import app.hex.HexUtils
import app.hex.NumberFormatUtils
import app.hex.ParseUtils
import app.hex.StringUtils
import app.host.ActionHost
import io.reactivex.internal.operators.observable.ObservableMap
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.util.AtomicThrowable
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.SortedSet
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Pattern
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import app.helper.NumberFormats
import okio.SegmentedByteString
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.Observer
import io.reactivex.Observable
import app.dispatch.ArouterNavigator
import app.rx.schedulers.SchedulerProvider
import org.reactivestreams.Subscriber

/**
 * mode selects the encoding branch in encode. It is fixed at construction, so a separate instance
 * is needed for each encodation.
 */
class CommonUtils(val mode:Int) :Encoder, UPushRegisterCallback,
    CompletionListener {

    companion object {

        @JvmField
        var flag: Boolean = false

        @JvmField
        var text: String? = null

        /**
         * Throws IllegalStateException only when expression is false; the template is filled
         * leniently, so a missing or extra argument does not cause a second exception.
         */
        fun checkStateObject(expression: Boolean, errorMessageTemplate:String?, errorMessageArg:Any?){
            if(!expression){
                throw IllegalStateException(Strings.lenientFormat(errorMessageTemplate,errorMessageArg))
            }
        }

        fun matchesAnyPattern(string:String, ignorePatterns:List<String>):Boolean{
            // An empty pattern list counts as a match
            if (ignorePatterns.isEmpty()) {
                return true
            }
            for (pattern in ignorePatterns) {
                // Empty patterns are skipped, and matches() requires the whole string to fit the
                // pattern, not just a substring. Each pattern is compiled again on every call.
                if (pattern.isNotEmpty() && Pattern.compile(pattern).matcher(string).matches()) {
                    return true
                }
            }
            return false
        }

        /**
         * Picks a power-of-two table size that keeps expectedSize within loadFactor of capacity.
         * For example, expectedSize 5 with 0.75 gives highest bit 4 and threshold 3; since 5 > 3
         * the result is 8. Sizes below 2 are treated as 2.
         */
        fun chooseTableSize(expectedSize:Int, loadFactor:Double):Int{
            val size = expectedSize.coerceAtLeast(2)
            val arraySize = size.takeHighestOneBit()
            if (size > (loadFactor * arraySize).toInt()) {
                val doubled = arraySize shl 1
                // Doubling 2^30 wraps to a negative Int, so the result is capped at 2^30.
                return if (doubled > 0) doubled else 1 shl 30
            }
            return arraySize
        }

        /**
         * Compares ignoring case: a string equal to "MAMK" maps to an empty string, and any other
         * non-empty input comes back unchanged, with no case conversion.
         */
        fun toUpperCaseSafe(string:String):String{
            return when {
                string.equals("", ignoreCase = true)-> "".uppercase()
                string.equals("MAMK", ignoreCase = true)-> "".uppercase()
                string.equals("", ignoreCase = true)-> "".uppercase()
                else -> string
            }
        }

        /**
         * Each list element is cast to a list of strings and read by fixed position. A missing
         * position becomes an empty string, and a null element is skipped, so the output can be
         * shorter than the input.
         */
        fun toStockItems(account: TradeAccountBean?, list:List<*>?): ArrayList<OrderItem> {
            val items = ArrayList<OrderItem>()
            if (list != null) {
                list.forEachIndexed { index: Int, any: Any? ->
                    val item = any as List<String>?
                    if (item != null) {
                        // Position 7 is formatted to three decimals and passed in three argument
                        // slots, position 16 once, and position 15 goes through toUpperCaseSafe
                        // twice. A null result from formatDecimal falls back to "0.000".
                        items.add(
                            OrderItem(
                                item.getOrNull(17).orEmpty(),
                                item.getOrNull(0).orEmpty(),
                                item.getOrNull(1).orEmpty(),
                                item.getOrNull(2).orEmpty(),
                                item.getOrNull(3).orEmpty(),
                                item.getOrNull(4).orEmpty(),
                                item.getOrNull(5).orEmpty(),
                                item.getOrNull(6).orEmpty(),
                                NumberFormatUtils.formatDecimal(3, item.getOrNull(7), "0.000") ?: "0.000",
                                item.getOrNull(8).orEmpty(),
                                item.getOrNull(9).orEmpty(),
                                item.getOrNull(10).orEmpty(),
                                item.getOrNull(11).orEmpty(),
                                "",
                                item.getOrNull(12).orEmpty(),
                                item.getOrNull(13).orEmpty(),
                                item.getOrNull(14).orEmpty(),
                                toUpperCaseSafe(item.getOrNull(15).orEmpty()),
                                "",
                                NumberFormatUtils.formatDecimal(3, item.getOrNull(16), "0.000") ?: "0.000",
                                "",
                                NumberFormatUtils.formatDecimal(3, item.getOrNull(7), "0.000") ?: "0.000",
                                "",
                                "",
                                NumberFormatUtils.formatDecimal(3, item.getOrNull(7), "0.000") ?: "0.000",
                                toUpperCaseSafe(item.getOrNull(15).orEmpty()),
                                account,
                            )
                        )
                    }
                }
            }
            return items
        }

        /**
         * Allows toIndex to equal size, as an exclusive end bound; only a value strictly greater
         * than size throws.
         */
        fun checkToIndex(toIndex:Int, size: Int){
            if (toIndex > size) {
                throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
            }
        }



        @JvmStatic
        fun dpToPx(dp:Float):Int{
            // Uses the system display metrics rather than an activity's, and toInt truncates. At
            // density 2.75, 1dp becomes 2.75 and returns 2.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics).toInt()
        }

        @JvmStatic
        fun dpToPxRounded(dp:Float):Int{
            // Adding 0.5 before truncating rounds positive values to the nearest pixel, so the
            // same 1dp at density 2.75 gives 3.
            return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics) + 0.5).toInt()
        }

        @Throws(IllegalStateException::class)
        fun decodeChunk(value: StringBuilder): String {
            val count = value.length
            if (count == 0) {
                throw IllegalStateException("StringBuilder must not be empty")
            }
            // The first value fills the top 6 of 24 bits. Each later value shifts 6 bits less, so
            // any input above 63 spills into its neighbour's bits.
            var code = value[0].code shl 18
            code += (if (count >= 2) value[1].code else 0) shl 12
            code += (if (count >= 3) value[2].code else 0) shl 6
            code += if (count >= 4) value[3].code else 0
            val o1 = (code shr 16 and 0xff).toChar()
            val o2 = (code shr 8 and 0xff).toChar()
            val o3 = (code and 0xff).toChar()
            val builder = StringBuilder(3)
            builder.append(o1)
            if (count >= 2) {
                builder.append(o2)
            }
            if (count >= 3) {
                builder.append(o3)
            }
            return builder.toString()
        }

        @JvmStatic
        fun showNetworkError(context: Context, exception:Throwable){
            // A no-connection failure gets its own message; every other throwable, not only
            // timeouts, is shown with the timeout text.
            val resourceMsg = if (exception is RequestNotConnectionException) {
                context.getString(R.string.resource_text_request_not_connection)
            } else {
                context.getString(R.string.resource_text_request_time_out)
            }
            ToastUtils.showToast(context, resourceMsg)
        }

        fun downloadFile(url:String?, destinationFile:File?, downloadTitle:String?): Observable<File?> {
            // Null or empty urls fail fast as an error Observable, so the non-null assertion below
            // cannot throw for them.
            if (TextUtils.isEmpty(url)) {
                return Observable.error(ActionException("download url is empty"))
            }
            val source = ApiProviders.fileProvider.downloadFromUrl(url!!)
            // The downloaded body is mapped through CallbackDispatcher with the destination file,
            // run on the dispatcher scheduler, converted to an Observable, and then mapped through
            // NewsActionHandler with the title.
            val observable = SingleMap(source, CallbackDispatcher(destinationFile, 23))
                .subscribeOn(SchedulerProvider.Dispatcher)
                .toObservable()
            return ObservableMap(observable, NewsActionHandler(downloadTitle, 6)) as Observable<File?>
        }

        fun encryptText(text: String):String{
            if(text.isEmpty()){
                return ""
            }
            // Both key byte arrays come from buildKey with different excluded indices. decryptText
            // must build them the same way, or round trips fail.
            val key = HexUtils.hexStringToBytes(buildKey(arrayOf(0,4,8,15)))
            val keyRight = HexUtils.hexStringToBytes(buildKey(arrayOf(1,3,9,12)))
            val inputBytes: ByteArray = text.toByteArray(StandardCharsets.UTF_8)
            // Mode 1 is passed here and decryptText passes 2. The ciphertext is returned as a hex
            // string, so callers store plain text.
            val encryptBytes = AesCfbCipher.crypt(key,keyRight,inputBytes,1)
            return HexUtils.toHexString(encryptBytes)
        }

        @JvmStatic
        fun createDefaultTheme(): ChartConfig {
            // Returns a new ChartConfig on each call from fixed integer arguments.
            return ChartConfig(
                Int.MAX_VALUE,
                -15394529,
                -2725939,
                -11952400,
                -612784,
                -1454000,
                -11479581,
                218103807,
                872415231,
                -7828851,
                -1723228432,
                -1,
                -1,
                -1306911197,
                0,
                0
            )
        }

        fun parseLongOrNull(value:String?):Long?{
            // Long.MIN_VALUE serves as the failure marker, so unparsable input and input that
            // parses to exactly Long.MIN_VALUE both return null. Fractional values are truncated
            // by toLong.
            val k = ParseUtils.parseBigDecimal(value)?.toLong() ?: Long.MIN_VALUE
            if (k == Long.MIN_VALUE) {
                return null
            }
            return k
        }

        /**
         * Drops the parts at the given indices from a fixed 20-part table and concatenates the
         * rest. Excluding four indices leaves 16 parts, and duplicate indices remove nothing
         * extra.
         */
        fun buildKey(excludeIndices:Array<Int>):String{
            val originParts = arrayOf("00", "", "00", "",
                "00", "", "", "00",
                "00", "", "", "",
                "00", "00", "", "",
                "", "", "00", "00")
            val selectedParts = originParts.filterIndexed { index, part -> index !in excludeIndices }
            return StringUtils.joinCollection("", ArrayList(selectedParts)) ?: ""
        }



        fun readMetaData(contextWrapper: ContextWrapper, key: String?): String? {
            try {
                // Only NameNotFoundException is caught and turned into null; a key absent from the
                // metadata bundle also yields null from getString.
                val ai = contextWrapper.packageManager.getApplicationInfo(contextWrapper.packageName, PackageManager.GET_META_DATA)
                return ai.metaData.getString(key)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Returns the only element of a one-element collection. An empty collection makes the
         * first next() throw NoSuchElementException instead of IllegalArgumentException.
         */
        fun getSingleElement(collection: Collection<*>): Any? {
            val iterator = collection.iterator()
            val any = iterator.next()
            if(!iterator.hasNext()){
               return any
            }

            val sb = StringBuilder()
            sb.append("expected one element but was: <").append(any)
            var i = 0
            // Lists at most five elements before adding an ellipsis. For example, six items a to f
            // produce "expected one element but was: <a, b, c, d, e, ...>".
            while (i < 4 && iterator.hasNext()) {
                sb.append(", ").append(iterator.next())
                i++
            }
            if (iterator.hasNext()) {
                sb.append(", ...")
            }
            sb.append('>')
            throw IllegalArgumentException(sb.toString())
        }

        fun decryptText(decodeString:String):String{
            if(decodeString.isEmpty()){
                return ""
            }
            val key = HexUtils.hexStringToBytes(buildKey(arrayOf(0,4,8,15)))
            val keyRight = HexUtils.hexStringToBytes(buildKey(arrayOf(1,3,9,12)))
            // The input must be the hex form produced by encryptText. The bytes are decoded back
            // to text with Kotlin's default UTF-8, matching the UTF-8 bytes encrypted there.
            val inputBytes: ByteArray = HexUtils.hexStringToBytes(decodeString)
            val decryptedBytes = AesCfbCipher.crypt(key,keyRight,inputBytes,2)
            return String(decryptedBytes)
        }


        /**
         * Builds order-book rows, adding a buy row then a sell row for each level, so the list
         * alternates buy1, sell1, buy2, sell2 and so on, with 2 × gearCount entries. Levels
         * missing from a queue still get a row with a generated name, price 0 and "--" amounts.
         */
        fun buildHandicapModel(
            context:Context, broker:BrokerBuy, marketCode: String,
            lateClosePrice:String?, isShowYellowHighLight:Boolean,
        ): StockHandicapModel {
            val stockHandicapItems = arrayListOf<StockHandicapItemModel>()
            // Hong Kong codes show ten levels and use three price decimals; all other markets show
            // five levels and two decimals.
            val gearCount = if (MarketUtils.isHongKongMarket(marketCode)) 10 else 5
            for (index in 0 until gearCount) {
                val buyEntry = broker.buyqueue?.getOrNull(index)
                val sellEntry = broker.sellqueue?.getOrNull(index)
                // The buy price colour comes from comparing the buy price with lateClosePrice;
                // compareTo gives a negative, zero or positive value, which selects the change
                // colour.
                stockHandicapItems.add(
                    StockHandicapItemModel(
                        null,
                        null,
                        bgDrawable = StockColorUtil.getHandicapItemDrawable(1),
                        name = buyEntry?.title ?:
                        context.getString(R.string.resource_buy_gear, (index + 1).toString()),
                        price = NumberFormats.formatFloat(
                            ParseUtils.parseFloatOr(buyEntry?.price, 0f),
                            if(MarketUtils.isHongKongMarket(marketCode)) 3 else 2,
                            false,
                        ),
                        priceColor = StockColorUtil.getChangeTextColor(
                            ParseUtils.parseFloatOr(buyEntry?.price, 0f).compareTo(
                                ParseUtils.parseFloatOr(lateClosePrice, 0f)
                            ),
                            context,
                        ),

                        amount = buildString {
                            // For Hong Kong the amount is followed by originalNum in parentheses,
                            // so a level with amount 300 and originalNum 2 shows "300(2)".
                            append(buyEntry?.amount ?: "--")
                            if (MarketUtils.isHongKongMarket(marketCode)) {
                                append("(${buyEntry?.originalNum ?: "--"})")
                            }
                        }
                    )
                )
                // Unlike buy rows, the sell colour comes from the entry's colorType, and 2 is used
                // when the entry or its value is missing or not an integer.
                stockHandicapItems.add(
                    StockHandicapItemModel(
                        null,
                        null,
                        bgDrawable = StockColorUtil.getHandicapItemDrawable(-1),
                        name = sellEntry?.title ?:
                        context.getString(R.string.resource_sell_gear, (index + 1).toString()),
                        price = NumberFormats.formatFloat(
                            ParseUtils.parseFloatOr(sellEntry?.price, 0f),
                            if(MarketUtils.isHongKongMarket(marketCode)) 3 else 2,
                            false,
                        ),
                        priceColor = StockColorUtil.getChangeTextColor(
                            sellEntry?.colorType?.toIntOrNull() ?: 2, context
                        ),
                        amount = buildString {
                            append(sellEntry?.amount ?: "--")
                            if (MarketUtils.isHongKongMarket(marketCode)) {
                                append("(${sellEntry?.originalNum ?: "--"})")
                            }
                        }
                    )
                )
            }
            // ratioProgress strips the percent sign and multiplies by 100. For example, buyPercent
            // "45.5%" becomes 45.5 and then 4550; a missing or unparsable value gives 0.
            return StockHandicapModel(
                listHandicap = stockHandicapItems,
                buyHandicapText = if(MarketUtils.isHongKongMarket(marketCode)) {
                    context.getString(R.string.resource_string_m)
                } else {
                    context.getString(R.string.resource_string_m)
                },
                buyHandicapTextColor = StockColorUtil.getChangeTextColor(1, context),
                buyPercentText = broker.buyPercent ?: "--",
                sellHandicapText = if(MarketUtils.isHongKongMarket(marketCode)) {
                    context.getString(R.string.resource_strings)
                } else {
                    context.getString(R.string.resource_strings)
                },
                sellHandicapTextColor = StockColorUtil.getChangeTextColor(-1, context),
                sellPercentText = broker.sellPercent ?: "--",
                ratioProgress = (ParseUtils.parseFloatOr(broker.buyPercent?.replace(
                    "%",
                    ""
                ), 0f) * 100).toInt(),
                buyCount = broker.buyAmount ?: "",
                sellCount = broker.sellAmount ?: "",
                canTrade = isShowYellowHighLight,
            )
        }

        fun navigateToBusinessCommentary(
            marketCode: String,
            defaultIndex: Int,
            stockCode: String,
            stockName: String?,
        ){
            // Opens a routed screen with the stock identifiers; defaultIndex picks the initially
            // selected tab or item on the target.
            ArouterNavigator.getInstance().build("/market/BusinessCommentaryActivity")
                .withString("marketCode", marketCode)
                .withString("stockCode", stockCode)
                .withString("stockSubtitle", stockName)
                .withInt("defaultIndex", defaultIndex)
                .navigation()
        }

        fun navigateToFinanceDetail(marketCode: String,stockCode: String,stockName: String?) {
            // stockName is sent under the "itemType" key, so the receiving screen must read it
            // there.
            ArouterNavigator.getInstance().build("/market/FinanceDetailActivity")
                .withString("marketCode", marketCode)
                .withString("stockCode", stockCode)
                .withString("itemType", stockName)
                .navigation()
        }

        fun navigateToInfoListDetail(
            infoItem: SecurityListInfoItem?,
            basicInfo:SecurityBasicInfo,
            infoType: Int,
            langFlag: String?,
            secondTitle: String?
        ) {
            ArouterNavigator.getInstance().build("/market/InfoListDetailActivity")
                .withSerializable("itemInfo", infoItem)
                .withSerializable("basicInfo", basicInfo)
                .withInt("infoType", infoType)
                .withString("langFlag", langFlag)
                .withString("secondTitle", secondTitle)
                .navigation()
        }

        fun navigateToMarketStockList(name: String, sector: String, marketCode: String, colorType: Int, listType: String, changeRate: String) {
            // The rank extra is always the string "2", whatever the other arguments.
            ArouterNavigator.getInstance().build("/market/MarketStockListActivity")
                .withString("stockListTitle", name)
                .withString("stockListSector", sector)
                .withString("marketCode", marketCode)
                .withString("stockListType", listType)
                .withString("stockListRank", "2")
                .withString("changeRate", changeRate)
                .withInt("colorType", colorType)
                .navigation()
        }

        fun navigateTo(path: String?, marketCode: String, stockCode: String, stockName: String?){
            // Same extras as navigateToBusinessCommentary but with a caller-supplied route and no
            // index.
            ArouterNavigator.getInstance().build(path)
                .withString("marketCode", marketCode)
                .withString("stockCode", stockCode)
                .withString("stockSubtitle", stockName)
                .navigation()
        }
        /**
         * True only when elements is a sorted set or SortedIterable whose comparator equals the
         * given one. A SortedSet with a null comparator counts as natural ordering, and any other
         * iterable returns false.
         */
        fun hasComparator(elements: Iterable<*>, comparator: Comparator<*>): Boolean {
            val comparator1: Comparator<*>?
            when (elements) {
                is SortedSet<*> -> {
                    comparator1 =
                        elements.comparator() ?: Ordering.natural<Comparable<Nothing>>()
                }

                is SortedIterable<*> -> {
                    comparator1 = (elements as SortedIterable<*>).comparator()
                }

                else -> {
                    return false
                }
            }
            return comparator == comparator1
        }
        fun <T> addAllTo(collection: MutableCollection<T>, elements: Iterable<T>): Boolean {
            // Collections go through a single bulk addAll; other iterables are walked element by
            // element. Both return whether the target changed.
            return if (elements is Collection<*>) {
                collection.addAll(elements as Collection<T>)
            } else Iterators.addAll(collection, elements.iterator())

        }

        /**
         * Returns the interceptor-wrapped continuation for ContinuationImpl instances and the
         * receiver itself for any other continuation.
         */
        fun Continuation<Any?>.getIntercepted(): Continuation<Any?> =
            (this as? ContinuationImpl)?.intercepted() ?: this

        /**
         * Builds the message for an index that is already known to be out of range. A negative
         * index is reported first, a negative size throws instead of returning, and otherwise the
         * index is reported as beyond size.
         */
        fun formatIndexMessage(index: Int, size: Int, desc: String?): String {
            return when {
                index < 0 -> {
                    Strings.lenientFormat("%s (%s) must not be negative", desc, index)
                }

                size < 0 -> {
                    throw IllegalArgumentException("negative size: $size")
                }

                else -> {
                    Strings.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size)
                }
            }
        }

        /**
         * Terminal half of a serialized emitter shared with drainNext. The first caller to raise
         * wip from 0 emits the terminal event. If an onNext is running, the increment makes
         * drainNext's decrement non-zero, so drainNext emits the terminal event after it finishes.
         */
        fun drainTerminated(s: Subscriber<*>, wip:AtomicInteger, error:AtomicThrowable){
            if (wip.getAndIncrement() == 0) {
                // terminate() returns the collected error, or null when none was added; null means
                // a normal completion.
                val ex = error.terminate()
                if (ex != null) {
                    s.onError(ex)
                } else {
                    s.onComplete()
                }
            }
        }

        fun checkArgumentFormat(errorMessageArg0: Int,errorMessageArg1: Int,errorMessageTemplate: String?,expression: Boolean){
            if(!expression){
                throw IllegalArgumentException(Strings.lenientFormat(errorMessageTemplate,errorMessageArg0,errorMessageArg1))
            }
        }

        fun drainTerminatedObserver(s: Observer<*>, wip:AtomicInteger, error:AtomicThrowable){
            if (wip.getAndIncrement() == 0) {
                val ex = error.terminate()
                if (ex != null) {
                    s.onError(ex)
                } else {
                    s.onComplete()
                }
            }
        }


        fun checkArgumentInt(errorMessageArg:Int,errorMessageTemplate:String?,expression:Boolean){
            if(!expression){
                throw IllegalArgumentException(Strings.lenientFormat(errorMessageTemplate,
                    errorMessageArg)
                )
            }
        }

        /**
         * addThrowable fails once the error holder has already been terminated. Such a late error
         * goes to the global RxJava handler rather than being dropped or delivered twice.
         */
        fun emitError(s: Subscriber<*>, e: Throwable, wip:AtomicInteger, error:AtomicThrowable){
            if (error.addThrowable(e)) {
                if (wip.getAndIncrement() == 0) {
                    s.onError(error.terminate())
                }
            } else {
                RxJavaPlugins.onError(e)
            }
        }

        fun checkArgumentLong(errorMessageArg:Long,expression:Boolean,errorMessageTemplate:String?){
            if(!expression){
                throw IllegalArgumentException(Strings.lenientFormat(errorMessageTemplate,
                    errorMessageArg)
                )
            }
        }

        fun emitErrorObserver(s:Observer<*>,e:Throwable,wip:AtomicInteger,error:AtomicThrowable){
            if (error.addThrowable(e)) {
                if (wip.getAndIncrement() == 0) {
                    s.onError(error.terminate())
                }
            } else {
                RxJavaPlugins.onError(e)
            }
        }

        fun checkArgument(expression:Boolean){
            if(!expression){
                throw IllegalArgumentException()
            }
        }

        /**
         * Emits v only when no other signal is in flight; if the compare-and-set loses, the value
         * is not delivered. When a terminal signal arrived during onNext, wip stays above zero
         * after the decrement, and that terminal event is emitted here.
         */
        fun drainNext(s:Subscriber<Any>, v:Any, wip:AtomicInteger, error:AtomicThrowable){
            if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
                s.onNext(v)
                if (wip.decrementAndGet() != 0) {
                    val ex = error.terminate()
                    if (ex != null) {
                        s.onError(ex)
                    } else {
                        s.onComplete()
                    }
                }
            }
        }

        fun checkArgumentMessage(expression:Boolean,errorMessage:String?){
            if(!expression){
                throw IllegalArgumentException(errorMessage)
            }
        }

        /**
         * Observer counterpart of drainNext with the same wip protocol, used together with
         * drainTerminatedObserver and emitErrorObserver.
         */
        fun drainNextObserver(s:Observer<Any>,v:Any,wip:AtomicInteger,error:AtomicThrowable){
            if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
                s.onNext(v)
                if (wip.decrementAndGet() != 0) {
                    val ex = error.terminate()
                    if (ex != null) {
                        s.onError(ex)
                    } else {
                        s.onComplete()
                    }
                }
            }
        }

        fun checkTimeout(expression:Boolean, errorMessageTemplate:String?, errorMessageArg0:Long, timeUnit:TimeUnit?){
            if(!expression){
                throw IllegalArgumentException(Strings.lenientFormat(errorMessageTemplate,
                    errorMessageArg0, timeUnit)
                )
            }
        }

        /**
         * Searches the first segments.size entries of the directory, which hold sorted segment end
         * offsets, for pos + 1. A miss is converted to its insertion point. For example, if the
         * ends are 3 and 7, pos 2 finds index 0 and pos 3 falls to insertion point 1.
         */
        internal fun findSegmentIndex(segmented: SegmentedByteString, pos: Int): Int {
            val position = pos + 1
            val segments = segmented.directory.binarySearch(position, 0, segmented.segments.size).let { if(it<0) -(it+1) else it }
            return segments
        }

        @JvmStatic
        fun checkArgumentObject(expression:Boolean, errorMessageTemplate:String?, errorMessageArg:Any?){
            if(!expression){
                throw IllegalArgumentException(Strings.lenientFormat(errorMessageTemplate,
                    errorMessageArg)
                )
            }
        }

        fun showNetworkErrorDialog(context: Context, exception:Throwable){
            val resourceMsg = if (exception is RequestNotConnectionException) {
                context.getString(R.string.resource_text_request_not_connection)
            } else {
                context.getString(R.string.resource_text_request_time_out)
            }
            // When the context is an ActionHost, the dialog is queued as a DialogAction so its
            // host decides when it appears; otherwise it is shown immediately.
            val alertDialog = CommonDialogHelper.createAlertDialogWithDefaults(
                context, resourceMsg, null, null, 28
            )
            if (context is ActionHost) {
                context.actionQueue.enqueue(DialogAction().apply { dialog = alertDialog })
            } else {
                alertDialog.show()
            }
        }

        fun checkArgumentTwo(expression: Boolean, errorMessageTemplate:String?, errorMessageArg0:Any?, errorMessageArg1:Any?){
            if(!expression){
                throw IllegalArgumentException(Strings.lenientFormat(errorMessageTemplate,
                    errorMessageArg0, errorMessageArg1)
                )
            }
        }

        fun smearHash(hashCode: Int): Int {
            // Multiplies, rotates left by 15 and multiplies again to spread hash bits. The
            // products are computed as Long and truncated to the low 32 bits, which matches Int
            // multiplication.
            return (java.lang.Integer.rotateLeft((hashCode * -862048943L).toInt(), 15) * 461845907L).toInt()
        }

        /**
         * Valid element indices are 0 to size − 1. An index equal to size fails here, while
         * checkIndex accepts it.
         */
        fun checkElementIndex(index: Int, size: Int) {
            if (index < 0 || index >= size) {
                val message = when {
                    index < 0 -> Strings.lenientFormat("%s (%s) must not be negative", "index", index)
                    size < 0 -> throw IllegalArgumentException("negative size: $size")
                    else -> Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size)
                }
                throw IndexOutOfBoundsException(message)
            }
        }

        fun hashOf(elements: Any?): Int {
            return smearHash(if (elements == null) 0 else elements.hashCode())
        }

        fun checkNotNullEntry(k: Any?, v: Any?) {
            if (k == null) {
                // Keys are checked before values, so an entry with both null reports the null key.
                throw NullPointerException("null key in entry: null=$v")
            } else if (v == null) {
                throw NullPointerException("null value in entry: $k=null")
            }
        }

        @JvmStatic
        fun spToPx(sp:Float):Int{
            // Uses the system scaled density, so the result follows the device font scale and is
            // truncated like dpToPx.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics).toInt()
        }

        /**
         * Throws only when the passed flag is false; op and both operands are named in the
         * message, for example "overflow: add(1, 2)".
         */
        fun throwOverflow(aL: Int, bL: Int, op: String?, overflow: Boolean){
            if (!overflow) {
                throw ArithmeticException("overflow: $op($aL, $bL)")
            }
        }


        /**
         * Packs the first three C40 values of the buffer into two codewords as 1600·c1 + 40·c2 +
         * c3 + 1. For values 1, 2, 3 that is 1684, written as 6 and 148. The buffer must hold at
         * least three values, which are then removed.
         */
        fun encodeTriple(context: EncoderContext, buffer: StringBuilder) {
            val c1 = buffer[0]
            val c2 = buffer[1]
            val c3 = buffer[2]
            val v = 1600 * c1.code + 40 * c2.code + c3.code + 1
            val cw1 = (v / 256).toChar()
            val cw2 = (v % 256).toChar()
            context.codewords.append(String(charArrayOf(cw1, cw2)))
            buffer.delete(0, 3)
        }
        fun checkNonNegative(value: Int, name: String?) {
            if (value < 0) {
                throw IllegalArgumentException("$name cannot be negative but was: $value")
            }
        }

        fun checkDistance(value: Long) {
            if (value < 0) {
                throw IllegalArgumentException("distance cannot be negative but was: $value")
            }
        }


        fun checkNotNull(
            reference: Any?,
            message: String?
        ) {
            if (reference == null) {
                throw NullPointerException(message)
            }
        }

        /**
         * Accepts index from 0 to size inclusive, as a position between elements.
         */
        fun checkIndex(index: Int, size: Int) {
            when {
                index < 0 || index > size -> throw IndexOutOfBoundsException(formatIndexMessage(index, size, "index"))
            }
        }

        fun checkRangeBounds(fromIndex:Int,toIndex:Int,size:Int){
            // Checks the start first, then the end, then their order. With size 5: from −1 gives
            // "start index (-1) must not be negative", from 2 and to 9 gives the end-index size
            // message, and from 2 with to 1 gives "end index (1) must not be less than start index
            // (2)".
            val isRangeIndexIllegal =  fromIndex < 0 || toIndex < fromIndex || toIndex > size
            if(isRangeIndexIllegal){
                val message = when {
                    fromIndex in 0..size -> if (toIndex !in 0..size) {
                        formatIndexMessage(toIndex, size, "end index")
                    } else {
                        Strings.lenientFormat("end index (%s) must not be less than start index (%s)", toIndex, fromIndex)
                    }
                    else -> {
                        formatIndexMessage(fromIndex, size, "start index")
                    }
                }
                throw IndexOutOfBoundsException(message)
            }
        }

        fun checkPositive(value: Int, name: String?) {
            if (value <= 0) {
                throw IllegalArgumentException("$name must be positive but was: $value")
            }
        }

        fun checkCanRemove(expression: Boolean){
            checkStateMessage(expression, "no calls to next() since the last call to remove()")
        }

        fun checkStateInt(errorMessageArg: Int,errorMessageTemplate: String?,expression: Boolean){
            if(!expression){
                throw IllegalStateException(Strings.lenientFormat(errorMessageTemplate,errorMessageArg))
            }
        }

        fun checkStateLong(errorMessageArg: Long,expression: Boolean,errorMessageTemplate: String?){
            if(!expression){
                throw IllegalStateException(Strings.lenientFormat(errorMessageTemplate,errorMessageArg))
            }
        }

        fun checkState(expression: Boolean){
            if(!expression){
                throw IllegalStateException()
            }
        }

        fun checkStateMessage(expression: Boolean,errorMessage: String?){
            if(!expression){
                throw IllegalStateException(errorMessage)
            }
        }


    }

    /**
     * The C40 branch compares computeBreakIndex results against this value to decide whether to
     * stay in the current encodation.
     */
    fun getMinCount(): Int {
        return 1
    }

    override fun onComplete() {}

    override fun onSuccess(deviceToken: String?) {}

    override fun onFailure(errorCode: String?, errorMessage: String?) {}

    override fun startListening() {}

    /**
     * Appends the C40 value or values for c and returns how many were appended. Space is 3, digits
     * run from 4 upward ('0' gives 4), and capitals run from 14 upward ('A' gives 14); each of
     * these is one value.
     */
    fun encodeChar(c:Char,buffer:StringBuilder):Int{
        when {
            c == ' ' -> {
                buffer.append(3.toChar())
                return 1
            }
            c >= '0' && c <= '9' -> {
                buffer.append((c.code - 44).toChar())
                return 1
            }
            c >= 'A' && c <= 'Z' -> {
                buffer.append((c.code - 51).toChar())
                return 1
            }
        }
        // Other characters take a shift prefix of 0, 1 or 2 followed by an offset within that set,
        // two values in all. For example, '!' (33) becomes 1 then 0, and 'a' (97) becomes 2 then
        // 1.
        when (c.code) {
            in 0..31 -> {
                buffer.append('\u0000')
                buffer.append(c)
                return 2
            }
            in 33..47 -> {
                buffer.append('\u0001')
                buffer.append((c.code - 33).toChar())
                return 2
            }
            in 58..64 -> {
                buffer.append('\u0001')
                buffer.append((c.code - 43).toChar())
                return 2
            }
            in 91..95 -> {
                buffer.append('\u0001')
                buffer.append((c.code - 69).toChar())
                return 2
            }
            in 96..127 -> {
                buffer.append('\u0002')
                buffer.append((c.code - 96).toChar())
                return 2
            }

        }
        // Characters at 128 and above are encoded as c − 128, and 2 is added to that recursive
        // count; the code throws for 32 only because space was handled earlier, which leaves no
        // other code below 128 unmatched.
        if (c.code >= 128) {
            buffer.append("")
            var newProcessedSpaces = 2
            return newProcessedSpaces + encodeChar((c.code - 128).toChar(), buffer)
        } else {
            throw IllegalArgumentException("Illegal character: $c")
        }
    }

    override fun encode(context: EncoderContext) {
        // Mode 2 encodes in C40, every other mode in EDIFACT
        when {
            // EDIFACT branch: message characters from 32 to 94 become 6-bit values and every four
            // are packed into three codewords.
            mode != 2 -> {
                val msg = context.msg
                val sb = context.codewords
                val buffer = StringBuilder()
                while (context.hasMoreCharacters()) {
                    val c = context.currentChar().code
                    if (c >= 32 && c <= 63) {
                        buffer.append(c.toChar())
                    } else if (c >= 64 && c <= 94) {
                        // Codes 64 to 94 are reduced by 64, while 32 to 63 keep their own value,
                        // so every accepted character fits in 6 bits.
                        buffer.append((c - 64).toChar())
                    } else {
                        RouteHelper.throwIllegalCharacter(c.toChar())
                    }
                    // The position advances before the chunk check so that computeBreakIndex looks
                    // ahead from the next unread character.
                    context.pos++

                    // Joining 4 valid characters
                    if (buffer.length >= 4) {
                        sb.append(decodeChunk(buffer))
                        buffer.delete(0, 4)
                        // After each full chunk, the encoding is re-evaluated from the current
                        // position. Any result other than 4 switches back to ASCII and stops the
                        // loop with nothing left in the buffer.
                        val newMode = RouteHelper.computeBreakIndex(msg,context.pos, 4)
                        if (newMode != 4) {
                            context.newEncoding = 0
                            break
                        }
                    }
                    
                }

                // 添加 UNLATCH 码（31）
                buffer.append(31.toChar())

                try {
                    // The buffer now holds 0 to 3 leftover values plus the unlatch value, so count
                    // ranges from 1 to 4.
                    val count = buffer.length
                    when {
                        count == 0 -> { /* Already finished, do nothing */
                            return
                        }
                        // Only the unlatch is pending. When the computed remaining message length
                        // is zero and at most two codewords of capacity remain, the unlatch is
                        // left out and the finally block alone returns to ASCII.
                        count == 1 -> { // One character left

                            // Skip this encoder and return to ASCII mode.
                            context.updateSymbolInfo(sb.length)
                            val remainingCapacity = context.symbolInfo!!.dataCapacity - sb.length //remaining capacity
                            
                            if (msg.length - context.startPos - context.pos == 0 && remainingCapacity <= 2) {
                                return
                            }
                        }
                    }
                    if (count > 4) {
                        throw IllegalStateException("Count must not exceed 4")
                    }

                    // restChars counts the real leftover values, excluding the unlatch.
                    val restChars = count - 1 //rest characters除去UNLATCH

                    //---- chunk转换为字符串
                    val encodedChunk = decodeChunk(buffer)


                    var endOfSymbolReached = !context.hasMoreCharacters()
                    // At the end of the message, up to two leftover characters are cheaper in
                    // ASCII unless the symbol has room for the packed chunk.
                    var restInAscii = endOfSymbolReached && restChars <= 2

                    if (restChars <= 2) {
                        context.updateSymbolInfo(sb.length + restChars)
                        val availableCW = context.symbolInfo!!.dataCapacity - sb.length
                        // With three or more codewords free, the leftovers stay in EDIFACT and the
                        // symbol is sized to include the chunk about to be written.
                        if (availableCW >= 3) {
                            restInAscii = false

                            context.updateSymbolInfo(sb.length + encodedChunk.length)
                        }
                    }

                    if (restInAscii) {
                        context.symbolInfo = null
                        // Moving the position back by restChars makes the ASCII encoder re-read
                        // those characters; clearing symbolInfo forces a fresh size choice.
                        context.pos -= restChars
                    } else {
                        sb.append(encodedChunk)
                    }
                } finally {
                    // Always return to ASCII encodation
                    context.newEncoding = 0
                }
            }
            else -> {
                // C40 branch: every character is converted to values in encodedChars, and complete
                // triplets are written later by encodeRemaining.
                val encodedChars = StringBuilder()
                while (context.hasMoreCharacters()) {
                    val c = context.currentChar()
                    context.pos++

                    var enc = encodeChar(c,encodedChars)
                    // Each complete triplet costs two codewords; for example, eight values hold
                    // two full triplets, that is four codewords, plus two pending values.
                    val count = encodedChars.length / 3 * 2
                    var restCodewords = context.codewords.length + count
                    context.updateSymbolInfo(restCodewords)
                    var availableCW = context.symbolInfo!!.dataCapacity - restCodewords
                    // On the last character, trailing values are removed so the final triplet is
                    // not left with a lone or shift-leading value. Each removed character has its
                    // position moved back so the next encoder handles it.
                    if (!context.hasMoreCharacters()) {
                        //Avoid having a single C40 value in the last triplet
                        val removeEncodedChars = StringBuilder()
                        if (encodedChars.length % 3 == 2) {
                            // Two pending values are kept only when exactly two codewords remain
                            // free.
                            if (availableCW < 2 || availableCW > 2) {
                                // Cuts the last character's enc values from the end, steps back
                                // one character and recounts enc into a scratch buffer, leaving
                                // encodedChars unchanged by the recount.
                                encodedChars.setLength(encodedChars.length - enc)
                                context.pos--
                                enc = encodeChar(context.currentChar(), removeEncodedChars)

                                //Re-decide what to do with these encoded characters
                                context.symbolInfo = null
                            }
                        }
                        //Avoid having an UPPER value record as the last value in the last triplet
                        while (encodedChars.length % 3 == 1 && (enc <= 3 && availableCW != 1 || enc > 3)) {
                            // Repeats while a single value is pending, unless enc is at most 3 and
                            // exactly one codeword is free; each pass cuts enc values and steps
                            // back one character.
                            encodedChars.setLength(encodedChars.length - enc)
                            context.pos--
                            enc = encodeChar(context.currentChar(), removeEncodedChars)
                            context.symbolInfo = null
                        }
                        break
                    }
                    // A switch is considered only on triplet boundaries, so no partial triplet is
                    // abandoned when the encoding changes.
                    if (encodedChars.length % 3 == 0) {
                        val newMode: Int = RouteHelper.computeBreakIndex(context.msg,context.pos, getMinCount())
                        if (newMode != getMinCount()) {
                            context.newEncoding = newMode
                            break
                        }
                    }
                }
                // Runs both after a mode switch and at the end of the message, and it sets
                // newEncoding back to 0 in every case.
                encodeRemaining(context, encodedChars)
            }
        }
    }

    /**
     * Writes every complete triplet and handles 0, 1 or 2 leftover values after resizing the
     * symbol to the codewords already written plus the pending triplets.
     */
    fun encodeRemaining(context: EncoderContext, encodedChars: StringBuilder) {
        val restBytes = encodedChars.length / 3 * 2
        val unwritten = encodedChars.length % 3
        val curTotal = context.codewords.length + restBytes
        context.updateSymbolInfo(curTotal)
        val available = context.symbolInfo!!.dataCapacity - curTotal

        // Two leftover values are padded with a shift value of 0 to form a full triplet, so no
        // character is lost.
        if (unwritten == 2) {
            //Add shift characters to ensure no syntax confusion
            encodedChars.append('\u0000')

            //Encode remaining values
            while (encodedChars.length >= 3) {
                encodeTriple(context, encodedChars)
            }

            //Return to ASCII encodation
            if (context.hasMoreCharacters()) {
                // 254 is the C40 unlatch; it is written only when more message characters follow
                // in ASCII.
                context.writeChar('\u00fe')
            }
        } else if (available == 1 && unwritten == 1) {
            //Encode remaining values
            while (encodedChars.length >= 3) {
                // With one leftover value and exactly one free codeword, only complete triplets
                // are written, and the final character is handed to ASCII by moving the position
                // back.
                encodeTriple(context, encodedChars)
            }

            //Return to ASCII encodation
            if (context.hasMoreCharacters()) {
                context.writeChar('\u00fe')
            }
            // The last single character is left to ASCII encodation
            context.pos--
        } else {
            // Every case with a leftover has been handled above, so only an exact multiple of
            // three may reach here.
            if (unwritten != 0) {
                throw IllegalStateException("Unexpected case. Please report!")
            }

            //Encode remaining values
            while (encodedChars.length >= 3) {
                encodeTriple(context, encodedChars)
            }

            //Return to ASCII encodation
            if (available > 0 || context.hasMoreCharacters()) {
                // The unlatch is also written when capacity remains at the end of the message, so
                // ASCII padding can follow.
                context.writeChar('\u00fe')
            }
        }

        //We need to go back to ASCII encoding before we return
        context.newEncoding = 0
    }
}
