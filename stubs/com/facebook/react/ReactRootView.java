// Stand-in for React Native (com.facebook.react), which no registry here serves in the API this
// code uses: only the members the app calls, no JavaScript engine behind them.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private ReactInstanceManager instanceManager;
    private String moduleName;
    private Bundle initialProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        this.instanceManager = manager;
        this.moduleName = moduleName;
        this.initialProperties = initialProperties;
    }

    public void unmountReactApplication() {
        this.instanceManager = null;
    }
}
