// Stand-in for the app's React Native bridge library (com.mobile.app.*), which is not in the tree
// and no registry serves: only the members the app calls.
package com.mobile.app.bridge.reactnative;

import com.facebook.react.ReactPackage;

public class BridgeReactPackage implements ReactPackage {
    public final ReactBridge bridge;

    public BridgeReactPackage(ReactBridge bridge) {
        this.bridge = bridge;
    }
}
