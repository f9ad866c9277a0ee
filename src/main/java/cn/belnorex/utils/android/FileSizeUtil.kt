/*
 * Size helpers: one gives a unit letter's step distance from megabytes, the other sums the file
 * lengths under a directory recursively.
 */
package cn.belnorex.utils.android

import android.util.ArrayMap
import android.util.Log
import java.io.File

object FileSizeUtil {
    data class SizeValue(
        val unit: String,
        val value: Double
    )

    /** 返回单位 [suffix] 相对于 `M` 的级数差，找不到单位时抛出 [NullPointerException] */
    fun getUnitShift(suffix: String): Int {
        /**
         * The map is rebuilt on each call. "K" gives 1 - 2 = -1 and "T" gives 4 - 2 = 2; lookup is
         * case-sensitive, so "k" throws.
         */
        val unitStack = ArrayMap<String, Int>()
        unitStack.put("B", 0)
        unitStack.put("K", 1)
        unitStack.put("M", 2)
        unitStack.put("G", 3)
        unitStack.put("T", 4)
        val shift = unitStack.get(suffix)
        val base = unitStack.get("M")
        if (shift == null || base == null) {
            throw NullPointerException("can not find this suffix unit,please check")
        }
        return shift - base
    }

    fun getFolderSize(file: File): Long {
        if (file.isFile) {
            Log.d("getFolderSize", file.name)
            return file.length()
        }
        var size: Long = 0

        // A null listFiles, as for a missing path or an unreadable directory, adds 0.
        file.listFiles()?.let {
            for (f in it) {
                size += getFolderSize(f)
            }
        }
        return size
    }
}
