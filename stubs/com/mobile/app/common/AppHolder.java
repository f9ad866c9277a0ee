// Stand-in for the app's React Native bridge library (com.mobile.app.*), which is not in the tree
// and no registry serves: only the members the app calls.
package com.mobile.app.common;

import android.app.Application;

public final class AppHolder {
    public static Application application;

    private AppHolder() {
    }
}
