package app.net.api;

import com.symetor.asia.network.model.Response;
import com.symetor.asia.network.model.market.SoltaDorResp;
import com.symetor.asia.network.model.market.CompanyDetailResp;
import com.symetor.asia.network.model.market.DerivativeResp;
import com.symetor.asia.network.model.market.FinanceDetailData;
import com.symetor.asia.network.model.market.HKCompanyResp;
import com.symetor.asia.network.model.market.HotRankData;
import com.symetor.asia.network.model.market.KLineResp;
import com.symetor.asia.network.model.market.MarketIndexDetailResp;
import com.symetor.asia.network.model.market.MarketOneConceptRankResp;
import com.symetor.asia.network.model.market.MarketQuotesResp;
import com.symetor.asia.network.model.market.OptionResp;
import com.symetor.asia.network.model.market.StockDetailResp;
import com.symetor.asia.network.model.market.StockFinanceInformation;
import com.symetor.asia.network.model.market.TechnicalDataResp;

import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import io.reactivex.Single;

/**
 * @description: 行情服务
 */
public interface MarketApi {
    /**
     * @param params 查询参数
     * @return 行情首页获取指数接口缓存
     */
    @GET("/app/v1/quote/user/query/quotes")
    @Headers("YY-Android-Internal-Request-From-Cache: true")
    Single<Response<MarketQuotesResp>> getMarketQuotesPreload(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 沪港通行情首页获取指数接口缓存
     */
    @GET("/app/v1/quote/user/query/quotes")
    @Headers("YY-Android-Internal-Request-From-Cache: true")
    Single<Response<MarketQuotesResp>> getHgtQuotesPreload(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 行情首页获取指数
     */
    @GET("/app/v1/quote/user/query/quotes")
    @Headers("YY-Android-Internal-Response-Save-To-Cache: true")
    Single<Response<MarketQuotesResp>> getQuotes(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 行情首页热度排行接口缓存
     */
    @GET("/app/v1/quote/user/query/industryconceptrank")
    @Headers("YY-Android-Internal-Request-From-Cache: true")
    Single<Response<HotRankData>> getHotRankSnapshot(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 行情首页热度排行
     */
    @GET("/app/v1/quote/user/query/industryconceptrank")
    @Headers("YY-Android-Internal-Response-Save-To-Cache: true")
    Single<Response<HotRankData>> getHotRankList(@QueryMap Map<String, String> params);


    /**
     * @param params 查询参数
     * @return 行情首页指数明细接口缓存
     */
    @GET("/app/v1/quote/user/query/indexdetail")
    @Headers("YY-Android-Internal-Request-From-Cache: true")
    Single<Response<MarketIndexDetailResp>> getMarketIndexDetailCached(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 首页查询指数明细
     */
    @GET("/app/v1/quote/user/query/indexdetail")
    @Headers("YY-Android-Internal-Response-Save-To-Cache: true")
    Single<Response<MarketIndexDetailResp>> queryIndexQuotes(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 一级概念板块板块排名接口缓存
     */
    @GET("/app/v1/quote/user/query/oneconceptindustryrank")
    @Headers("YY-Android-Internal-Request-From-Cache: true")
    Single<Response<MarketOneConceptRankResp>> getOneConceptRankCached(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 一级概念板块板块排名
     */
    @GET("/app/v1/quote/user/query/oneconceptindustryrank")
    @Headers("YY-Android-Internal-Response-Save-To-Cache: true")
    Single<Response<MarketOneConceptRankResp>> getOneConceptRank(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 首页股票信息接口缓存
     */
    @GET("/app/v1/quote/user/query/stockdetail")
    @Headers("YY-Android-Internal-Request-From-Cache: true")
    Single<Response<StockDetailResp>> getStockDetailCached(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 首页股票信息
     */
    @GET("/app/v1/quote/user/query/stockdetail")
    @Headers("YY-Android-Internal-Response-Save-To-Cache: true")
    Single<Response<StockDetailResp>> getStockDetail(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 公司简介接口缓存
     */
    @GET("/app/v1/information/user/query/companyintro")
    @Headers("YY-Android-Internal-Request-From-Cache: true")
    Single<Response<CompanyDetailResp>> fetchCompanyDetail(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 公司简介接口
     */
    @GET("/app/v1/information/user/query/companyintro")
    @Headers("YY-Android-Internal-Response-Save-To-Cache: true")
    Single<Response<CompanyDetailResp>> getCompanyDetail(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 公司简介
     */
    @GET("/app/v1/information/user/query/companyintro")
    @Headers("YY-Android-Internal-Response-Save-To-Cache: true")
    Single<Response<CompanyDetailResp>> fetchCompanyDetailList(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 财务详情缓存
     */
    @GET("/app/v1/information/user/query/financedetail")
    @Headers("YY-Android-Internal-Request-From-Cache: true")
    Single<Response<FinanceDetailData>> getFinanceDetail(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 财务详情
     */
    @GET("/app/v1/information/user/query/financedetail")
    @Headers("YY-Android-Internal-Response-Save-To-Cache: true")
    Single<Response<FinanceDetailData>> getFinanceDetailItems(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 股票拆细合并缓存
     */
    @GET("/app/v1/information/user/query/Sharesplitconsolf")
    @Headers("YY-Android-Internal-Request-From-Cache: true")
    Single<Response<List<HKCompanyResp.ShareSplitModel>>> getShareSplitsCache(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 股票拆细合并
     */
    @GET("/app/v1/information/user/query/Sharesplitconsolf")
    @Headers("YY-Android-Internal-Response-Save-To-Cache: true")
    Single<Response<List<HKCompanyResp.ShareSplitModel>>> getShareSplits(@QueryMap Map<String, String> params);


    /**
     * @param params 查询参数
     * @return AH排名缓存
     */
    @GET("/app/v1/quote/user/query/stockahrank")
    @Headers("YY-Android-Internal-Request-From-Cache: true")
    Single<Response<SoltaDorResp>> getSoltaDorList(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return AH排名
     */
    @GET("/app/v1/quote/user/query/stockahrank")
    @Headers("YY-Android-Internal-Response-Save-To-Cache: true")
    Single<Response<SoltaDorResp>> pollSoltaDorList(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 技术数据
     */
    @POST("/app/v2/information/user/query/technicaldata")
    @Headers("YY-Android-Internal-Request-From-Cache: true")
    Single<Response<TechnicalDataResp>> getTechnicalDataCached(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 技术数据
     */
    @POST("/app/v2/information/user/query/technicaldata")
    @Headers("YY-Android-Internal-Response-Save-To-Cache: true")
    Single<Response<TechnicalDataResp>> getTechnicalDetail(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 公司信息
     */
    @GET("/app/v1/information/user/query/companyintro")
    @Headers("YY-Android-Internal-Request-From-Cache: true")
    Single<Response<HKCompanyResp>> fetchBriefOverview(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 公司信息
     */
    @GET("/app/v1/information/user/query/companyintro")
    @Headers("YY-Android-Internal-Response-Save-To-Cache: true")
    Single<Response<HKCompanyResp>> fetchBriefDetail(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 香港公司经营状态缓存
     */
    @GET("/app/v1/information/user/query/Operatestatus")
    @Headers("YY-Android-Internal-Request-From-Cache: true")
    Single<Response<HKCompanyResp.OperatingStatusModel>> getOperatingStatusCache(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 香港公司经营状态
     */
    @GET("/app/v1/information/user/query/Operatestatus")
    @Headers("YY-Android-Internal-Response-Save-To-Cache: true")
    Single<Response<HKCompanyResp.OperatingStatusModel>> getOperatingStatus(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 公司管理层缓存
     */
    @GET("/app/v1/information/user/query/Companyleader")
    @Headers("YY-Android-Internal-Request-From-Cache: true")
    Single<Response<List<HKCompanyResp.ComExecutiveModel>>> getCompanyExecutivesCache(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 公司管理层
     */
    @GET("/app/v1/information/user/query/Companyleader")
    @Headers("YY-Android-Internal-Response-Save-To-Cache: true")
    Single<Response<List<HKCompanyResp.ComExecutiveModel>>> getCompanyExecutives(@QueryMap Map<String, String> params);

    //stock kline
    /**
     * @param params 查询参数
     * @return 股票k线 缓存
     */
    @GET("/app/v1/quote/user/query/kline")
    @Headers("YY-Android-Internal-Request-From-Cache: true")
    Single<Response<List<KLineResp>>> getKLinesCached(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 股票k线
     */
    @GET("/app/v1/quote/user/query/kline")
    @Headers("YY-Android-Internal-Response-Save-To-Cache: true")
    Single<Response<List<KLineResp>>> queryKLine(@QueryMap Map<String, String> params);

    //财务信息
    /**
     * @param params 查询参数
     * @return 财务信息 缓存
     */
    @GET("/app/v1/information/user/query/finance")
    @Headers("YY-Android-Internal-Request-From-Cache: true")
    Single<Response<List<StockFinanceInformation>>> getStockFinanceCached(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 财务信息
     */
    @GET("/app/v1/information/user/query/finance")
    @Headers("YY-Android-Internal-Response-Save-To-Cache: true")
    Single<Response<List<StockFinanceInformation>>> getStockFinance(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 行情页面市场状态
     */
    @GET("/app/v1/quote/user/query/marketopen")
    @Headers("YY-Android-Internal-Request-From-Cache: true")
    Single<Response<MarketQuotesResp>> getMarketOpenCached(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 行情页面市场状态
     */
    @GET("/app/v1/quote/user/query/marketopen")
    @Headers("YY-Android-Internal-Response-Save-To-Cache: true")
    Single<Response<MarketQuotesResp>> getMarketOpen(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 衍生品
     */
    @GET("/app/v1/quote/user/query/optionlist")
    @Headers("YY-Android-Internal-Request-From-Cache: true")
    Single<Response<DerivativeResp>> getDerivativesListPreload(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 衍生品
     */
    @GET("/app/v1/quote/user/query/optionlist")
    @Headers("YY-Android-Internal-Response-Save-To-Cache: true")
    Single<Response<DerivativeResp>> getDerivativesList(@QueryMap Map<String, String> params);

    /**
     * @param params 查询参数
     * @return 衍生品类型（期权分类标签）
     */
    @GET("/app/v1/quote/user/query/optiontype")
    Single<Response<OptionResp>> queryOptions(@QueryMap Map<String, String> params);

    /**
     * @return 经纪商编号与名称
     */
    @GET("/app/v1/information/user/query/brokername")
    Single<Response<JsonElement>> queryBrokerName();


}
