/*
 * Keeps decoded photo bitmaps in a memory-bounded LRU cache and reuses the memory of bitmaps
 * dropped from it when decoding new ones. A load checks the cache by url. On a miss it downloads
 * the file through Glide, decodes it with options that may carry a recycled mutable bitmap as
 * inBitmap, and caches the result. Bitmaps leaving the cache go onto a shared, synchronized
 * recycled list as soft references, so the garbage collector can still reclaim them.
 */
package com.symetor.asia.middleware.helper

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import cn.belnorex.logger.Logs
import com.bumptech.glide.Glide
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import com.symetor.asia.middleware.ui.picturepreview.PhotoPreviewActivity
import java.io.File
import java.io.FileInputStream
import java.lang.ref.SoftReference
import java.util.Collections
import java.util.LinkedList

/**
 * 用于控制bitmap reuse
 */
internal class BitmapReusePool(activity: PhotoPreviewActivity) {
    val appContext: Context
    /**
     * Soft references to bitmaps dropped from the cache; entries leave the list when used, or when
     * found cleared or immutable during a scan.
     */
    val recycledBitmaps: MutableList<SoftReference<Bitmap>>
    val cache: BitmapLruCache

    fun buildDecodeOptions(file: File): BitmapFactory.Options {
        val decodeOptions = BitmapFactory.Options()
        decodeOptions.inMutable = true
        // The emptiness check runs without the lock as a cheap skip; iterating a synchronized list
        // still needs the explicit lock, or a concurrent add from the cache's removal callback
        // could break the iterator.
        if (!recycledBitmaps.isEmpty()) {
            synchronized(recycledBitmaps) {
                val iterator = recycledBitmaps.iterator()
                while (iterator.hasNext()) {
                    val softReference = iterator.next()
                    val bitmap = softReference.get()
                    if (bitmap == null || !bitmap.isMutable) {
                        iterator.remove()
                        continue
                    }
                    if (canReuse(bitmap, file)) {
                        decodeOptions.inBitmap = bitmap
                        // Removed so the same bitmap is never handed to two decodes.
                        iterator.remove()
                        break
                    }
                }
            }
        }
        return decodeOptions
    }

    /**
     * The bitmap of a photo url: from the cache when it is there, else downloaded (through Glide's
     * disk cache) and decoded into a reused bitmap where one fits. Completes empty for an empty
     * url. Runs on the io scheduler.
     */
    fun loadBitmapByUrl(url: String?): Maybe<Bitmap> = Maybe.fromCallable<Bitmap> {
        if (url.isNullOrEmpty()) {
            return@fromCallable null
        }
        val key = url.hashCode().toString()
        cache.get(key)?.bitmap ?: run {
            val file = Glide.with(appContext).downloadOnly().load(url).submit().get()
            val bitmap = BitmapFactory.decodeFile(file.path, buildDecodeOptions(file))
            cache.put(key, BitmapEntry(bitmap))
            bitmap
        }
    }.subscribeOn(Schedulers.io())

    class BitmapEntry(val bitmap: Bitmap) {
        // Fixed at creation so sizeOf returns the same value for as long as the entry is cached,
        // which the LruCache size accounting relies on.
        val byteCount: Int = bitmap.allocationByteCount
    }

    companion object {
        @JvmStatic
        fun canReuse(bitmap: Bitmap, file: File): Boolean {
            return try {
                FileInputStream(file).use { inputStream ->
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeStream(inputStream, null, options)
                    val config = bitmap.config ?: return false
                    val pixelSize = when (config) {
                        Bitmap.Config.ARGB_8888 -> 4
                        Bitmap.Config.RGB_565 -> 2
                        Bitmap.Config.ARGB_4444 -> 2
                        Bitmap.Config.ALPHA_8 -> 1
                        else -> 1
                    }
                    // Compares the full-size bytes the file needs in the candidate's config with
                    // the candidate's allocation, e.g. 1000×800 in ARGB_8888 needs 3,200,000
                    // bytes, so only a bitmap allocated at least that large is reused.
                    options.outWidth * options.outHeight * pixelSize <= bitmap.allocationByteCount
                }
            } catch (e: Exception) {
                Logs.facade.error("error when getting sample", e)
                false
            }
        }
    }

    init {
        appContext = activity.applicationContext
        recycledBitmaps = Collections.synchronizedList(LinkedList())
        val activityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        //声明了largeHeap时使用更大的内存上限
        val largeHeap = activity.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP != 0
        val memoryClass = activityManager.memoryClass
        val cacheMemoryClass = if (largeHeap) activityManager.largeMemoryClass else memoryClass

        // One seventh of the heap class in bytes, e.g. a memory class of 256 gives 268,435,456 / 7
        // = 38,347,922 bytes.
        val bitmapCacheSize = cacheMemoryClass * (1024 * 1024) / 7
        // Created last because its removal callback writes to recycledBitmaps, which must already
        // exist.
        cache = BitmapLruCache(this, bitmapCacheSize)
    }
}
