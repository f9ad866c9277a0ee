/*
 * Names plain threads union-1, union-2 and so on from this instance's counter; ExecutorUtil's one
 * static instance gives each of its pool threads a distinct name.
 */
package com.umeng.message.proguard;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class UnionThreadFactory implements ThreadFactory {

    public final AtomicInteger counter = new AtomicInteger(0);

    @Override
    public final Thread newThread(final Runnable r) {
        final String name = "union-" + this.counter.incrementAndGet();
        return new Thread(r, name);
    }
}
