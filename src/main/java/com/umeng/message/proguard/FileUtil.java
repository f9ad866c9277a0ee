/*
 * Deletes and measures directory trees using explicit stacks instead of recursion. deleteFiles
 * removes files as it walks and remembers each non-empty directory. It deletes those directories
 * afterwards in reverse order of discovery, so children go before parents. An optional filter
 * decides which entries are removed.
 */
package com.umeng.message.proguard;

import android.text.TextUtils;

import java.io.File;
import java.util.LinkedList;

public abstract class FileUtil {

    /**
     * 遍历所有子目录删除
     *
     * @param root   指定目录
     * @param filter 文件过滤器(null为不过滤)
     */
    public static void deleteFiles(final String root, final FileFilter2 filter) {
        if (TextUtils.isEmpty(root)) {
            return;
        }
        File file = new File(root);
        if (!file.exists()) {
            return;
        }

        // A root that is a plain file skips the walk and is deleted below without consulting the
        // filter.
        if (file.isDirectory()) {
            final LinkedList<File> deletes = new LinkedList<File>();
            final LinkedList<File> dirs = new LinkedList<File>();
            deletes.push(file);
            while (!deletes.isEmpty()) {
                file = deletes.pop();
                if (!file.isDirectory()) {
                    if (filter == null || filter.accept(file)) {
                        file.delete();
                    }
                    continue;
                }
                if (file.isDirectory()) {
                    final File[] children = file.listFiles();
                    if (children == null || children.length == 0) {
                        // A directory found empty when popped is deleted now; others after their children.
                        if (filter == null || filter.accept(file)) {
                            file.delete();
                        }
                        continue;
                    }
                    // Pushed before its subdirectories, so the loop below pops it after them.
                    dirs.push(file);
                    for (File child : children) {
                        if (child.isDirectory()) {
                            deletes.push(child);
                        } else {
                            if (filter == null || filter.accept(child)) {
                                child.delete();
                            }
                        }
                    }
                }
            }
            while (!dirs.isEmpty()) {
                final File dir = dirs.pop();
                // File.delete fails on a non-empty directory, so a directory still holding
                // filter-rejected files stays.
                if (filter == null || filter.accept(dir)) {
                    dir.delete();
                }
            }
        }
        // The root is deleted whatever the filter says; this takes effect only if it is a file or
        // now empty.
        new File(root).delete();
    }

    /**
     * 获取文件夹大小
     *
     * @param folder 文件夹
     * @return 返回文件的大小
     */
    public static long getFolderSize(final File folder) {
        if (!folder.exists()) {
            return 0L;
        }
        if (!folder.isDirectory()) {
            return folder.length();
        }
        // 遍历文件
        long size = 0;
        // Same stack walk as deleteFiles: directories found are pushed, files add their length.
        final LinkedList<File> deletes = new LinkedList<File>();
        deletes.push(folder);
        while (!deletes.isEmpty()) {
            final File file = deletes.pop();
            final File[] children = file.listFiles();
            // A directory that cannot be listed adds nothing.
            if (children == null) {
                continue;
            }
            for (File child : children) {
                if (child.isDirectory()) {
                    deletes.push(child);
                } else {
                    size += child.length();
                }
            }
        }
        // Example: a.txt of 100 bytes plus sub/b.txt of 50 gives 150; directory entries themselves
        // add nothing.
        return size;
    }
}
