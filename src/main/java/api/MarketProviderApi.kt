package api

import com.google.gson.JsonElement
import com.symetor.asia.network.model.Data
import com.symetor.asia.network.model.EmptyResp
import com.symetor.asia.network.model.Response
import com.symetor.asia.network.model.home.IndexQuoteReq
import com.symetor.asia.network.model.home.IndexQuoteResp
import com.symetor.asia.network.model.information.PortfolioNewsReq
import com.symetor.asia.network.model.information.PortfolioNewsResp
import com.symetor.asia.network.model.market.AgencyRatingItem
import com.symetor.asia.network.model.market.AnalysisInfoResp
import com.symetor.asia.network.model.market.BrokerHoldDetailResp
import com.symetor.asia.network.model.market.BrokerRatioMoreResp
import com.symetor.asia.network.model.market.BrokerTableData
import com.symetor.asia.network.model.market.FinanceCompareResp
import com.symetor.asia.network.model.market.FinanceIndicatorResp
import com.symetor.asia.network.model.market.HKCompanyResp
import com.symetor.asia.network.model.market.MainBusinessDetailData
import com.symetor.asia.network.model.market.MarginStockResp
import com.symetor.asia.network.model.market.MarketStockResp
import com.symetor.asia.network.model.market.MoneyInfoResp
import com.symetor.asia.network.model.market.NewsDetailResp
import com.symetor.asia.network.model.market.NewsListResp
import com.symetor.asia.network.model.market.NoticeDetailResp
import com.symetor.asia.network.model.market.NoticeListResp
import com.symetor.asia.network.model.market.PriceSpreadTypeResp
import com.symetor.asia.network.model.market.QueryLightResp
import com.symetor.asia.network.model.market.RemindLastInfoResp
import com.symetor.asia.network.model.market.ReportDetailResp
import com.symetor.asia.network.model.market.SearchResp
import com.symetor.asia.network.model.market.SecurityInfoResp
import com.symetor.asia.network.model.market.StockInfoReminderResp
import com.symetor.asia.network.model.market.StockProResp
import com.symetor.asia.network.model.market.TradeDetailMoreResp
import com.symetor.asia.network.model.market.WarrantsFilterModel
import com.symetor.asia.network.model.market.WarrantsResp
import com.symetor.asia.network.model.market.WelmeVanResp
import com.symetor.asia.network.model.message.MessageResp
import com.symetor.asia.network.model.mine.MessageReminderReq
import com.symetor.asia.network.model.mine.MessageReminderResp
import com.symetor.asia.network.model.user.TopSearchesStatusReq
import com.symetor.asia.network.model.user.TopSearchesStatusResp
import com.symetor.asia.network.model.watchlist.WatchlistTopSearchesResp
import com.symetor.asia.network.model.watchlist.WatchlistQueryReq
import com.symetor.asia.network.model.watchlist.WatchlistQueryResp
import com.symetor.asia.network.model.watchlist.WatchlistUpdateReq
import com.symetor.asia.network.model.watchlist.WatchlistUpdateResp
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Market data service (market base URL): watchlist, index quotes, search, rankings, company and
 * broker data, stock news, reminders and the user's market settings. Paths start with a slash, so
 * they resolve from the host root. Every call but searchStocks answers the {code, data, msg}
 * envelope.
 */
interface MarketProviderApi {

    /**
     * The watchlist and its quotes. routeAll is 1 for a full (not keep-alive) load; nonAuth is 1
     * while logged out.
     */
    @POST("/app/v1/quote/user/query/watchlist")
    fun queryWatchlist(
        @Query("route_all") routeAll: Int,
        @Query("non_auth") nonAuth: Int,
        @Body req: WatchlistQueryReq
    ): Single<Response<WatchlistQueryResp>>

    /**
     * Replaces the stored watchlist under the version sent; the server refuses one not newer than its own.
     */
    @POST("/app/v1/quote/user/update/watchlist")
    fun updateWatchlist(@Body req: WatchlistUpdateReq): Single<Response<WatchlistUpdateResp>>

    @POST("/app/v1/quote/user/query/indexquote")
    fun indexQuote(@Body req: IndexQuoteReq): Single<Response<IndexQuoteResp>>

    /**
     * Quotes of the given codes ("hk00700", ...); codes the server does not know are left out.
     */
    @POST("/app/v1/quote/user/query/stocks")
    fun queryStocks(@Body stockCodes: List<String>): Single<Data<List<SecurityInfoResp>>>

    @GET("/app/v1/quote/user/query/marketstatus")
    fun getMarketStatus(): Single<Response<MarketStockResp>>

    /**
     * The tick table of one price spread type (1, 3, 4, 5 or 6).
     */
    @GET("/app/v1/quote/user/query/pricespread")
    fun getPriceSpreadType(@Query("type") type: String): Single<Response<PriceSpreadTypeResp>>

    /**
     * Answers SearchResp itself, with no {code, data, msg} envelope.
     */
    @GET("/app/v1/quote/user/query/search")
    fun searchStocks(
        @Query("key") key: String,
        @Query("type") type: String,
        @Query("market") market: String?
    ): Single<SearchResp>

    @GET("/app/v1/quote/user/query/hotstocks")
    fun getHotStocks(
        @Query("period") period: String,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): Single<Response<List<WelmeVanResp>>>

    /**
     * type 1 lists Hong Kong stocks, 2 all markets.
     */
    @GET("/app/v1/quote/user/query/topsearches")
    fun getWatchlistTopSearches(@Query("type") type: Int): Single<Response<WatchlistTopSearchesResp>>

    /**
     * Ticks older than index (the id of the oldest tick shown).
     */
    @GET("/app/v1/quote/user/query/tradedetail")
    fun fetchTradeDetailMore(
        @Query("marketcode") marketCode: String,
        @Query("stockcode") stockCode: String,
        @Query("index") index: Int?,
        @Query("count") count: Int?
    ): Single<Response<List<TradeDetailMoreResp>>>

    /**
     * Warrants on one underlying: key is market + code, type 1 call, 2 put, 3 bull, 4 bear (-1
     * all); countOnly 1 asks for the counts alone. The filter goes in the body.
     */
    @POST("/app/v1/quote/user/query/warrants")
    fun queryWarrants(
        @Query("stockcode") securityKey: String,
        @Query("type") type: Int,
        @Query("reverse") reverse: Int,
        @Query("sort") sortField: Int,
        @Query("count_only") countOnly: Int,
        @Body filter: WarrantsFilterModel
    ): Single<Data<WarrantsResp>>

    @GET("/app/v1/quote/user/query/securitydetail")
    fun querySecurityDetail(
        @Query("marketcode") marketCode: String,
        @Query("stockcode") stockCode: String
    ): Single<Response<com.symetor.asia.network.model.market.TradeQuoteResp>>

    /**
     * The events shown under a stock's quote (name, content, end_date, system_time, type).
     */
    @GET("/app/v1/quote/user/query/stockremind")
    fun getStockReminders(
        @Query("marketcode") marketCode: String,
        @Query("stockcode") stockCode: String
    ): Single<Response<List<StockInfoReminderResp>>>

    /**
     * The IPO timeline of a new listing (title, value, show_style, extra{st, et}).
     */
    @GET("/app/v1/quote/user/query/stockipo")
    fun getStockIpoInfo(
        @Query("marketcode") marketCode: String,
        @Query("stockcode") stockCode: String
    ): Single<Response<List<StockProResp>>>

    /**
     * Whether a stock can be traded from its page (QueryLightReq: key = market + code); status
     * "1" shows the order buttons.
     */
    @GET("/app/v1/quote/user/query/light")
    fun queryLight(@QueryMap query: Map<String, String>): Single<Response<QueryLightResp>>

    @GET("/app/v1/quote/user/query/marginstock")
    fun getMarginStock(
        @Query("marketcode") marketCode: String,
        @Query("type") type: Int
    ): Single<Response<MarginStockResp>>

    /**
     * The latest price reminder of one stock (market + code).
     */
    @GET("/app/v1/quote/user/query/remindlast")
    fun queryRemindLast(@Query("sym") stockMark: String): Single<Response<Map<String, RemindLastInfoResp>>>

    /**
     * Deletes the price reminders of the stocks in query (sym: comma-joined marks).
     */
    @POST("/app/v1/quote/user/update/deleteremind")
    fun deleteStockRemind(@QueryMap query: Map<String, String>): Single<Response<EmptyResp>>

    /**
     * News of the given stocks; with none, of the user's watchlist.
     */
    @POST("/app/v1/information/user/query/portfolionews")
    fun getPortfolioNews(@Body req: PortfolioNewsReq): Single<Response<PortfolioNewsResp>>

    @POST("/app/v1/information/user/query/portfolionews")
    fun queryPortfolioNews(@Body req: PortfolioNewsReq): Single<Response<PortfolioNewsResp>>

    /**
     * One page of a stock's news after mark (the id of the last item shown; null for the first
     * page).
     */
    @GET("/app/v1/information/user/query/stocknews?type=news")
    fun getStockNewsList(
        @Query("marketcode") marketCode: String,
        @Query("stockcode") stockCode: String,
        @Query("mark") mark: String?,
        @Query("num") num: Int
    ): Single<Data<NewsListResp>>

    @GET("/app/v1/information/user/query/stocknews?type=notice")
    fun getStockNoticeList(
        @Query("stockcode") stockCode: String,
        @Query("mark") mark: String?,
        @Query("num") num: String
    ): Single<Data<NoticeListResp>>

    @GET("/app/v1/information/user/query/stocknews?type=report")
    fun getStockReportList(
        @Query("marketcode") marketCode: String,
        @Query("stockcode") stockCode: String,
        @Query("mark") mark: String?,
        @Query("num") num: String
    ): Single<Data<NoticeListResp>>

    @GET("/app/v1/information/user/query/newsdetail?type=notice")
    fun getNoticeDetail(
        @Query("id") id: String?,
        @Query("lang_flag") langFlag: String?
    ): Observable<Data<NoticeDetailResp>>

    @GET("/app/v1/information/user/query/newsdetail?type=report")
    fun getReportDetail(
        @Query("marketcode") marketCode: String?,
        @Query("stockcode") stockCode: String?,
        @Query("stock_type") stockType: String?,
        @Query("id") id: String?,
        @Query("lang_flag") langFlag: String?
    ): Observable<Data<ReportDetailResp>>

    @GET("/app/v1/information/user/query/newsdetail?type=news")
    fun getInfoDetail(
        @Query("marketcode") marketCode: String?,
        @Query("stockcode") stockCode: String?,
        @Query("id") id: String?
    ): Observable<Data<NewsDetailResp>>

    @GET("/app/v1/information/user/query/moneyinfo")
    fun getMoneyInfo(
        @Query("marketcode") marketCode: String,
        @Query("stockcode") stockCode: String
    ): Single<Response<MoneyInfoResp>>

    @GET("/app/v1/information/user/query/brokerholddetail")
    fun getBrokerHoldDetail(
        @Query("marketcode") marketCode: String,
        @Query("stockcode") stockCode: String,
        @Query("broker_id") brokerId: String
    ): Single<Response<BrokerHoldDetailResp>>

    @GET("/app/v1/information/user/query/brokerratiomore")
    fun getBrokerRatioMore(
        @Query("marketcode") marketCode: String,
        @Query("stockcode") stockCode: String
    ): Single<Response<BrokerRatioMoreResp>>

    /**
     * The broker's holding rows after index (the index of the last row shown).
     */
    @GET("/app/v1/information/user/query/brokerholding")
    fun fetchBrokerHolding(
        @Query("marketcode") marketCode: String,
        @Query("stockcode") stockCode: String,
        @Query("broker_id") brokerId: String,
        @Query("index") index: Any
    ): Single<Response<BrokerTableData>>

    @GET("/app/v1/information/user/query/mainbusiness")
    fun getMainBusinessDetail(
        @Query("marketcode") marketCode: String,
        @Query("stockcode") stockCode: String,
        @Query("councn") councn: String?,
        @Query("shsz") shsz: Int,
        @Query("year") year: String,
        @Query("type") type: String
    ): Single<Response<MainBusinessDetailData>>

    @GET("/app/v1/information/user/query/financeindicator")
    fun getFinanceIndicator(
        @Query("marketcode") marketCode: String,
        @Query("stockcode") stockCode: String,
        @Query("code") code: Int,
        @Query("report_type") reportType: Int,
        @Query("currency_type") currencyType: Int
    ): Single<Response<FinanceIndicatorResp>>

    @GET("/app/v1/information/user/query/financecompare")
    fun getFinanceCompare(
        @Query("marketcode") marketCode: String,
        @Query("stockcode") stockCode: String,
        @Query("code") code: Int,
        @Query("type") type: Int
    ): Single<Response<FinanceCompareResp>>

    @GET("/app/v1/information/user/query/analysisinfo")
    fun getAnalysisInfo(
        @Query("marketcode") marketCode: String,
        @Query("stockcode") stockCode: String
    ): Single<Response<AnalysisInfoResp>>

    /**
     * One page of dividends after nextIdx (null for the first page).
     */
    @GET("/app/v1/information/user/query/dividends")
    fun getDividends(
        @Query("marketcode") market: String,
        @Query("stockcode") stockCode: String,
        @Query("limit") pageSize: Int,
        @Query("idx") nextIdx: Long?
    ): Single<Response<List<HKCompanyResp.DividendsModel>>>

    @GET("/app/v1/information/user/query/ownershipchanges")
    fun getOwnershipChanges(
        @Query("marketcode") marketCode: String,
        @Query("stockcode") stockCode: String,
        @Query("limit") limit: Int,
        @Query("idx") idx: Long?
    ): Single<Response<List<HKCompanyResp.StockOwnershipChgModel>>>

    @GET("/app/v1/information/user/query/buybacks")
    fun getBuybacks(
        @Query("marketcode") marketCode: String,
        @Query("stockcode") stockCode: String,
        @Query("limit") limit: Int,
        @Query("idx") idx: Long?
    ): Single<Response<List<HKCompanyResp.BuybackModel>>>

    @GET("/app/v1/information/user/query/agencyratings")
    fun getAgencyRatings(
        @Query("marketcode") marketCode: String,
        @Query("stockcode") stockCode: String
    ): Single<Response<List<AgencyRatingItem>>>

    @GET("/app/v1/user/query/messagereminder")
    fun getMessageReminder(): Single<Response<MessageReminderResp>>

    @POST("/app/v1/user/update/messagereminder")
    fun updateMessageReminder(@Body req: MessageReminderReq): Single<Response<MessageReminderResp>>

    @GET("/app/v1/user/query/topsearchesstatus")
    fun getTopSearchesStatus(): Single<Response<TopSearchesStatusResp>>

    @POST("/app/v1/user/update/topsearchesstatus")
    fun setTopSearchesStatus(@Body req: TopSearchesStatusReq): Single<Response<JsonElement>>

    @GET("/app/v1/message/query/messagebox")
    fun fetchMessageBox(): Single<Response<MessageResp>>
}
