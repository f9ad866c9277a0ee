package tracker

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.cache.DiskCache
import java.io.File

/**
 * A disk cache for shared images, keyed like Glide's disk cache: get returns the cached file or
 * null, put stores what the writer writes.
 */
interface ShareTracker {
    fun get(key: Key): File?

    fun put(key: Key, writer: DiskCache.Writer)
}
