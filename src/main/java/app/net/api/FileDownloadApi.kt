/*
 * Streams a file download from a caller-supplied URL.
 */
package app.net.api

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Streaming
import retrofit2.http.Url
import io.reactivex.Single

/**
 * 文件下载接口
 */
interface FileDownloadApi {
    @Streaming
    @GET
    @Headers(
        "YY-Android-Internal-Response-Raw-Content-Type:application/octet-stream"
    )
    /**
     * The body is not buffered, so the subscriber must read it and close it.
     */
    fun downloadFile(@Url fileUrl: String): Single<ResponseBody>

}
