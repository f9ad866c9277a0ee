/*
 * Thread built with the runnable and name given by NamedThreadFactory; finalize only delegates to
 * Thread.
 */
package com.umeng.message.proguard;

public final class NamedThread extends Thread {

    public NamedThread(Runnable runnable, String name) {
        super(runnable, name);
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
    }
}
