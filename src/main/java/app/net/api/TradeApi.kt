/*
 * Declares Retrofit calls for a securities trading backend: token, Hong Kong and Shanghai order
 * placement, order queries, buying power, holdings, history, margin detail, cash inquiry, cancel
 * and amend. Every call carries the same fixed header and returns a Single wrapping CcbaResponse.
 * Paths have no leading slash, so they resolve under the base URL's path: a base URL ending in /a/
 * yields /a/PersonalHKMBWS/... Several methods share one endpoint, so on the wire they differ only
 * in the form fields sent. Form calls use encoded FieldMaps, so callers must percent-encode values
 * themselves.
 */
package app.net.api

import com.symetor.asia.network.model.CcbaEmptyResp
import com.symetor.asia.network.model.CcbaResponse
import com.symetor.asia.network.model.trade.req.CancelOrderReq
import com.symetor.asia.network.model.trade.req.ConfirmAmendReq
import com.symetor.asia.network.model.trade.req.ConfirmHkOrderReq
import com.symetor.asia.network.model.trade.req.ConfirmShOrderReq
import com.symetor.asia.network.model.trade.req.HistoryOrderReq
import com.symetor.asia.network.model.trade.req.MakeAmendReq
import com.symetor.asia.network.model.trade.req.MarginTradeDetailReq
import com.symetor.asia.network.model.trade.req.PlaceOrderFirstStepReq
import com.symetor.asia.network.model.trade.req.PlaceOrderReq
import com.symetor.asia.network.model.trade.req.PlaceShOrderReq
import com.symetor.asia.network.model.trade.req.PreAmendReq
import com.symetor.asia.network.model.trade.resp.BuyPowerPayload
import com.symetor.asia.network.model.trade.resp.CancelOrderPayload
import com.symetor.asia.network.model.trade.resp.ConfirmOrderResp
import com.symetor.asia.network.model.trade.resp.HistoryOrderResp
import com.symetor.asia.network.model.trade.resp.MarginTradingDetailPayload
import com.symetor.asia.network.model.trade.resp.OrderPayload
import com.symetor.asia.network.model.trade.resp.PlaceHkOrderResp
import com.symetor.asia.network.model.trade.resp.PlaceOrderBaseInfoResp
import com.symetor.asia.network.model.trade.resp.PlaceOrderFirstStepResp
import com.symetor.asia.network.model.trade.resp.PlaceShOrderResp
import com.symetor.asia.network.model.trade.resp.PortfolioInfoPayload
import com.symetor.asia.network.model.trade.resp.TradeTokenResp
import com.symetor.asia.network.model.user.InqControllerReq
import com.symetor.asia.network.model.user.InqControllerResp
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import io.reactivex.Single

/**
 * Nothing in the interface orders the multi-step calls such as base info, first step and confirm;
 * each Single is independent, so callers must chain them.
 */
interface TradeApi {
    /**
     * 获取交易令牌
     */
    @Headers(
        "YY-Android-Internal-Ccba-Request: true"
    )
    /**
     * Same path as CcbaApi.token; only the response type differs.
     */
    @GET("PersonalHKMBWS/marketinfo/json/MarketDataParamController.jpf")
    fun getToken(): Single<CcbaResponse<TradeTokenResp>>

    /**
     * 交易-港股下单
     */
    @FormUrlEncoded
    @Headers(
        "YY-Android-Internal-Ccba-Request: true"
    )
    // 港股正常买入买出
    @POST("PersonalHKMBWS/securitiesTrading/STTrading/json/BS_Add.do")
    fun placeHkOrder(
        @FieldMap(encoded = true)
        params: PlaceOrderReq
    ): Single<CcbaResponse<PlaceHkOrderResp>>

    /**
     * 交易-初始化
     * 获取港股下单获取的参数
     */
    @Headers(
        "YY-Android-Internal-Ccba-Request: true"
    )
    /**
     * requestHkPlaceOrderBaseInfo, placeHkOrder, placeHkOrderFirstStep and confirmHkOrder all post to
     * BS_Add.do. On the client side they differ only in the request object and the expected
     * response type. This one sends no fields at all.
     */
    @POST("PersonalHKMBWS/securitiesTrading/STTrading/json/BS_Add.do")
    fun requestHkPlaceOrderBaseInfo(): Single<CcbaResponse<PlaceOrderBaseInfoResp>>

    /**
     * 交易-下单首步
     * 港股下单首步
     */
    @FormUrlEncoded
    @Headers(
        "YY-Android-Internal-Ccba-Request: true"
    )
    // 港股正常买入买出
    @POST("PersonalHKMBWS/securitiesTrading/STTrading/json/BS_Add.do")
    fun placeHkOrderFirstStep(
        @FieldMap(encoded = true)
        params: PlaceOrderFirstStepReq
    ): Single<CcbaResponse<PlaceOrderFirstStepResp>>

    /**
     * 交易-下单市价
     * 港股下单市价
     */
    @FormUrlEncoded
    @Headers(
        "YY-Android-Internal-Ccba-Request: true"
    )
    /**
     * BS_AddMKT.do is shared with confirmHkSpecialOrder; this one sends a PlaceOrderReq and gets
     * PlaceHkOrderResp, the same types as placeHkOrder.
     */
    @POST("PersonalHKMBWS/securitiesTrading/STTrading/json/BS_AddMKT.do")
    fun placeHkMarketOrder(
        @FieldMap(encoded = true)
        params: PlaceOrderReq
    ): Single<CcbaResponse<PlaceHkOrderResp>>

    /**
     * 交易-确认下单
     * 港股确认下单
     */
    @FormUrlEncoded
    @Headers(
        "YY-Android-Internal-Ccba-Request: true"
    )
    /**
     * Returns ConfirmOrderResp, the same type as confirmShOrder, so both markets' confirmations
     * share one result model.
     */
    @POST("PersonalHKMBWS/securitiesTrading/STTrading/json/BS_Add.do")
    fun confirmHkOrder(
        @FieldMap(encoded = true)
        params: ConfirmHkOrderReq
    ): Single<CcbaResponse<ConfirmOrderResp>>

    /**
     * 下单市价
     * 港股确认下单市价
     */
    @FormUrlEncoded
    @Headers(
        "YY-Android-Internal-Ccba-Request: true"
    )
    /**
     * Takes the same ConfirmHkOrderReq as confirmHkOrder but posts to the market-order path, so
     * choosing the method chooses the endpoint.
     */
    @POST("PersonalHKMBWS/securitiesTrading/STTrading/json/BS_AddMKT.do")
    fun confirmHkSpecialOrder(
        @FieldMap(encoded = true)
        params: ConfirmHkOrderReq
    ): Single<CcbaResponse<ConfirmOrderResp>>

    /**
     * 交易-查询当日委托订单
     * 查询当日委托
     */
    @Headers(
        "YY-Android-Internal-Ccba-Request: true"
    )
    /**
     * Each map entry becomes a query parameter; with no entries the endpoint is called with a bare
     * path.
     */
    @GET("PersonalHKMBWS/securitiesTrading/STDayOrder/json/StDayOrderController.jpf")
    fun queryOrders(
        @QueryMap
        query: Map<String, String>
    ): Single<CcbaResponse<OrderPayload>>

    /**
     * Same path, map parameter and result type as queryOrders; the two differ only in name, so a
     * change to one must be mirrored in the other.
     */
    @Headers(
        "YY-Android-Internal-Ccba-Request: true"
    )
    @GET("PersonalHKMBWS/securitiesTrading/STDayOrder/json/StDayOrderController.jpf")
    fun queryOrderList(
        @QueryMap
        query: Map<String, String>
    ): Single<CcbaResponse<OrderPayload>>

    /**
     * 交易-查询购买力
     */
    @Headers(
        "YY-Android-Internal-Ccba-Request: true"
    )
    /**
     * Retrofit percent-encodes acNum, unlike the encoded form fields used elsewhere in this
     * interface.
     */
    @GET("PersonalHKMBWS/securitiesTrading/STBuypower/json/STBuypowerController.jpf")
    fun getBuyPower(
        @Query("acNum")
        accountNum: String
    ): Single<CcbaResponse<BuyPowerPayload>>

    /**
     * 交易-查询持仓
     */
    @Headers(
        "YY-Android-Internal-Ccba-Request: true"
    )
    /**
     * Like queryOrders, these query values are encoded by Retrofit.
     */
    @GET("PersonalHKMBWS/securitiesTrading/stportfolio/json/STPortfolioController.jpf")
    fun getPortfolioInfo(
        @QueryMap
        query: Map<String, String>
    ): Single<CcbaResponse<PortfolioInfoPayload>>

    /**
     * 查询历史委托
     */
    @FormUrlEncoded
    @Headers(
        "YY-Android-Internal-Ccba-Request: true"
    )
    /**
     * encoded = true: HistoryOrderReq values go out verbatim, so a space or & in a value must
     * already be percent-encoded, or it would split or corrupt the form body.
     */
    @POST("PersonalHKMBWS/securitiesTrading/storderhistory/json/actionView.do")
    fun queryHistoryOrder(
        @FieldMap(encoded = true)
        historyOrderReq: HistoryOrderReq
    ): Single<CcbaResponse<HistoryOrderResp>>

    /**
     * 交易-查询保证金交易的证券资产详情
     */
    @FormUrlEncoded
    @Headers(
        "YY-Android-Internal-Ccba-Request: true"
    )
    /**
     * A read-only lookup that still posts form fields; with encoded = true the caller owns value
     * encoding.
     */
    @POST("PersonalHKMBWS/securitiesTrading/stMarginTradingAccDetail/json/STMarginTradingAccDetailController.jpf")
    fun getMarginTradeDetail(
        @FieldMap(encoded = true)
        marginTradeDetailReq: MarginTradeDetailReq
    ): Single<CcbaResponse<MarginTradingDetailPayload>>

    /**
     * 交易-查询可用/可取
     */
    @FormUrlEncoded
    @Headers(
        "YY-Android-Internal-Ccba-Request: true"
    )
    /**
     * Posts InqControllerReq as form fields; the result type InqControllerResp lives in the user
     * model package, not the trade one.
     */
    @POST("PersonalHKMBWS/igatewayinq/json/InqController.jpf")
    fun inqController(
        @FieldMap(encoded = true)
        query: InqControllerReq
    ): Single<CcbaResponse<InqControllerResp>>

    /**
     * 交易-可用撤单
     */
    @FormUrlEncoded
    @Headers(
        "YY-Android-Internal-Ccba-Request: true"
    )
    /**
     * DayOrder.do is shared with preAmend, makeAmend and confirmAmend; only the request object's
     * fields separate a cancel from an amend step.
     */
    @POST("PersonalHKMBWS/securitiesTrading/STDayOrder/json/DayOrder.do")
    fun cancelOrder(
        @FieldMap(encoded = true)
        cancelOrderReq: CancelOrderReq
    ): Single<CcbaResponse<CancelOrderPayload>>

    /**
     * 交易-可用改单
     */
    @FormUrlEncoded
    @Headers(
        "YY-Android-Internal-Ccba-Request: true"
    )
    /**
     * Returns CcbaEmptyResp, so the wrapper is all the caller gets back.
     */
    @POST("PersonalHKMBWS/securitiesTrading/STDayOrder/json/DayOrder.do")
    fun preAmend(
        @FieldMap(encoded = true)
        params: PreAmendReq
    ): Single<CcbaResponse<CcbaEmptyResp>>

    /**
     * 交易-改单
     */
    @FormUrlEncoded
    @Headers(
        "YY-Android-Internal-Ccba-Request: true"
    )
    /**
     * Shares the DayOrder.do path and empty result type with preAmend and confirmAmend.
     */
    @POST("PersonalHKMBWS/securitiesTrading/STDayOrder/json/DayOrder.do")
    fun makeAmend(
        @FieldMap(encoded = true)
        params: MakeAmendReq
    ): Single<CcbaResponse<CcbaEmptyResp>>

    /**
     * 交易-可用改单
     */
    @FormUrlEncoded
    @Headers(
        "YY-Android-Internal-Ccba-Request: true"
    )
    /**
     * Its KDoc text matches preAmend's, but it sends ConfirmAmendReq; tell the amend steps apart
     * by request type.
     */
    @POST("PersonalHKMBWS/securitiesTrading/STDayOrder/json/DayOrder.do")
    fun confirmAmend(
        @FieldMap(encoded = true)
        params: ConfirmAmendReq
    ): Single<CcbaResponse<CcbaEmptyResp>>

    /**
     * 上证-正常买入买出
     */
    @FormUrlEncoded
    @Headers(
        "YY-Android-Internal-Ccba-Request: true"
    )
    /**
     * The Shanghai path differs from the HK one only by the STSHTrading segment; placeShOrder,
     * requestShPlaceOrderBaseInfo, placeShOrderFirstStep and confirmShOrder all post to it.
     */
    @POST("PersonalHKMBWS/securitiesTrading/STSHTrading/json/BS_Add.do")
    fun placeShOrder(
        @FieldMap(encoded = true)
        params: PlaceShOrderReq
    ): Single<CcbaResponse<PlaceShOrderResp>>

    /**
     * 查询下单首部基本信息
     */
    @Headers(
        "YY-Android-Internal-Ccba-Request: true"
    )
    /**
     * Returns the same PlaceOrderBaseInfoResp as requestHkPlaceOrderBaseInfo, and sends no fields.
     */
    @POST("PersonalHKMBWS/securitiesTrading/STSHTrading/json/BS_Add.do")
    fun requestShPlaceOrderBaseInfo(): Single<CcbaResponse<PlaceOrderBaseInfoResp>>

    /**
     * 交易-上交所下单首步
     */
    @FormUrlEncoded
    @Headers(
        "YY-Android-Internal-Ccba-Request: true"
    )
    /**
     * Takes the same PlaceOrderFirstStepReq as the HK first step but yields CcbaEmptyResp rather
     * than PlaceOrderFirstStepResp, so no step data comes back.
     */
    @POST("PersonalHKMBWS/securitiesTrading/STSHTrading/json/BS_Add.do")
    fun placeShOrderFirstStep(
        @FieldMap(encoded = true)
        params: PlaceOrderFirstStepReq
    ): Single<CcbaResponse<CcbaEmptyResp>>

    /**
     * 交易-上交所确认下单
     */
    @FormUrlEncoded
    @Headers(
        "YY-Android-Internal-Ccba-Request: true"
    )
    /**
     * Confirms with ConfirmShOrderReq and shares ConfirmOrderResp with the HK confirm calls.
     */
    @POST("PersonalHKMBWS/securitiesTrading/STSHTrading/json/BS_Add.do")
    fun confirmShOrder(
        @FieldMap(encoded = true)
        params: ConfirmShOrderReq
    ): Single<CcbaResponse<ConfirmOrderResp>>


}
