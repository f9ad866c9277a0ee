// Stand-in for the app's React Native bridge library (com.mobile.app.*), which is not in the tree
// and no registry serves: only the members the app calls.
package com.mobile.app.bridge.provider.impl;

import com.mobile.app.bridge.reactnative.ReactBridge;

import com.google.gson.JsonObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public class WatchListProvider {
    public final ReactBridge bridge;

    public WatchListProvider(ReactBridge bridge) {
        this.bridge = bridge;
    }

    public Object getStockWatchList() {
        return new JsonObject();
    }

    public Object modifyStockWatchList(JSONObject json) {
        return new JsonObject();
    }

    public void addCollectedNews(JSONObject json, Function0<Unit> success, Function0<Unit> failure) {
        failure.invoke();
    }

    public void cancelCollectedNews(JSONObject json, Function0<Unit> success, Function0<Unit> failure) {
        failure.invoke();
    }
}
