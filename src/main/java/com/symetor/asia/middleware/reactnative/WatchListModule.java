/*
 * Exposes watch list operations to React Native JavaScript through one provider built from the
 * bridge. Stock watch list calls are synchronous: the provider's result is converted to a JSON
 * tree, then a map, then a bridge map, and passed to the callback. News collect and cancel calls
 * hand the provider success and failure wrappers around the same callback.
 */
package com.symetor.asia.middleware.reactnative;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import com.mobile.app.common.json.JsonUtils;
import com.mobile.app.bridge.provider.impl.WatchListProvider;
import com.mobile.app.bridge.reactnative.ReactBridge;
import com.mobile.app.bridge.reactnative.AddNewsFailureCallback;
import com.mobile.app.bridge.reactnative.CancelNewsSuccessCallback;
import com.mobile.app.bridge.reactnative.CancelNewsFailureCallback;
import com.mobile.app.bridge.reactnative.AddNewsSuccessCallback;

import org.json.JSONObject;

public class WatchListModule extends ReactContextBaseJavaModule {
    /**
     * Created once in the constructor and shared by every bridge method.
     */
    private WatchListProvider watchListProvider;

    public WatchListModule(ReactApplicationContext context, ReactBridge eIp){
        super(context);
        watchListProvider = new WatchListProvider(eIp);
    }

    @ReactMethod
    public void getStockWatchList(Callback callback) {
        callback.invoke(Arguments.makeNativeMap(JsonUtils.toMap(JsonUtils.toJsonTree(this.watchListProvider.getStockWatchList()).getAsJsonObject())));
    }

    @ReactMethod
    public void modifyStockWatchList(ReadableMap detail, Callback callback) {
        // The bridge map goes through a HashMap into an org.json object, which is the form the
        // provider takes.
        JSONObject jsonObject = new JSONObject(detail.toHashMap());
        callback.invoke(Arguments.makeNativeMap(JsonUtils.toMap(JsonUtils.toJsonTree(this.watchListProvider.modifyStockWatchList(jsonObject)).getAsJsonObject())));
    }

    @Override
    public String getName() {
        // JavaScript finds this module under this name, so renaming it breaks lookups.
        return "WatchListModule";
    }

    @ReactMethod
    public void addCollectedNews(ReadableMap detail, Callback callback) {
        // A React Native callback may be invoked only once, so only one of the two wrappers should
        // fire.
        this.watchListProvider.addCollectedNews(new JSONObject(detail.toHashMap()), new AddNewsSuccessCallback(callback), new AddNewsFailureCallback(callback));
    }

    @ReactMethod
    public void cancelCollectedNews(ReadableMap detail, Callback callback) {// 取消收藏
        this.watchListProvider.cancelCollectedNews(new JSONObject(detail.toHashMap()), new CancelNewsSuccessCallback(callback), new CancelNewsFailureCallback(callback));
    }
}
