/*
 * Opens a long-lived streamed response for server push events.
 */
package app.net.api

import com.symetor.asia.network.model.market.EventSourceReq
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Streaming
import io.reactivex.Observable

interface PushApi {

    /**
     * Unbuffered body: consumers read it incrementally and must close it.
     */
    @Streaming
    @POST("/v1/push")
    fun openPushStream(
        @Body req: EventSourceReq
    ): Observable<ResponseBody>
}
