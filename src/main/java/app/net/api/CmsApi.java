package app.net.api;

import com.symetor.asia.network.model.Response;
import com.symetor.asia.network.model.config.AppUpgradeResp;
import com.symetor.asia.network.model.config.ServerConfigResp;
import com.symetor.asia.network.model.home.BannerResp;
import com.symetor.asia.network.model.home.MarketCloseResp;
import com.symetor.asia.network.model.home.NavResp;
import com.symetor.asia.network.model.home.NoticeActiveResp;
import com.symetor.asia.network.model.information.CategoryResp;
import com.symetor.asia.network.model.information.CommentCategoryDataResp;
import com.symetor.asia.network.model.information.CommentCategoryItem;
import com.symetor.asia.network.model.information.CommentNewestNewsItem;
import com.symetor.asia.network.model.information.RealtimeNewsDetailResp;
import com.symetor.asia.network.model.information.RumorNewsResp;
import com.symetor.asia.network.model.market.MarketNavigationEntranceResp;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Endpoints for the content service, declared for Retrofit. Every path starts with a slash, so
 * Retrofit resolves it against the host root and drops any path on the base URL. Retrofit leaves
 * out a query parameter whose value is null, but throws IllegalArgumentException for a null path
 * value. Every call returns a Single except fetchConfig, which returns a
 * Observable.
 */
public interface CmsApi {

    /**
     * @return 即时资讯类右列表
     */
    @GET("/v1/cms/broker/information/realtime/category/list")
    Single<Response<List<CategoryResp>>> getRealtimeCategories(
            @Query("lang") String lang,
            @Query("isEnglish") String isEnglish);

    /**
     * @return 即时资讯--评论分类数据
     */
    @GET("/v1/cms/broker/information/comment/{category}/data")
    Single<Response<List<CommentCategoryDataResp>>> queryCommentList(
            @Path("category") String category,
            @Query("lang") String lang,
            @Query("startId") String startId,
            @Query("num") Integer num);

    /**
     * @param lang 语言
     * @return 首页轮播图
     */
    @GET("/v1/cms/banner/pic/home")
    Single<Response<BannerResp>> queryBanner(@Query("lang") String lang);

    /**
     * @param lang    语言
     * @param startId 起始id
     * @param num     请求条数
     * @return 即时资讯--坊间传闻
     */
    @GET("/v1/cms/broker/information/rumor")
    Single<Response<List<RumorNewsResp>>> getRumorNewsList(
            @Query("lang") String lang,
            @Query("startId") String startId,
            @Query("num") Integer num);

    /**
     * @param category 新闻分类
     * @param params   查询参数
     * @return 即时资讯--实时资讯详情
     */
    @GET("/v1/cms/broker/information/realtime/{category}/data")
    Single<Response<List<RealtimeNewsDetailResp>>> getRealtimeNews(
            @Path("category") String category,
            @QueryMap Map<String, String> params);

    /**
     * @return app版本更新
     */
    @GET("/v1/cms/majapp/config/android_update")
    Single<Response<AppUpgradeResp>> fetchStartupData();

    /**
     * Lists the comment categories for one language. This path is fixed, unlike queryCommentList,
     * where the category is a path parameter.
     */
    @GET("/v1/cms/broker/information/comment/category/list")
    Single<Response<List<CommentCategoryItem>>> getCommentCategories(@Query("lang") String lang);

    /**
     * @return app首页公告
     */
    @GET("/v1/cms/notice/{type}/active")
    Single<Response<NoticeActiveResp>> getActiveLink(@Path("type") String type, @Query("lang") String lang);

    /**
     * 首页功能显示隐藏
     */
    @GET("/v1/cms/nav/home/home")
    Single<Response<NavResp>> getHomeNavs(@Query("lang") String lang);

    /**
     * 首页市场状态
     */
    @GET("/v1/cms/common/marketclose")
    Single<Response<MarketCloseResp>> getMarketRealTimeInfo();

    /**
     * fetchConfig, 获取指定key语言的服务器配置项
     */
    @GET("/v1/cms/majapp/config/{keylang}")
    Observable<Response<ServerConfigResp>> fetchConfig(@Path("keylang") String key);

    /**
     * @param lang    语言
     * @param startId 起始id
     * @param num     请求条数
     * @return 即时资讯--最新评论
     */
    @GET("/v1/cms/broker/information/comment")
    Single<Response<List<CommentNewestNewsItem>>> getNewestNews(
            @Query("lang") String lang,
            @Query("startId") String startId,
            @Query("num") Integer num);

    /**
     * getExpertLineup, 评论专家列表
     */
    @GET("/v1/cms/broker/information/expert/lineup")
    Single<Response<List<CommentCategoryItem>>> getExpertLineup(@Query("lang") String lang);

    /**
     * getCmsContent, 获取市场路由配置
     */
    @GET("/v1/cms/nav/market/{marketId}")
    Single<Response<MarketNavigationEntranceResp>> getCmsContent(@Path("marketId") String marketId,@Query("lang") String lang);

}
