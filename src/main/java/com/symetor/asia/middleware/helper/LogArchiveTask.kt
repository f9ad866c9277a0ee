/*
 * Callable with two modes picked by kind. Mode 0 renames every rotated .log file to a .bak while
 * holding the logger's locks, joins the sorted .bak files into one temp file in a cache temp
 * directory and zips that into a single entry. It then deletes the temp file, puts the sorted list
 * in target and the zip in payload, and also returns the zip. Any other kind loads a bitmap with
 * Glide and blocks until it arrives.
 */
package com.symetor.asia.middleware.helper

import android.os.Environment
import cn.belnorex.logger.CloseUtils
import cn.belnorex.logger.LogFileLock
import com.bumptech.glide.Glide
import com.symetor.asia.base.BaseApp
import com.symetor.asia.base.component.BaseActivity
import com.google.common.base.Optional
import app.util.AppDirectories
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.util.Arrays
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import app.widget.AppLogger

/**
 * 合并并压缩日志文件，或同步加载位图
 */
class LogArchiveTask(
        private val target: Any,
        private val payload: Serializable,
        private val kind: Int,
    ) : Callable<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun call(): Any? {
        return when (kind) {
            0 -> {
                val out = target as AtomicReference<List<File>>
                val outFile = payload as AtomicReference<File>

                // 加锁后把当前日志文件归档为 .bak，并取出按序排列的归档文件
                val logger = AppLogger.logger
                // The in-process lock is taken before the file lock and released after it on both
                // the success and failure paths, so other code holding the same lock waits while
                // files are renamed.
                val lock = LogFileLock.lockFor(logger.lockPath)
                lock.lock()
                var fileLock: FileLock? = null
                val files: Array<File>
                try {
                    fileLock = logger.acquireFileLock()
                    // The live stream is closed and cleared before renaming so that no write lands
                    // in a file being moved; an error from closing is only printed.
                    CloseUtils.closeCatching(null, logger.stream)?.printStackTrace()
                    logger.stream = null
                    val logFiles = File(logger.directory).listFiles(LogFileLock.RotatedFileFilter(logger.fileName(null, ".log")))
                        ?: throw IOException("Unable to list files: " + logger.directory)
                    for (file in logFiles) {
                        // The index is the rest of the file name after the base .log name, parsed
                        // as an int. If that rest is not numeric, NumberFormatException is thrown
                        // and the failure path runs.
                        val index = file.name.substring(logger.fileName(null, ".log").length).toInt()
                        val archiveFile = File(logger.directory, logger.fileName(index, ".bak"))
                        // Any old .bak with the same index is removed first so that renameTo can
                        // succeed.
                        if (archiveFile.exists()) {
                            archiveFile.delete()
                        }
                        if (!file.renameTo(archiveFile)) {
                            throw IOException("Rename to archive file failed:" + file.name)
                        }
                    }
                    files = File(logger.directory).listFiles(LogFileLock.RotatedFileFilter(logger.fileName(null, ".bak")))
                        ?: throw IOException("Unable to list files: " + logger.directory)
                    Arrays.sort(files, LogFileLock.fileComparator)
                } catch (e: Throwable) {
                    val closeError = CloseUtils.closeCatching(e, fileLock)
                    lock.unlock()
                    throw closeError ?: e
                }
                val closeError = CloseUtils.closeCatching(null, fileLock)
                lock.unlock()
                if (closeError != null) {
                    throw closeError
                }
                out.set(files.toList())

                val context = BaseApp.instance.applicationContext
                val list = out.get()
                val logDir =
                    if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) context.externalCacheDir else null
                val dir = File(logDir ?: context.cacheDir, "temp")
                val traceId = "temp_log_" + System.currentTimeMillis()

                val zipFile = File(dir, "$traceId.log.zip")
                val tempFile = File(dir, "$traceId.log")
                if (!AppDirectories.ensureParentDir(tempFile)) {
                    throw IOException("Create parent directory error")
                }

                var c: FileChannel? = null
                var inChannel: FileChannel? = null
                try {
                    if (!tempFile.exists()) {
                        tempFile.createNewFile()
                    }
                    c = FileOutputStream(tempFile).channel
                    for (file in list) {
                        inChannel = FileInputStream(file).channel
                        // Each file is copied through an 8192-byte buffer: flip makes the bytes
                        // just read ready to write, and clear resets the buffer for the next read.
                        val buf = ByteBuffer.allocate(8192)
                        while (true) {
                            if (inChannel.read(buf) == -1) break
                            buf.flip()
                            c.write(buf)
                            buf.clear()
                        }
                        inChannel.close()
                    }
                } catch (e: Throwable) {
                    // Only the input channel open when the failure happened needs closing here;
                    // finished inputs were closed in the loop, and the output closes in finally.
                    CloseUtils.closeQuietly(inChannel)
                    throw e
                } finally {
                    CloseUtils.closeQuietly(c)
                }

                if (!AppDirectories.ensureParentDir(zipFile)) {
                    throw IOException("Create parent directory error")
                }
                var inStream: BufferedInputStream? = null
                var outStream: ZipOutputStream? = null
                try {
                    inStream = BufferedInputStream(FileInputStream(tempFile))
                    outStream = ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile)))
                    // A single entry named after the temp file, such as temp_log_<millis>.log,
                    // holds all the merged logs; an empty file list gives an empty entry.
                    val entry = ZipEntry(tempFile.name)
                    outStream.putNextEntry(entry)

                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = inStream.read(buffer)
                        if (read == -1) break
                        outStream.write(buffer, 0, read)
                    }
                    outStream.flush()
                } finally {
                    CloseUtils.closeQuietly(inStream)
                    CloseUtils.closeQuietly(outStream)
                }
                AppDirectories.delete(tempFile)
                // Stored so the caller can delete the zip later, as CleanupRunnable's kind 0 does.
                outFile.set(zipFile)
                zipFile
            }
            else -> {
                val context = target as BaseActivity
                val imageUrl = payload as String
                // submit().get() blocks the calling thread until Glide finishes, so this mode must
                // not run on the main thread; Optional.of rejects a null result.
                Optional.of(
                    Glide.with(context).asBitmap()
                        .load(imageUrl)
                        .submit().get()
                )
            }
        }
    }
}
