/*
 * Adapts one untyped delegate to several callback, factory and task interfaces, and each method
 * casts that delegate to the one type it needs. Which constructor ran therefore decides which
 * methods can run without a failed cast. Tap events go to a handicap model's actions. The same
 * object also handles scheduling, gzipped JSON log upload, skin view lookup, download progress,
 * completing a task and concept-rank loading. The only shared state is the delegate field and the
 * companion's plainPrefs.
 */
package app.barcode

import android.content.Context
import android.content.SharedPreferences
import android.inputmethodservice.Keyboard
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import backend.LogBackend
import model.dto.ApiResponse
import cn.belnorex.logger.Logs
import com.symetor.asia.base.skin.model.SkinAttrs
import com.symetor.asia.market.stock.MarketIndexActivity
import com.symetor.asia.market.stock.StockDelegate
import com.symetor.asia.market.widget.StickyRecyclerView
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.middleware.model.handicap.StockHandicapItemModel
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.BaseQueryRequest
import com.symetor.asia.network.model.market.OneConceptRankReq
import com.symetor.asia.resource.widget.DoubleTapVibratorLinearLayout
import com.symetor.asia.trade.shortcut.TradeShortcutContainer
import com.symetor.asia.trade.shortcut.TradeShortcutContainerViewModel
import com.google.firebase.encoders.EncodingException
import consumer.ResultHandler
import app.helper.AppUtils
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.flowable.FlowableInternalHelper
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.subjects.PublishSubject
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import keyboard.KeyboardHost
import kotlin.jvm.internal.Lambda
import app.listener.QuoteLoader
import app.dialog.OptionChooseDialog
import app.handlers.ResponseMapper
import app.mapper.MarketDataCallback
import app.mapper.ActionCallbacks
import io.reactivex.Single
import com.google.android.datatransport.cct.internal.LogResponse
import scheduling.SchedulingInitializer
import app.rx.schedulers.SchedulerProvider
import share.ShareHelper
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import task.CompletableTask
import io.reactivex.android.schedulers.AndroidSchedulers

class DelegatingAdapter :
    StickyRecyclerView.ChildInterceptListener,
    DoubleTapVibratorLinearLayout.OnTapListener,
    KeyboardHost,
    OptionChooseDialog.OptionSelectListener<Any?>,
    dagger.internal.Factory<Any>,
    SynchronizationGuard.CriticalSection<Any?> {

    /**
     * Every method except toggleShift reads this through a cast, so a delegate of the wrong type
     * makes that call throw.
     */
    @JvmField
    var delegate: Any? = null

    constructor(delegate: Any?) {
        this.delegate = delegate
    }

    /**
     * The cast throws at construction if the function does not extend Lambda.
     */
    constructor(function: Function1<*, *>) {
        delegate = function as Lambda<*>
    }

    /**
     * Kind 9 creates a fresh CompletableTask, which setException and setResult need; any other
     * kind installs an empty HashMap.
     */
    constructor(kind: Int) {
        when (kind) {
            9 -> delegate = CompletableTask<Any?>()
            else -> {
                delegate = HashMap<Any, Any>()
                HashMap<Any, Any>()
            }
        }
    }

    /**
     * The delegate stays null here, so any method that casts it to a non-null type throws.
     */
    constructor()

    companion object {

        // Shared by all instances; nothing in this class reads or writes it.
        @JvmField
        var plainPrefs: SharedPreferences? = null

        // Logs the failure, then returns an ApiResponse with code 3, the params text as the
        // message and an empty last field; a null reqId becomes an empty string.
        @JvmStatic
        fun logRequestParamError(reqId: String?, paramsStr: String?): ApiResponse {
            Logs.e("jockey requestParamError, reqId = $reqId, msg = $paramsStr")
            return ApiResponse(reqId.orEmpty(), 3, paramsStr, "")
        }
    }

    /**
     * Schedules each context returned by loadActiveContexts with argument 1; an empty result
     * schedules nothing, and the section returns null either way.
     */
    override fun execute(): Any? {
        val initializer = delegate as SchedulingInitializer
        for (context in initializer.store.loadActiveContexts()) {
            initializer.scheduler.schedule(context, 1)
        }

        return null
    }

    override fun onDoubleTap() {
        val handicapItemModel = delegate as StockHandicapItemModel
        // A model without a double-tap action ignores the tap.
        handicapItemModel.doubleTapAction?.invoke()

    }

    override fun onSingleTap() {
        val handicapItemModel = delegate as StockHandicapItemModel
        // The single-tap action gets the model's current price.
        handicapItemModel.singleTapAction?.invoke(handicapItemModel.price)
    }

    override fun toggleShift() = Unit

    override fun getKeyboard(): Keyboard = delegate as Keyboard

    /**
     * Intercepts child touches only while the activity's pager adapter reports its current frame
     * as active.
     */
    override fun shouldInterceptChild(): Boolean {
        val indexActivity = delegate as MarketIndexActivity
        val framePagerAdapter = indexActivity.framePagerAdapter
        return framePagerAdapter.isCurrentFrameActive()
    }

    /**
     * Builds a new QuoteLoader on each call, using the StockDelegate's target as its Context.
     */
    override fun get(): Any {
        val stockDelegate = delegate as StockDelegate
        val targetActivity = stockDelegate.target as Context
        val shareHelper = ShareHelper()
        // The loader's quote list starts empty.
        val quoteList = ArrayList<Any>()
        return QuoteLoader(targetActivity, shareHelper, quoteList)
    }

    @Throws(IOException::class)
    fun parseNetworkResponse(request: LogBackend.Request): LogBackend.Response {
        val backend = delegate as LogBackend
        val url = request.url
        Logs.debug("CctTransportBackend: Making request to: %s", url)
        // The connect timeout is fixed at 30000 ms, while the read timeout comes from the backend.
        val connection = url.openConnection() as HttpURLConnection
        connection.connectTimeout = 30000
        connection.readTimeout = backend.readTimeout
        connection.doOutput = true
        // Redirects are not followed automatically, so a 301, 302 or 307 reaches the redirect
        // branch below with its Location header.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.setRequestProperty("User-Agent", "datatransport/2.2.1 android/")
        // The body written below is gzip-compressed, as this header and the Content-Type declare.
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        val apiKey = request.apiKey
        // The key header is sent only when the request carries a key.
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        // Only failures while writing the gzipped body end in a 400 response
        val encodeError: Exception? = try {
            // Closing the gzip stream writes its trailer before the response is read, and use
            // closes both streams even when encoding throws.
            connection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { stream ->
                    backend.encoder.encode(request.body, BufferedWriter(OutputStreamWriter(stream)))
                }
            }
            null
        } catch (e: EncodingException) {
            e
        } catch (e: IOException) {
            e
        }
        if (encodeError != null) {
            Log.e("TransportRuntime.CctTransportBackend", "Couldn't encode request, returning with 400", encodeError)
            return LogBackend.Response(400, null, 0L)
        }
        // Reading the response code sends the request and waits for the status.
        val responseCode = connection.responseCode
        Log.i("TransportRuntime.CctTransportBackend", "Status Code: $responseCode")
        Log.i("TransportRuntime.CctTransportBackend", "Content-Type: " + connection.getHeaderField("Content-Type"))
        Log.i("TransportRuntime.CctTransportBackend", "Content-Encoding: " + connection.getHeaderField("Content-Encoding"))
        // Any status other than 200 and the three redirects returns at once with no redirect and a
        // zero wait; for example 500 gives Response(500, null, 0).
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return LogBackend.Response(responseCode, null, 0L)
            }
            return connection.inputStream.use { inputStream ->
                val stream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                    GZIPInputStream(inputStream)
                } else {
                    inputStream
                }
                stream.use {
                    // The server's JSON supplies how long to wait before the next request.
                    val nextRequestMillis =
                        LogResponse.fromJson(BufferedReader(InputStreamReader(stream))).nextRequestWaitMillis
                    LogBackend.Response(responseCode, null, nextRequestMillis)
                }
            }
        }
        // For a redirect, the Location header becomes the response's URL and the wait is 0.
        val headerField = connection.getHeaderField("Location")
        return LogBackend.Response(responseCode, URL(headerField), 0L)
    }

    /**
     * Switches the shortcut container's view model to the chosen account's number.
     */
    override fun onSelect(any: Any?) {
        val tradeAccount = any as TradeAccountBean
        val shortcutContainer = delegate as TradeShortcutContainer
        shortcutContainer.viewModel
            .switchTradeAccount(tradeAccount.accountNum)
    }

    fun getCookieManager(): CookieManager {
        val appUtils = delegate as AppUtils
        // The result of AppUtils.get is cast to CookieManager.
        return appUtils.get() as CookieManager
    }

    /**
     * Maps each attribute's view to the attribute, finding the view by id in the attribute's root
     * view when none is stored yet. For example, with three attributes (one holding a view, one
     * whose root contains its id, one with neither), the map has two entries and the second
     * attribute now holds its view.
     */
    fun onAnimateByQuoteChange(): HashMap<View, SkinAttrs> {
        val result = HashMap<View, SkinAttrs>()
        val list = delegate as ArrayList<SkinAttrs>
        for (skinnedAttr in list) {
            var resultView = skinnedAttr.view
            if (resultView != null) {
                result[resultView] = skinnedAttr
            } else {
                val resId = skinnedAttr.id
                val rootView = skinnedAttr.rootView
                if (rootView != null) {
                    resultView = rootView.findViewById<View>(resId)
                    if (resultView != null) {
                        // Saving the found view means later calls skip the lookup.
                        skinnedAttr.view = resultView
                        result[resultView] = skinnedAttr
                    }
                }
            }
        }
        return result
    }

    /**
     * Emits a progress line; (512, 2048, false) emits "Downloading bytesRead:512,
     * contentLength:2048, complete:false".
     */
    fun contentLength(bytesRead: Long, contentLength: Long, complete: Boolean) {
        val subject = delegate as PublishSubject<String>
        val str = String.format("Downloading bytesRead:%s, contentLength:%s, complete:%s",
            bytesRead, contentLength, complete)
        subject.onNext(str)
    }

    fun setException(exception: Exception) {
        val task = delegate as CompletableTask<*>
        // Holding the task's lock makes only the first completion win, and notifyAll wakes threads
        // waiting on that lock.
        synchronized(task.lock) {
            if (!task.completed) {
                task.completed = true
                task.exception = exception
                (task.lock as java.lang.Object).notifyAll()
                task.notifyCallbacks()
                // Returning here skips the throw below, which runs only after the lock is released
                // for an already completed task.
                return
            }
        }
        throw IllegalStateException("Cannot set the error on a completed task.")
    }

    fun setResult(data: Any?) {
        val taskCompleted = delegate as CompletableTask<Any?>
        // Relies on trySetResult returning false for a completed task, which check turns into an
        // IllegalStateException.
        check(taskCompleted.trySetResult(data)) { "Cannot set the result of a completed task." }
    }

    fun request(reverse: Int, marketId: String, type: String, sector: String, fetchRemote: Boolean) {
        // With fetchRemote, the cached rank is emitted first and the remote query second; without
        // it, only the mapped cached rank is emitted.
        val rankFlowable = if (fetchRemote) {
            val cached = ConceptRankSource.loadCached(marketId, reverse, type, sector)
            val request: BaseQueryRequest = OneConceptRankReq()
                .setMarketCode(marketId)
                .setListType(type)
                .setReverse(reverse.toString())
                .setSector(sector)
            // The query runs on the io scheduler, and its mapped result is observed on the main
            // thread.
            val queried = ApiProviders.marketCacheProvider().queryFlowable(request.query)
            val observed = SingleFlatMap(queried, ResponseMapper(2))
                .subscribeOn(SchedulerProvider.io)
                .observeOn(AndroidSchedulers.mainThread())
            val mapped = io.reactivex.internal.operators.single.SingleMap(observed, ActionCallbacks(2))
            // An error from the remote chain is turned into a value by the callback, so the
            // concatenated stream does not end with that error.
            val filtered = io.reactivex.internal.operators.single.SingleOnErrorReturn(
                mapped,
                androidx.appcompat.graphics.drawable.CacheChainCallbacks(29), null
            )
            val withCallbacks = io.reactivex.internal.operators.single.SingleDoOnSuccess(filtered, MarketDataCallback(6))
            val withOperators = io.reactivex.internal.operators.single.SingleDoOnError(withCallbacks, ActionCallbacks(3))
            // Concat subscribes to the remote single only after the cached one succeeds, and
            // ActionDispatcher(request, 4) runs at that moment.
            val concatenated = Single.concat(
                cached,
                io.reactivex.internal.operators.single.SingleDoOnSubscribe(withOperators, ActionDispatcher(request, 4))
            )
            val transformed = io.reactivex.internal.operators.flowable.FlowableFilter(
                concatenated,
                android.support.v4.media.session.QuoteCacheCallbacks(26)
            )
            // Concatenated items pass the filter before the final map, so rejected ones never
            // reach the handlers.
            io.reactivex.internal.operators.flowable.FlowableMap(transformed, androidx.appcompat.graphics.drawable.CacheChainCallbacks(23))
        } else {
            val cached = ConceptRankSource.loadCached(marketId, reverse, type, sector)
            io.reactivex.internal.operators.single.SingleMap(cached, android.support.v4.media.BriefCacheCallbacks(29)).toFlowable()
        }
        // Results go to ResultHandler and errors to ActionDispatcher(this, 0), with unbounded
        // demand requested.
        rankFlowable.subscribe(
            ResultHandler(this, 1),
            ActionDispatcher(this, 0),
            Functions.EMPTY_ACTION,
            FlowableInternalHelper.RequestMax.INSTANCE
        )

    }
}
