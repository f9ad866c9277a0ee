package com.symetor.asia.middleware.reactnative;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import g.e.a.c.l.e_2;
import g.e.a.g.i.m.m0;
import g.e.a.g.r.b0;
import g.e.a.g.r.w;
import g.e.a.g.r.x;
import g.e.a.g.r.y;
import g.e.a.g.r.z;

import org.json.JSONObject;

public class WatchListModule extends ReactContextBaseJavaModule {
    private m0 watchListProvider;

    public WatchListModule(ReactApplicationContext context, b0 eIp){
        super(context);
        watchListProvider = new m0(eIp);
    }

    @ReactMethod
    public void getStockWatchList(Callback callback) {
        callback.invoke(Arguments.makeNativeMap(e_2.d(e_2.f(this.watchListProvider.c()).g())));
    }

    @ReactMethod
    public void modifyStockWatchList(ReadableMap detail, Callback callback) {
        JSONObject jsonObject = new JSONObject(detail.toHashMap());
        callback.invoke(Arguments.makeNativeMap(e_2.d(e_2.f(this.watchListProvider.d(jsonObject)).g())));
    }

    @Override
    public String getName() {
        // JavaScript finds this module by this exact name, so renaming it breaks every JS caller.
        return "WatchListModule";
    }

    @ReactMethod
    public void addCollectedNews(ReadableMap detail, Callback callback) {
        // The same callback goes to both z and w; a React Native callback may be invoked only
        // once, so at most one of them may fire it.
        this.watchListProvider.a(new JSONObject(detail.toHashMap()), new z(callback), new w(callback));
    }

    @ReactMethod
    public void cancelCollectedNews(ReadableMap detail, Callback callback) {// 取消收藏
        // Same one-shot rule for x and y.
        this.watchListProvider.b(new JSONObject(detail.toHashMap()), new x(callback), new y(callback));
    }
}
