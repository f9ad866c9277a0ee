/*
 * Streams a response body from an arbitrary URL without buffering it in memory.
 */
package app.net.api

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url
import io.reactivex.Single

interface UrlDownloadApi {
    @Streaming
    @GET
    fun downloadFromUrl(@Url url: String?): Single<ResponseBody>
}
