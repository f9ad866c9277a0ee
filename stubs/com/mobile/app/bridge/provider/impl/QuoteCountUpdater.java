// Stand-in for the app's React Native bridge library (com.mobile.app.*), which is not in the tree
// and no registry serves: only the members the app calls.
package com.mobile.app.bridge.provider.impl;

public class QuoteCountUpdater implements Runnable {
    public final long quoteTime;
    public final int count;

    public QuoteCountUpdater(long quoteTime, int count) {
        this.quoteTime = quoteTime;
        this.count = count;
    }

    @Override
    public void run() {
    }
}
