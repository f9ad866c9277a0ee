/*
 * Serves HTTP responses from a disk cache, or marks live responses for caching, as an OkHttp
 * interceptor. A request with the read-from-cache internal header never reaches the network.
 * intercept reads the raw bytes for its URL through readCache, turns them into a CacheModel with
 * parseCacheModel and builds a Response from that. A request with the save-to-cache header loses
 * that header and goes on down the chain. If the reply succeeds and has a body, that body is
 * swapped for a CachedResponseBody, whose source is wrapped in CacheWritingSource. cacheManager
 * must be set before the first intercept call.
 */
package cache

import android.os.Parcel
import com.seldanix.network.core.interceptor.yycache.CacheModel
import com.seldanix.network.core.interceptor.yycache.YYCacheException
import diskcache.DiskCacheProvider
import diskcache.DiskCacheUtils
import net.jalvovia.ApiServiceHolder
import net.jalvovia.HttpLogConfig
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.BufferedSource
import okio.buffer
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

/**
 * 加载缓存。
 */
class CacheInterceptor : Interceptor {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so it must
     * be set before intercept runs.
     */
    lateinit var cacheManager: ApiServiceHolder

    override fun intercept(chain: Interceptor.Chain): Response {
        val manager = cacheManager
        var request: Request = chain.request()
        val requestUrl = request.url.toString()

        // On this cache-only path chain.proceed is never called, so a miss or an unreadable entry
        // ends in YYCacheException rather than a network fetch.
        if (request.headers["YY-Android-Internal-Request-From-Cache"] != null) {
            val bytes = readCache(manager, requestUrl)
            if (bytes == null || bytes.isEmpty()) {
                throw YYCacheException("Disk cache empty, url: $requestUrl")
            }
            val cacheModel: CacheModel
            try {
                cacheModel = parseCacheModel(bytes)
            } catch (e: YYCacheException) {
                // Before rethrowing, this URL's entry is overwritten with zero bytes, so a later
                // cache-only read of it yields an empty array and fails at the empty check above
                // instead of parsing the same bytes again.
                DiskCacheProvider.get(manager).put(requestUrl, ByteArray(0))
                throw e
            }
            // The stored headers are a flat name/value array, as headersOf expects. Their
            // Content-Type sets the body's media type, and a missing or unparsable value leaves it
            // null.
            val headers = Headers.headersOf(*cacheModel.headers)
            val contentType = headers["Content-Type"]
            return Response.Builder().apply {
                request(chain.request())
                // These !! calls rely on parseCacheModel having already rejected a null protocol,
                // message or content.
                protocol(cacheModel.protocol!!)
                code(cacheModel.code)
                message(cacheModel.message!!)
                headers(headers)
                body(cacheModel.content!!.toResponseBody(contentType?.toMediaTypeOrNull()))
                sentRequestAtMillis(cacheModel.sentRequestAtMillis)
                receivedResponseAtMillis(cacheModel.receivedResponseAtMillis)
            }.build()
        } else {
            val shouldCache = request.headers["YY-Android-Internal-Response-Save-To-Cache"] != null

            if (shouldCache) {
                // The marker header is removed before proceed so that later interceptors and the
                // server never see it; shouldCache keeps the decision.
                request = request.newBuilder()
                    .removeHeader("YY-Android-Internal-Response-Save-To-Cache")
                    .build()
            }

            val response = chain.proceed(request)

            // Only 2xx responses that have a body are wrapped; every other response passes through
            // unchanged.
            if (shouldCache && response.body != null && response.isSuccessful) {
                return response.newBuilder()
                    .body(CachedResponseBody(requestUrl, response))
                    .build()
            }

            return response
        }
    }

    private fun readCache(manager: ApiServiceHolder, url: String): ByteArray? {
        val cacheManager = DiskCacheProvider.get(manager)
        val cache = cacheManager.diskLruCache ?: return null
        // 磁盘缓存已关闭时不读取
        if (synchronized(cache) { cache.isClosed }) return null

        var inputStream: InputStream? = null
        try {
            // The field is read again and rechecked for closure before use, since each access
            // reads it anew.
            val current = cacheManager.diskLruCache
            if (current != null && synchronized(current) { !current.isClosed }) {
                val key = DiskCacheUtils.hashKey(url)
                // An IOException from get is printed and treated as a miss, while IOExceptions
                // from reading the file go to the logger below.
                val snapshot = try {
                    cacheManager.diskLruCache!!.get(key)
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                }
                if (snapshot != null) {
                    inputStream = FileInputStream(snapshot.getFile(0))
                }
            }
            if (inputStream != null) {
                val os = ByteArrayOutputStream()
                // Copies the snapshot file in 8192-byte chunks until read returns -1. An empty
                // file gives an empty array, which intercept rejects.
                val b = ByteArray(8192)
                var len: Int
                while (inputStream.read(b, 0, b.size).also { len = it } != -1) {
                    os.write(b, 0, len)
                }
                return os.toByteArray()
            }
        } catch (e: IOException) {
            HttpLogConfig.logger.log(4, e, null, null)
        } finally {
            DiskCacheUtils.closeQuietly(inputStream)
        }

        return null
    }

    companion object {
        fun parseCacheModel(bytes: ByteArray): CacheModel {
            val parcel = Parcel.obtain()
            parcel.unmarshall(bytes, 0, bytes.size)
            // unmarshall leaves the data position at the end of the bytes, so it is reset to 0
            // before CREATOR reads.
            parcel.setDataPosition(0)

            val cacheModel = try {
                CacheModel.CREATOR.createFromParcel(parcel)
            } catch (e: Exception) {
                throw YYCacheException("Create from parcel error").apply {
                    addSuppressed(e)
                }
            } finally {
                // The parcel is recycled whether or not creation succeeded. Any failure in
                // createFromParcel becomes a YYCacheException with the cause attached as
                // suppressed.
                parcel.recycle()
            }

            when {
                // The checks run in this order and the first failing one throws. A model missing
                // both protocol and content therefore reports only protocol.
                cacheModel.protocol == null -> throw YYCacheException("protocol == null")
                cacheModel.code < 0 -> throw YYCacheException("code < 0: ${cacheModel.code}")
                cacheModel.message == null -> throw YYCacheException("message == null")
                cacheModel.content == null -> throw YYCacheException("content == null")
                else -> return cacheModel
            }
        }
    }

    inner class CachedResponseBody(
        val url: String,
        val response: Response
    ) : ResponseBody() {

        val delegate: ResponseBody = response.body!!
        val interceptor: CacheInterceptor = this@CacheInterceptor
        var bufferedSource: BufferedSource? = null

        override fun contentLength(): Long {
            return delegate.contentLength()
        }

        override fun contentType(): MediaType? {
            return delegate.contentType()
        }

        /**
         * The wrapping source is built on the first call and reused after that, so the delegate's
         * source is wrapped only once.
         */
        override fun source(): BufferedSource {
            if (bufferedSource == null) {
                val source = CacheWritingSource(this, delegate.source()).buffer()
                bufferedSource = source
            }
            return bufferedSource!!
        }

    }

}
