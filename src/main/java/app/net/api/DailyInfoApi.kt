package app.net.api

import com.symetor.asia.network.model.Response
import com.symetor.asia.network.model.home.DailyInfoResp
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query
import io.reactivex.Single

interface DailyInfoApi {
    /**
     * Same path and query as queryNewDailyInfo; only this header differs, so any change to the
     * path or parameters must be made in both.
     */
    @Headers("YY-Android-Internal-Response-Save-To-Cache: true")
    @GET("/v1/cms/broker/information/7times24/{type}")
    fun queryOldDailyInfo(
        @Path("type") type: String,
        @Query("num") count: Int,
        @Query("startId") startId: Long?
    ): Single<Response<DailyInfoResp>>

    /**
     * Retrofit leaves a null count or startId out of the query.
     */
    @Headers("YY-Android-Internal-Request-From-Cache: true")
    @GET("/v1/cms/broker/information/7times24/{type}")
    fun queryNewDailyInfo(
        @Path("type") type: String,
        @Query("num") count: Int?,
        @Query("startId") startId: Long?
    ): Single<Response<DailyInfoResp>>
}
