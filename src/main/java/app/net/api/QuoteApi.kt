/*
 * Declares Retrofit calls for quotes: a portfolio quote posted as a body plus query flags, and a
 * trade quote sent as query parameters.
 */
package app.net.api

import com.symetor.asia.network.model.Response
import com.symetor.asia.network.model.trade.req.PortfolioQuoteReq
import com.symetor.asia.network.model.trade.req.TradeQuoteReq
import com.symetor.asia.network.model.trade.resp.OrderTradeQuoteResp
import com.symetor.asia.network.model.trade.resp.PortfolioQuoteResp
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import io.reactivex.Single

interface QuoteApi {
    /**
     * The leading slash makes this path resolve from the host root, whatever path the base URL
     * has.
     */
    @POST(value = "/app/v1/quote/user/query/quote")
    @Headers(
        "YY-Android-Internal-Ccba-Request: true"
    )
    /**
     * click and login_out go in the URL while req is the converted body; both are required
     * strings.
     */
    fun getPortfolioQuote(
        @Body req: PortfolioQuoteReq,
        @Query("click") click: String,
        @Query("login_out") login_out: String,
    ): Single<Response<PortfolioQuoteResp>>

    /**
     * 查询行情
     */
    @GET(value = "/app/v1/quote/user/query/tradequote")
    @Headers(
        "YY-Android-Internal-Ccba-Request: true"
    )
    /**
     * Each TradeQuoteReq entry becomes a query parameter, percent-encoded by Retrofit.
     */
    fun queryTradeQuote(
        @QueryMap
        params: TradeQuoteReq
    ): Single<Response<OrderTradeQuoteResp>>
}
