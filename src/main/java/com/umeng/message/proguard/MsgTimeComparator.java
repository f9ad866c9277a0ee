/*
 * Orders pop items newest first by message time.
 */
package com.umeng.message.proguard;

import java.util.Comparator;

public final class MsgTimeComparator implements Comparator<PopItem> {
    @Override
    public final int compare(PopItem first, PopItem second) {
        long t1 = first.message.getMsgTime();
        long t2 = second.message.getMsgTime();
        // For example, times 200 and 100 give -1, so the item with time 200 sorts ahead.
        return t1 == t2 ? 0 : (t1 > t2 ? -1 : 1);
    }
}
