package api

import com.symetor.asia.network.model.Response
import com.symetor.asia.network.model.market.MarketOneConceptRankResp
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap

/**
 * Market data that is also kept in the response disk cache (market base URL).
 */
interface MarketDataCacheApi {

    /**
     * The ranking of one concept or industry (OneConceptRankReq query). A successful reply is
     * saved to the disk cache, where the cached variant in MarketApi reads it.
     */
    @GET("/app/v1/quote/user/query/oneconceptindustryrank")
    @Headers("YY-Android-Internal-Response-Save-To-Cache: true")
    fun queryFlowable(@QueryMap params: Map<String, String>): Single<Response<MarketOneConceptRankResp>>
}
