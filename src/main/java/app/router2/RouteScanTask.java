/*
 * Runnable that opens one dex file, collects every class entry whose name starts with the route
 * package prefix into a shared set, and then counts down a latch. The set is locked on each add so
 * several tasks can fill it at once. The latch is counted down in finally, so a waiting thread is
 * released whether the scan succeeds or fails.
 */
package app.router2;

import android.util.Log;

import dalvik.system.DexFile;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

public final class RouteScanTask implements Runnable {
    public final String path;
    public final HashSet routes;
    public final CountDownLatch latch;

    public RouteScanTask(String path, HashSet routes, CountDownLatch latch) {
        this.path = path;
        this.routes = routes;
        this.latch = latch;
    }

    @Override
    public void run() {
        CountDownLatch latch = this.latch;
        String path = this.path;
        DexFile d = null;
        try {
            // Paths ending in .zip are opened with loadDex, using the path plus ".tmp" as the
            // output file; other paths are opened directly.
            if (path.endsWith(".zip")) {
                d = DexFile.loadDex(path, path + ".tmp", 0);
            } else {
                d = new DexFile(path);
            }

            Enumeration<String> entries = d.entries();

            while (entries.hasMoreElements()) {
                String entry = entries.nextElement();
                if (entry.startsWith("com.alibaba.android.arouter.routes")) {
                    synchronized (routes) {
                        routes.add(entry);
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure is logged and swallowed, so entries found before it stay in the set.
            Log.e("ARouter", "Scan map file in dex files made error.", e);
        } finally {
            if (null != d) {
                try {
                    // Errors on close are ignored so they cannot stop the latch countdown that
                    // follows.
                    d.close();
                } catch (Throwable e) {
                    // Ignore
                }
            }

            latch.countDown();
        }
    }
}
