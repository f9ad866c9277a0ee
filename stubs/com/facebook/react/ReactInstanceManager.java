// Stand-in for React Native (com.facebook.react), which no registry here serves in the API this
// code uses: only the members the app calls, no JavaScript engine behind them.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.common.LifecycleState;

import java.util.List;

public class ReactInstanceManager {
    private final List<ReactPackage> packages;
    private final String bundleFile;
    private LifecycleState lifecycleState;

    ReactInstanceManager(List<ReactPackage> packages, String bundleFile, LifecycleState lifecycleState) {
        this.packages = packages;
        this.bundleFile = bundleFile;
        this.lifecycleState = lifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
    }

    public void destroy() {
        lifecycleState = LifecycleState.BEFORE_CREATE;
    }
}
