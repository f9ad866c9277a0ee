/*
 * Compares two File objects by lastModified for sorting; times 100 and 200 give -1, so the older
 * file sorts first, equal times give 0, and non-File arguments throw ClassCastException.
 */
package com.umeng.message.proguard;

import java.io.File;
import java.util.Comparator;

/**
 * 按文件修改时间从早到晚排序
 */
public final class FileModifiedComparator implements Comparator {

    @Override
    public final int compare(Object p1, Object p2) {
        File f1 = (File) p1;
        File f2 = (File) p2;
        long modified1 = f1.lastModified();
        long modified2 = f2.lastModified();
        if (modified1 < modified2) {
            return -1;
        } else if (modified1 == modified2) {
            return 0;
        } else {
            return 1;
        }
    }
}
