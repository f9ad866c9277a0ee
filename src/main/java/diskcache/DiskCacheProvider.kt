package diskcache

import com.bumptech.glide.disklrucache.DiskLruCache
import java.io.File
import java.io.IOException
import net.jalvovia.HttpLogConfig
import net.jalvovia.ApiServiceHolder

/**
 * The response disk cache of one ApiServiceHolder: a DiskLruCache in the holder's cacheDir, one
 * value per entry, keyed by DiskCacheUtils.hashKey(url). The cache is opened once per directory;
 * if it cannot be opened, diskLruCache stays null and reads and writes are skipped.
 */
class DiskCacheProvider private constructor(directory: File) {

    val diskLruCache: DiskLruCache? = try {
        DiskLruCache.open(directory, 1, 1, MAX_SIZE)
    } catch (e: IOException) {
        HttpLogConfig.logger.log(4, e, null, null)
        null
    }

    /**
     * Stores bytes as the entry of url, replacing any earlier one. Failures are logged and the
     * entry is left out.
     */
    fun put(url: String, bytes: ByteArray) {
        val cache = diskLruCache ?: return
        if (cache.isClosed) return
        try {
            val editor = cache.edit(DiskCacheUtils.hashKey(url)) ?: return
            try {
                editor.getFile(0).writeBytes(bytes)
                editor.commit()
            } finally {
                editor.abortUnlessCommitted()
            }
        } catch (e: IOException) {
            HttpLogConfig.logger.log(4, e, null, null)
        }
    }

    companion object {
        private const val MAX_SIZE = 20L * 1024 * 1024
        private val providers = HashMap<File, DiskCacheProvider>()

        @JvmStatic
        fun get(holder: ApiServiceHolder): DiskCacheProvider = synchronized(providers) {
            providers.getOrPut(holder.cacheDir) { DiskCacheProvider(holder.cacheDir) }
        }
    }
}
