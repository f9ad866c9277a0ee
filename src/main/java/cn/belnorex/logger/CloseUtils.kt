package cn.belnorex.logger

import java.io.Closeable

/**
 * Closing that never throws on its own: a failure is handed back, attached to the one already
 * caught, so the caller can rethrow them together.
 */
object CloseUtils {

    /**
     * Closes closeable (if any). Returns prior when closing works; otherwise prior with the close
     * failure added as suppressed, or the close failure itself when prior is null.
     */
    @JvmStatic
    fun closeCatching(prior: Throwable?, closeable: AutoCloseable?): Throwable? {
        if (closeable == null) {
            return prior
        }
        try {
            closeable.close()
        } catch (e: Throwable) {
            if (prior == null) {
                return e
            }
            prior.addSuppressed(e)
        }
        return prior
    }

    /** Closes closeable (if any) and ignores any failure. */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ignored: Exception) {
        }
    }
}
