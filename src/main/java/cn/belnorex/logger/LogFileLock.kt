/*
 * Serializes log-file access across processes with an exclusive lock on a lock file in the given
 * directory, plus an in-process lock per path. acquireFileLock opens the channel to the lock file
 * lazily and blocks until the file lock is granted. close takes the in-process lock for the same
 * path and closes the buffered stream and the channel, which also releases any file lock taken
 * through it. It then clears both. The companion also supplies a name ordering and a filter for
 * rotated files with numeric suffixes.
 */
package cn.belnorex.logger

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileFilter
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * 使用文件锁定实现进程间同步.
 */
class LogFileLock(val directory:String ) : AutoCloseable {
    companion object {
        /** java.nio.file.Files 是否可用 */
        private val nioFilesAvailable = runCatching { Class.forName("java.nio.file.Files") }.isSuccess

        private val locks = ConcurrentHashMap<String, Lock>()

        /** 获取路径对应的锁 */
        fun lockFor(path: String): Lock {
            val e = locks
            // Double-checked: the map is read without locking, and only a miss synchronizes and
            // checks again, so concurrent callers for one path share one ReentrantLock.
            return e.get(path) ?: synchronized(e) {
                e.get(path) ?: ReentrantLock().also {
                    e[path] = it
                }
            }
        }

        /** 文件名比较排序 */
        val fileComparator: Comparator<File?> = object :
            Comparator<File?> {
            override fun compare(o1: File?, o2: File?): Int {
                if (o1 == null || o2 == null) {
                    return (if (o1 == null) 0 else 1) - if (o2 == null) 0 else 1
                }
                // Shorter names sort first, then by text, so numeric suffixes order as numbers:
                // log9 before log10. A null sorts before a non-null file, and two nulls compare
                // equal.
                return if (o1.name.length != o2.name.length) o1.name.length - o2.name.length else o1.name.compareTo(o2.name)
            }
        }
    }

    /** 锁的文件路径 */
    val lockPath = File(directory, fileName(null, ".lock")).path

    /** 锁文件的通道 */
    @Volatile
    private var channel: FileChannel? = null

    /** 缓冲流 */
    @Volatile
    var stream: BufferedOutputStream? = null

    /** 获取文件名 */
    fun fileName(rollingIndex: Int?, extension: String): String {
        return if (rollingIndex == null) "ExampleLogs$extension"
        else "ExampleLogs$extension$rollingIndex"
    }

    /** 尝试获取文件锁 */
    fun acquireFileLock(): FileLock {
        var c = channel
        // A channel that has been closed, by close or otherwise, is replaced with a newly opened
        // one.
        if (c == null || !c.isOpen) {
            val f = File(lockPath)
            if (!f.exists()) {
                f.parentFile.mkdirs()
            }
            c = RandomAccessFile(f, "rw").channel
            channel = c
        }
        return c!!.lock(0L, Long.MAX_VALUE, /* shared= */false)
    }

    /** 释放锁 */
    override fun close() {
        var fuse: Throwable? = null
        val lock = lockFor(lockPath)
        lock.lock()
            // Each closeCatching result is kept in fuse, which is thrown only after both resources
            // are handled and the lock is released.
            fuse = CloseUtils.closeCatching(fuse, stream)
            fuse = CloseUtils.closeCatching(fuse, channel)
            stream = null
            channel = null
        lock.unlock()
        if (fuse != null) {
            throw fuse
        }
    }

    /** 过滤滚动的日志文件 */
    class RotatedFileFilter(private val baseName: String) :
        FileFilter {
        override fun accept(file: File): Boolean {
            if (!file.isFile) {
                return false
            }
            val fileName = file.name
            if (!fileName.startsWith(baseName)) {
                return false
            }
            // For base name app.log, app.log3 is accepted, while app.log, app.log03 and app.log3a
            // are rejected.
            val suffix = fileName.substring(baseName.length)
            if (suffix.isEmpty()) {
                return false
            }

            // Verify that the suffix is a number, and has no leading-zeros.
            for (i in suffix.indices) {
                val c = suffix[i]
                // 确认为数字
                if (c < '0' || c > '9') {
                    return false
                }
                // 确认没有前导零
                if (i == 0 && c == '0') {
                    return false
                }
            }
            return true
        }
    }


}
