// Stand-in for the app's React Native bridge library (com.mobile.app.*), which is not in the tree
// and no registry serves: only the members the app calls.
package com.mobile.app.bridge.provider.impl;

import com.mobile.app.bridge.reactnative.ReactBridge;
import com.mobile.app.bridge.reactnative.AccountInfoCallback;
import com.mobile.app.bridge.reactnative.HoldingListCallback;
import com.mobile.app.bridge.reactnative.LoginResultCallback;

import com.google.gson.JsonObject;

import io.reactivex.Single;

import org.json.JSONObject;

public class UserProvider {
    public final ReactBridge bridge;

    public UserProvider(ReactBridge bridge) {
        this.bridge = bridge;
    }

    public void goLogin(JSONObject json, LoginResultCallback callback) {
    }

    public Single<Object> simulatedTradingLogin() {
        return Single.error(new UnsupportedOperationException("simulated trading login is not available"));
    }

    public void getAccountInfo(JSONObject json, AccountInfoCallback callback) {
        callback.invoke("{}");
    }

    public void getHoldingList(JSONObject json, HoldingListCallback callback) {
        callback.invoke("{}");
    }

    public Object getPassport() {
        return new JsonObject();
    }
}
