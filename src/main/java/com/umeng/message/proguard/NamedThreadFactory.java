/*
 * Creates NamedThread instances named by the prefix, a space and a per-factory count starting at
 * 1, such as pool 1 and pool 2. The atomic counter keeps names distinct under concurrent creation.
 */
package com.umeng.message.proguard;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {

    public final String prefix;
    public final AtomicInteger counter;

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
        this.counter = new AtomicInteger();
    }

    @Override
    public final Thread newThread(Runnable r) {
        final String format = prefix + " " + this.counter.incrementAndGet();
        return new NamedThread(r, format);
    }
}
