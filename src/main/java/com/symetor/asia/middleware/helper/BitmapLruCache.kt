/*
 * Sizes cached bitmap entries by their allocated bytes, and whenever an entry leaves the cache
 * (evicted, removed or replaced) hands its bitmap to the pool's recycled list for reuse.
 */
package com.symetor.asia.middleware.helper

import android.util.LruCache
import com.symetor.asia.middleware.helper.BitmapReusePool.BitmapEntry
import java.lang.ref.SoftReference

internal class BitmapLruCache(val pool: BitmapReusePool, maxSize: Int) :
    LruCache<String, BitmapEntry>(maxSize) {
    override fun sizeOf(key: String, value: BitmapEntry): Int {
        return value.byteCount
    }

    override fun entryRemoved(evicted: Boolean, key: String, oldValue: BitmapEntry, newValue: BitmapEntry?) {
        pool.recycledBitmaps.add(SoftReference(oldValue.bitmap))
    }
}
