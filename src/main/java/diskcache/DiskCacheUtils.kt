package diskcache

import java.io.Closeable
import java.io.IOException
import java.security.MessageDigest

/**
 * Helpers of the response disk cache.
 */
object DiskCacheUtils {

    /**
     * The cache key of a URL: its MD5 as 32 lower-case hex digits, which fits the disk cache's key
     * rules whatever characters the URL holds.
     */
    @JvmStatic
    fun hashKey(url: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(url.toByteArray(Charsets.UTF_8))
        val hex = StringBuilder(digest.size * 2)
        for (b in digest) {
            hex.append(String.format("%02x", b.toInt() and 0xff))
        }
        return hex.toString()
    }

    /** Closes the stream, ignoring null and any IOException. */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            // ignored
        }
    }
}
