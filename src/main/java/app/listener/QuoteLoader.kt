/*
 * Builds Rx chains that fetch market data, CMS content and derivative lists, then subscribes them
 * at once, either storing or returning the resulting subscriber. With withCache, quote and
 * derivative loads emit a cached preload first and then the live response, concatenated in that
 * order and turned into a Flowable. Network work runs on the io scheduler and results arrive on
 * the Android main thread. The three untyped fields are cast at use: showDateFilter reads them as
 * a filter controller, a Context and a CheckBox, while loadDerivatives writes its subscriber into
 * subscription.
 */
package app.listener

import android.content.Context
import android.widget.CheckBox
import app.barcode.ActionDispatcher
import app.barcode.DataMatrixWriter
import app.dispatch2.CallbackDispatcher
import app.handlers.ResponseMapper
import app.mapper.ActionCallbacks
import app.mapper.RenvoNex
import app.mapper.MarketDataCallback
import app.mapper.RequestCallbacks
import app.market.callback.ResultDispatcher
import app.stock.cache.QuoteInfoConsumer
import com.symetor.asia.middleware.helper.RequestCallback
import com.symetor.asia.middleware.helper.ServerConfigLanguage
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.net.wrapper.NewsActionHandler
import com.symetor.asia.middleware.net.wrapper.UserDeviceReqBuilder
import com.symetor.asia.network.model.market.DerivativesListReq
import com.symetor.asia.network.model.market.MarketHgtQuotesReq
import com.symetor.asia.network.model.market.MarketQuotesReq
import com.symetor.asia.trade.R
import com.symetor.asia.trade.orderstatus.view.SkinAwareFilterController
import com.symetor.asia.trade.orderstatus.viewmodel.OrderCallbackHandler
import com.symetor.asia.watchlist.helper.DividendErrorCallback
import market.derivatives.OptionResponseHandler
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.flowable.FlowableInternalHelper
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.subscribers.LambdaSubscriber

/**
 * All three fields are nullable Any; the no-argument constructor leaves them null, so they must be
 * set before showDateFilter runs.
 */
class QuoteLoader(
    @JvmField var view: Any?,
    @JvmField var context: Any?,
    @JvmField var subscription: Any?,
) {

    constructor() : this(null, null, null)

    /**
     * Requests the first page (page start "0") of derivatives for one stock, sending opType as the
     * tab index. withCache adds a preload request to the stream.
     */
    fun loadDerivatives(marketCode: String, stockCode: String, opType: String, withCache: Boolean) {
        val req = DerivativesListReq()
        req.setMarketCode(marketCode)
        req.setStockCode(stockCode)
        req.setTabIndex(opType)
        req.setPageStart("0")

        // Read after every setter has run; the same query serves both the preload and the list
        // request.
        val query = req.query

        val observeCache: io.reactivex.Flowable<*>
        // Both branches produce a Flowable, so the subscription code below serves either one.
        if (withCache) {
            // ResponseMapper(2) is flat-mapped onto the raw response; subscribeOn puts the request
            // on the io scheduler and observeOn delivers its result on the main thread.
            val preloadSource = SingleFlatMap(
                ApiProviders.getMarketCacheProvider().getDerivativesListPreload(query),
                ResponseMapper(2),
            )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            // A null fixed value makes SingleOnErrorReturn take its fallback from
            // MarketDataCallback(11) applied to the error, so a failed preload still succeeds and
            // the live list request can run, unless that function throws.
            val preload = io.reactivex.internal.operators.single.SingleOnErrorReturn(
                io.reactivex.internal.operators.single.SingleMap(preloadSource, RenvoNex(3)),
                MarketDataCallback(11), null,
            )
            val listSource = SingleFlatMap(
                ApiProviders.getMarketCacheProvider().getDerivativesList(query),
                ResponseMapper(2),
            )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            // concat subscribes to the live list only after the preload succeeds, so items arrive
            // preload first, then list, and the two requests never overlap.
            val concatenated = io.reactivex.Single.concat(
                preload,
                io.reactivex.internal.operators.single.SingleMap(listSource, ActionCallbacks(7)),
            )
            // Both emissions pass the same MarketDataCallback(7) filter, so either can be dropped,
            // and ActionCallbacks(4) maps whatever is left.
            observeCache = io.reactivex.internal.operators.flowable.FlowableMap(
                io.reactivex.internal.operators.flowable.FlowableFilter(concatenated, MarketDataCallback(7)),
                ActionCallbacks(4),
            )
        } else {
            // The list result gets the same ActionCallbacks(7) mapping as the withCache path, but
            // then MarketDataCallback(8) instead of the filter, so this result is not filtered.
            val listSource = SingleFlatMap(
                ApiProviders.getMarketCacheProvider().getDerivativesList(query),
                ResponseMapper(2),
            )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            // toFlowable() turns the list-only chain into the same Flowable type the withCache branch builds.
            observeCache = io.reactivex.internal.operators.single.SingleMap(
                io.reactivex.internal.operators.single.SingleMap(listSource, ActionCallbacks(7)),
                MarketDataCallback(8),
            ).toFlowable()
        }

        // Nothing runs until subscribe: ActionCallbacks(5) fires on subscription, RenvoNex(1) runs
        // on error before OptionResponseHandler receives it, DividendErrorCallback receives each
        // item, and RequestMax requests everything without backpressure limits. The
        // LambdaSubscriber is kept in subscription.
        subscription = io.reactivex.internal.operators.flowable.FlowableDoOnEach(
            io.reactivex.internal.operators.flowable.FlowableDoOnLifecycle(observeCache, ActionCallbacks(5), Functions.EMPTY_LONG_CONSUMER, Functions.EMPTY_ACTION),
            Functions.emptyConsumer(), RenvoNex(1), Functions.EMPTY_ACTION, Functions.EMPTY_ACTION,
        ).subscribe(
            DividendErrorCallback(this@QuoteLoader, 29),
            OptionResponseHandler(this@QuoteLoader, 1),
            Functions.EMPTY_ACTION,
            FlowableInternalHelper.RequestMax.INSTANCE,
        ) as LambdaSubscriber<Any>
    }

    /**
     * Follows loadDerivatives' pattern but returns the subscriber instead of storing it; each
     * branch picks its own request type, preload call and direct fetch.
     */
    fun loadMarketQuotes(marketId: String, index: String?, withCache: Boolean): LambdaSubscriber<Any> {
        val flowableObserveCache: io.reactivex.Flowable<*>
        // Only the exact lowercase "hgt" takes the Hgt path; "HGT" or "hk" use the general quotes
        // request.
        val isHgt = marketId == "hgt"

        if (isHgt) {
            val req = MarketHgtQuotesReq()
            req.setMarketId(marketId)
            // A null index leaves the index unset on the request.
            if (index != null) {
                req.setIndex(index)
            }
            if (withCache) {
                val preloadSource = SingleFlatMap(
                    ApiProviders.getMarketCacheProvider().getHgtQuotesPreload(req.query),
                    ResponseMapper(2),
                )
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                val mapped = io.reactivex.internal.operators.single.SingleMap(
                    preloadSource,
                    android.support.v4.media.session.QuoteCacheCallbacks(22),
                )
                val recovered = io.reactivex.internal.operators.single.SingleOnErrorReturn(
                    mapped,
                    androidx.appcompat.graphics.drawable.CacheChainCallbacks(20), null,
                )
                val handled = io.reactivex.internal.operators.single.SingleDoOnSuccess(
                    recovered,
                    android.support.v4.media.BriefCacheCallbacks(24),
                )
                // This error hook sits outside the onErrorReturn, so it fires only if the fallback
                // function or the success hook fails.
                val followed = io.reactivex.internal.operators.single.SingleDoOnError(
                    handled,
                    android.support.v4.media.session.QuoteCacheCallbacks(23),
                )
                // RequestCallbacks(req, 0) runs when concat subscribes to the preload; the direct
                // fetch is subscribed only after the preload has succeeded.
                val concatenated = io.reactivex.Single.concat(
                    io.reactivex.internal.operators.single.SingleDoOnSubscribe(followed, RequestCallbacks(req, 0)),
                    DataMatrixWriter.fetchHgtQuotes(req),
                )
                flowableObserveCache = io.reactivex.internal.operators.flowable.FlowableMap(
                    io.reactivex.internal.operators.flowable.FlowableFilter(
                        concatenated,
                        android.support.v4.media.session.QuoteCacheCallbacks(15),
                    ),
                    androidx.appcompat.graphics.drawable.CacheChainCallbacks(13),
                )
            } else {
                // Without withCache only the direct fetch runs.
                flowableObserveCache = io.reactivex.internal.operators.single.SingleMap(
                    DataMatrixWriter.fetchHgtQuotes(req),
                    android.support.v4.media.BriefCacheCallbacks(18),
                ).toFlowable()
            }
        } else {
            // Mirrors the Hgt branch with MarketQuotesReq, its own preload and fetch calls and
            // CallbackDispatcher(req, 4), but with different callback instances, so an edit to one
            // branch does not carry over to the other.
            val req = MarketQuotesReq()
            req.setMarketId(marketId)
            if (index != null) {
                req.setIndex(index)
            }
            if (withCache) {
                val preloadSource = SingleFlatMap(
                    ApiProviders.getMarketCacheProvider().getMarketQuotesPreload(req.query),
                    ResponseMapper(2),
                )
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                val mapped = io.reactivex.internal.operators.single.SingleMap(
                    preloadSource,
                    androidx.appcompat.graphics.drawable.CacheChainCallbacks(21),
                )
                val recovered = io.reactivex.internal.operators.single.SingleOnErrorReturn(
                    mapped,
                    android.support.v4.media.BriefCacheCallbacks(26), null,
                )
                val handled = io.reactivex.internal.operators.single.SingleDoOnSuccess(
                    recovered,
                    android.support.v4.media.session.QuoteCacheCallbacks(25),
                )
                val followed = io.reactivex.internal.operators.single.SingleDoOnError(
                    handled,
                    android.support.v4.media.BriefCacheCallbacks(27),
                )
                val concatenated = io.reactivex.Single.concat(
                    io.reactivex.internal.operators.single.SingleDoOnSubscribe(followed, CallbackDispatcher(req, 4)),
                    DataMatrixWriter.fetchMarketQuotes(req),
                )
                flowableObserveCache = io.reactivex.internal.operators.flowable.FlowableMap(
                    io.reactivex.internal.operators.flowable.FlowableFilter(
                        concatenated,
                        android.support.v4.media.session.QuoteCacheCallbacks(16),
                    ),
                    androidx.appcompat.graphics.drawable.CacheChainCallbacks(14),
                )
            } else {
                flowableObserveCache = io.reactivex.internal.operators.single.SingleMap(
                    DataMatrixWriter.fetchMarketQuotes(req),
                    android.support.v4.media.BriefCacheCallbacks(19),
                ).toFlowable()
            }
        }

        // QuoteInfoConsumer gets marketId, withCache, isHgt and index, so it can tell which branch and index
        // produced each item.
        return io.reactivex.internal.operators.flowable.FlowableDoOnEach(
            io.reactivex.internal.operators.flowable.FlowableDoOnLifecycle(
                flowableObserveCache,
                QuoteInfoConsumer(marketId, withCache, isHgt, index), Functions.EMPTY_LONG_CONSUMER, Functions.EMPTY_ACTION,
            ),
            Functions.emptyConsumer(), com.umeng.commonsdk.RequestLogCallbacks(1), Functions.EMPTY_ACTION, Functions.EMPTY_ACTION,
        ).subscribe(
            ResultDispatcher(7, marketId, this@QuoteLoader),
            ActionDispatcher(this@QuoteLoader, 25),
            Functions.EMPTY_ACTION,
            FlowableInternalHelper.RequestMax.INSTANCE,
        ) as LambdaSubscriber<Any>
    }

    /**
     * Styles the checkbox in subscription through SkinAwareFilterController with two skin selector
     * names and the localized date-filter label; if any of the three fields is null or of another
     * type, the casts fail.
     */
    fun showDateFilter() {
        val controller = view as SkinAwareFilterController
        val ctx = context as Context
        SkinAwareFilterController.applyStyle(
            controller,
            ctx,
            subscription as CheckBox,
            false,
            "resource_skin_text_blue_and_text90_selector",
            null,
            ctx.getString(R.string.trade_order_date_filter),
            "resource_skin_blue_and_gray_triangle_selector",
        )
    }

    /**
     * Fetches CMS content for one market in the current server language and subscribes at once,
     * returning the observer. For example, "hs" is sent as "sh", while "HK" or "cn" fall back to
     * "hgt".
     */
    fun subscribeMarketData(marketId: String): ConsumerSingleObserver<Any> {
        // Market code expected by the content service; unknown ids fall back to "hgt"
        val marketIdParse = when (marketId) {
            "hs" -> "sh"
            "hk" -> "hk"
            "us" -> "us"
            else -> "hgt"
        }

        // The same parsed code goes to the request and to each side-effect callback below, so all
        // of them see "sh" rather than "hs".
        val cmsSource = SingleFlatMap(
            ApiProviders.getCmsProvider().getCmsContent(marketIdParse, ServerConfigLanguage.currentLanguage()),
            ResponseMapper(2),
        )
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

        // The hooks wrap outward: RequestCallback runs on subscribe, NewsActionHandler on success
        // and UserDeviceReqBuilder on error, which also catches a failure thrown by the success
        // hook. DividendErrorCallback then takes the value and OrderCallbackHandler the error.
        return io.reactivex.internal.operators.single.SingleDoOnError(
            io.reactivex.internal.operators.single.SingleDoOnSuccess(
                io.reactivex.internal.operators.single.SingleDoOnSubscribe(cmsSource, RequestCallback(marketIdParse, 1)),
                NewsActionHandler(marketIdParse, 0),
            ),
            UserDeviceReqBuilder(marketIdParse, 0),
        ).subscribe(
            DividendErrorCallback(this@QuoteLoader, 4),
            OrderCallbackHandler(7),
        ) as ConsumerSingleObserver<Any>
    }
}
