/*
 * Maps a key to a file under the app's external files directory and refreshes file modification
 * times. getCacheFile only builds the path, so callers create, read or touch the file themselves.
 */
package com.umeng.message.proguard;

import android.content.Context;

import com.umeng.commonsdk.utils.UMUtils;

import java.io.File;
import java.io.RandomAccessFile;

public abstract class CacheFileUtil {

    /**
     * 缓存文件。内部保证目录存在。
     *
     * @param key 用于生成缓存文件名的 KEY
     */
    public static File getCacheFile(final String key) {
        File file;
        // The lowercased MD5 of the key is the file name, so equal keys always share one file.
        final String fileKey = UMUtils.MD5(key).toLowerCase();
        final Context context = AdContextProvider.getContext();
        final File root = new File(context.getExternalFilesDir(null), "UMCache");
        if (!root.exists()) {
            root.mkdirs();
        }
        file = new File(root, fileKey);
        return file;
    }

    /**
     * 尝试修改文件时间戳. 设置失败时改写最后一个字节以更新时间戳, 空文件直接删除
     *
     * @param file 要设置时间戳的文件.
     */
    public static void touchFile(final File file) {
        if (!file.exists()) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // 一分钟内已修改过的文件不再处理
        if (currentTime - file.lastModified() < 60 * 1000) {
            return;
        }
        if (file.setLastModified(currentTime)) {
            return;
        }
        long fileSize = file.length();
        if (0L == fileSize) {
            file.delete();
            return;
        }
        // Example: a 10-byte file has index 9; reading that byte and writing it back leaves the
        // content unchanged, and rwd mode writes the content synchronously.
        final long index = fileSize - 1L;
        RandomAccessFile DataService = null;
        try {
            DataService = new RandomAccessFile(file, "rwd");
            DataService.seek(index);
            byte bt = DataService.readByte();
            DataService.seek(index);
            DataService.write(bt);
        } catch (Throwable e) {
            Logger2.instance.e(LogFormat.tag("FileUtils"), LogFormat.message(new Object[]{e.getMessage()}));
        } finally {
            // Runs in finally so the handle is released even when the read or write failed.
            IoUtil.closeQuietly(DataService);
        }
    }
}
