/*
 * Declares the Retrofit call that uploads a raw file as an application log.
 */
package app.net.api

import com.symetor.asia.network.model.Response
import com.symetor.asia.network.model.mine.AppLogResp
import java.io.File
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import io.reactivex.Single

interface AppLogApi {
    @Headers(
        "YY-Android-Internal-Request-Raw-Content-Type:application/octet-stream"
    )
    /**
     * Retrofit needs a registered converter that accepts File to build this request body.
     */
    @POST("/v1/ccba/applog")
    fun uploadAppLog(
        @Body file: File
    ): Single<Response<AppLogResp>>
}
