package app.barcode

import androidx.appcompat.graphics.drawable.CacheChainCallbacks
import app.handlers.ResponseMapper
import app.mapper.ActionCallbacks
import app.rx.schedulers.SchedulerProvider
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.market.OneConceptRankReq
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.operators.single.SingleDoOnError
import io.reactivex.internal.operators.single.SingleDoOnSubscribe
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleOnErrorReturn

/**
 * The cached ranking of one concept or industry (the stock list of MarketStockListActivity), read
 * before the server's: a present Optional of the cached MarketOneConceptRankResp, or absent when
 * the cache read fails.
 */
object ConceptRankSource {

    @JvmStatic
    fun loadCached(marketId: String, reverse: Int, type: String, sector: String): Single<Any> {
        val request = OneConceptRankReq()
            .setMarketCode(marketId)
            .setListType(type)
            .setReverse(reverse.toString())
            .setSector(sector)
        val cached = SingleFlatMap(ApiProviders.getMarketCacheProvider().getOneConceptRankCached(request.query), ResponseMapper(2))
            .subscribeOn(SchedulerProvider.io)
            .observeOn(AndroidSchedulers.mainThread())
        // ActionDispatcher 4 logs the start, ActionCallbacks 2 wraps the response, 3 logs a failure
        // and CacheChainCallbacks(29) turns it into absent.
        val logged = SingleDoOnSubscribe(SingleMap(cached, ActionCallbacks(2)), ActionDispatcher(request, 4))
        return SingleOnErrorReturn<Any>(SingleDoOnError(logged, ActionCallbacks(3)), CacheChainCallbacks(29), null)
    }
}
