// Stand-in for the app's React Native bridge library (com.mobile.app.*), which is not in the tree
// and no registry serves: only the members the app calls.
package com.mobile.app.bridge.provider.impl;

import com.mobile.app.bridge.reactnative.ReactBridge;

import com.google.gson.JsonObject;

import org.json.JSONObject;

public class CommonProvider {
    public final ReactBridge bridge;

    public CommonProvider(ReactBridge bridge) {
        this.bridge = bridge;
    }

    public void appLog(JSONObject json) {
    }

    public Object getAppInfo() {
        return new JsonObject();
    }

    public boolean isNotificationEnabled() {
        return false;
    }

    public void toSystemPage(JSONObject json) {
    }
}
