package backend

import com.google.firebase.encoders.DataEncoder
import java.net.URL

/**
 * The usage-log upload backend that DelegatingAdapter.parseNetworkResponse posts with: the
 * read timeout of the connection and the encoder that writes a request body as JSON.
 */
class LogBackend(@JvmField val readTimeout: Int, @JvmField val encoder: DataEncoder) {

    /** One upload: the end point, the body to encode and the optional API key header. */
    class Request(@JvmField val url: URL, @JvmField val body: Any, @JvmField val apiKey: String?)

    /**
     * The server's answer: the HTTP status, the redirect target (301/302/307) and how long to wait
     * before the next upload.
     */
    class Response(@JvmField val code: Int, @JvmField val redirectUrl: URL?, @JvmField val nextRequestMillis: Long)
}
