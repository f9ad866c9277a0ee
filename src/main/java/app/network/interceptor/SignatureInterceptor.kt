/*
 * Signs each request with an HMAC-SHA256 digest sent in the X-sign header. Each subclass supplies
 * the key through buildKey. intercept builds a string from the method, host and path, the sorted
 * query parameters and selected headers, hashes it followed by the raw body bytes, and attaches
 * the hex digest. When config.useCache is false the request passes through unsigned. The signed
 * headers must already be present here, and later changes to them or to the body would not match
 * the signature.
 */
package app.network.interceptor

import android.text.TextUtils
import android.util.Base64
import java.io.IOException
import java.util.TreeSet
import net.jalvovia.ApiServiceHolder
import net.jalvovia.HttpLogConfig
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import okio.ByteString.Companion.toByteString
import okio.HashingSink
import okio.Sink
import okio.Timeout
import okio.buffer

abstract class SignatureInterceptor(val config: ApiServiceHolder) : Interceptor {

    /**
     * HashingSink needs a downstream sink, and only the running hash matters, so every written
     * byte is skipped.
     */
    object BlackholeSink : Sink {
        @Throws(IOException::class)
        override fun write(source: Buffer, byteCount: Long) = source.skip(byteCount)

        @Throws(IOException::class)
        override fun flush() {}

        override fun timeout()= Timeout.NONE

        @Throws(IOException::class)
        override fun close() {}
    }

    /**
     * 用户相关的签名，使用 [EncryptionUtils.computeSignature]
     */
    class UserKeySignature(config: ApiServiceHolder): SignatureInterceptor(config) {
        override fun buildKey(request: Request): ByteArray {
            return EncryptionUtils.computeSignature(request, config.serviceConfig.joinKeyPartB())
        }
    }

    /**
     * 交易/查询相关的签名，使用 [EncryptionUtils.parseTradeCertificate]
     */
    class RandomKeySignature(config: ApiServiceHolder): SignatureInterceptor(config) {
        @Throws(IOException::class)
        override fun buildKey(request: Request): ByteArray {
            val requestKey = EncryptionUtils.computeSignature(request, config.serviceConfig.joinKeyPartB())
            val whaleKey = EncryptionUtils.parseTradeCertificate(request).randomKey
            // An empty random key throws IOException before any key bytes are built, so the
            // request is never sent.
            if (TextUtils.isEmpty(whaleKey)) {
                throw IOException("Trade random key is empty, unable to calculate signature key")
            }

            //service request key = whale key + request signature
            val whaleKeyBytes = Base64.decode(whaleKey, Base64.DEFAULT)
            // For example, a 16-byte decoded random key and a 32-byte signature give a 48-byte
            // key, with the random key bytes first.
            return ByteArray(whaleKeyBytes.size + requestKey.size).also { newKey ->
                System.arraycopy(whaleKeyBytes, 0, newKey, 0, whaleKeyBytes.size)
                System.arraycopy(requestKey, 0, newKey, whaleKeyBytes.size, requestKey.size)
            }
        }
    }

    /**
     * 常规登录后签名
     */
    class SessionKeySignature(config: ApiServiceHolder): SignatureInterceptor(config){
        override fun buildKey(request: Request): ByteArray {
            val requestKey = EncryptionUtils.computeSignature(request, config.serviceConfig.joinKeyPartB())
            val whaleKey = config.serviceConfig.getAccessToken()
            // An empty access token is not an error here: the request signature alone becomes the
            // key.
            val whaleKeyBytes = if (TextUtils.isEmpty(whaleKey)) null else Base64.decode(whaleKey, Base64.DEFAULT)

            //service request key = whale key + request signature
            return if (whaleKeyBytes == null) {
                requestKey
            } else {
                ByteArray(whaleKeyBytes.size + requestKey.size).also {
                    System.arraycopy(whaleKeyBytes, 0, it, 0, whaleKeyBytes.size)
                    System.arraycopy(requestKey, 0, it, whaleKeyBytes.size, requestKey.size)
                }
            }
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!config.useCache) {
            return chain.proceed(request)
        }
        val key = buildKey(request)
        val headers = request.headers
        val method = request.method
        val requestBody = request.body
        val url = request.url

        // Scheme, port and fragment are left out of the signed string, and only host plus encoded
        // path are used.
        val url1 = (url.host + url.encodedPath)
        val query = url.queryParameterNames

        // Names are sorted in natural order and empty names are skipped. Each value of a repeated
        // name keeps its URL order, and a null value is written as empty. For example, ?b=2&a=1&a
        // gives a=1&a=&b=2.
        val paramKeyList = TreeSet(query)
        val urlParam = StringBuilder()
        for (key in paramKeyList) {
            if (TextUtils.isEmpty(key)) {
                continue
            }
            val values = url.queryParameterValues(key)

            for (value in values) {
                if (urlParam.isNotEmpty()) {
                    urlParam.append("&")
                }
                urlParam.append(key)
                urlParam.append("=")
                urlParam.append(value ?: "")
            }
        }

        val requestId = headers["X-requestid"]
        val signTs = headers["X-timestamp"]
        val device = headers["X-device"]
        val channel = headers["X-Channel"]
        val product = headers["X-product"]
        val aspam = headers["X-antispams"]
        val xUploadContentType = headers["YY-Android-Internal-Content-Type-Transform"]
        // The internal transform header wins over the body's own type, which wins over the
        // Content-Type header.
        val contentType = xUploadContentType ?: requestBody?.contentType()?.toString() ?: headers["Content-Type"]

        val lang = headers["Accept-Language"]

        // Fields are joined with no separator, and absent headers become empty strings. The
        // verifier must therefore concatenate the same fields in the same order.
        val partA = (method + url1 + urlParam +
                (requestId ?: "") + (signTs ?: "") + (device ?: "") +
                (channel ?: "") + (product ?: "") + (aspam ?: "") + (contentType ?: "") + (lang ?: ""))
                .toByteArray(Charsets.UTF_8)

        HttpLogConfig.logger.debug("SignatureInterceptor requestId:%s \npart1:\n%s",
                RequestIdSupplier(request),
                BytesStringSupplier(partA)
        )

        val mac = HashingSink.hmacSha256(BlackholeSink, key.toByteString())
        val hashSink = mac.buffer()

        hashSink.write(partA)
        // Body bytes follow partA directly, and with no body only partA is hashed.
        requestBody?.writeTo(hashSink)

        // Closing flushes the buffered bytes into the MAC, and mac.hash is correct only after
        // this.
        hashSink.close()

        return chain.proceed(request.newBuilder().run {
            // hex() gives the lowercase hexadecimal digest, 64 characters for SHA-256. addHeader
            // appends, so an existing X-sign would remain beside it.
            this.addHeader("X-sign", mac.hash.hex())
            this.build()
        })
    }

    @Throws(IOException::class)
    abstract fun buildKey(request: Request): ByteArray

}
