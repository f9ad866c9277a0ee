// Stand-in for the app's React Native bridge library (com.mobile.app.*), which is not in the tree
// and no registry serves: only the members the app calls.
package com.mobile.app.bridge.provider.impl;

import com.mobile.app.bridge.reactnative.ReactBridge;
import com.mobile.app.bridge.reactnative.HandleBackCallback;
import com.mobile.app.bridge.reactnative.TncCallback;

import org.json.JSONObject;

public class NavigationProvider {
    public final ReactBridge bridge;

    public NavigationProvider(ReactBridge bridge) {
        this.bridge = bridge;
    }

    public void handleBack(JSONObject json, HandleBackCallback callback) {
        bridge.setBackEvent(json.optBoolean("enable") ? new BackEvent(json.optString("backEvent"), callback) : null);
    }

    public void updateBackConfig(JSONObject json) {
        bridge.setBackEnabled(json.optBoolean("backEnable"));
    }

    public void jumpToUrl(JSONObject json) {
    }

    public void showTnc(JSONObject json, TncCallback callback) {
    }
}
