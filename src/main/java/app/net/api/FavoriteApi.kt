/*
 * Declares Retrofit calls for a user's saved news and recommendations: checking, adding,
 * cancelling and paging favorites, fetching recommendations, and recording clicks. Each returns a
 * cold RxJava Single that sends its request only when subscribed.
 */
package app.net.api

import com.symetor.asia.network.model.EmptyResp
import com.symetor.asia.network.model.Response
import com.symetor.asia.network.model.information.FavoriteCancelReq
import com.symetor.asia.network.model.information.MyFavoriteResp
import com.symetor.asia.network.model.information.RecommendedInfoResp
import com.google.gson.JsonElement
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import io.reactivex.Single

interface FavoriteApi {

    /**
     * Shares its path with listFavorites; this form asks about one item by news_id and source
     * rather than a page.
     */
    @GET("/app/v1/quote/user/query/querycollectednews")
    fun getFavoriteStatus(
        @Query("uin") uin: String,
        @Query("news_id") newsId: String,
        @Query("source") source: String,
    ): Single<Response<MyFavoriteResp>>

    /**
     * State changes here use GET, so every value travels in the URL query.
     */
    @GET("/app/v1/quote/user/update/cancelcollectednews")
    fun cancelFavorite(
        @QueryMap req: FavoriteCancelReq
    ): Single<Response<EmptyResp>>

    /**
     * Each page is selected only by next and per_page; uin is required on every call.
     */
    @GET("/app/v1/quote/user/query/querycollectednews")
    fun listFavorites(
        @Query("uin") uin: String,
        @Query("next") next: String,
        @Query("per_page") count: Int,
    ): Single<Response<MyFavoriteResp>>

    @GET("/app/v1/quote/user/update/addcollectednews")
    fun addFavorite(
        @QueryMap query: Map<String, String>
    ): Single<Response<Any>>

    /**
     * Like addFavorite, the payload type is Any, so callers get whatever structure the converter
     * produces.
     */
    @GET("/app/v1/quote/user/query/recommendupdateuserclick")
    fun recordRecommendClick(
        @QueryMap query: Map<String, String>
    ): Single<Response<Any>>

    /**
     * Records that the user opened a news item (ReportNewsReq: uin, source, news_id, device).
     */
    @FormUrlEncoded
    @POST("/app/v1/information/user/update/reportnews")
    fun reportNews(
        @FieldMap query: Map<String, String>
    ): Single<Response<JsonElement>>

    /**
     * Each map entry becomes a query parameter that Retrofit percent-encodes.
     */
    @GET("/app/v1/quote/user/query/recommend")
    fun fetch(
        @QueryMap query: Map<String, String>
    ): Single<Response<RecommendedInfoResp>>
}
