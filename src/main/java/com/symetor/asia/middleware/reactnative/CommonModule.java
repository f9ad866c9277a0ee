/*
 * Exposes a React Native module named CommonModule whose methods pass JavaScript calls to a
 * CommonProvider built around the given ReactBridge. Incoming ReadableMap arguments are turned
 * into JSONObject before they are handed over. Results go back through the JavaScript callback as
 * native maps.
 */
package com.symetor.asia.middleware.reactnative;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import com.mobile.app.common.json.JsonUtils;
import com.mobile.app.bridge.provider.impl.CommonProvider;
import com.mobile.app.bridge.reactnative.ReactBridge;

import org.json.JSONObject;

public class CommonModule extends ReactContextBaseJavaModule {
    private ReactContext mReactContext;
    private CommonProvider commonProvider;

    public CommonModule(ReactApplicationContext reactContext, ReactBridge bridge) {
        super(reactContext);
        this.mReactContext = reactContext;
        this.commonProvider = new CommonProvider(bridge);
    }


    @Override
    public String getName() {
        return "CommonModule";
    }

    //appLog
    @ReactMethod
    public void appLog(ReadableMap map) {
        // toHashMap turns the bridge map into plain Java maps and lists that JSONObject can wrap.
        JSONObject json = new JSONObject(map.toHashMap());
        commonProvider.appLog(json);
    }

    //getAppInfo
    @ReactMethod
    public void getAppInfo(Callback callback) {
        // The provider result is serialized to a Gson tree, read as a JSON object and converted to
        // a Java map. getAppInfo must therefore return something that serializes to an object, not
        // to a primitive or an array.
        callback.invoke(Arguments.makeNativeMap(
                JsonUtils.toMap(JsonUtils.toJsonTree(commonProvider.getAppInfo()).getAsJsonObject())));

    }

    //getSystemNotificationSetting
    @ReactMethod
    public void getSystemNotificationSetting(Callback callback) {
        boolean enable = commonProvider.isNotificationEnabled();
        Bundle dataBundle = new Bundle();
        // JavaScript receives the flag as a number. An enabled setting gives {switchOn: 1}, and a
        // disabled one gives {switchOn: 0}.
        if (enable) {
            dataBundle.putInt("switchOn", 1);
        } else {
            dataBundle.putInt("switchOn", 0);
        }
        callback.invoke(Arguments.makeNativeMap(dataBundle));
    }

    //toSystemPage
    @ReactMethod
    public void toSystemPage(ReadableMap data) {
        JSONObject json = new JSONObject(data.toHashMap());
        commonProvider.toSystemPage(json);
    }
}
