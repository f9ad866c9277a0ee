/*
 * Exposes a React Native module named UserModule covering login, trading login, quote counts,
 * account and holding data, and the passport, all through a UserProvider built around the given
 * bridge. Login is split across calls. goLogin saves the JavaScript callback and a result map set
 * to failure, onLoginSuccess marks the map as success, and onResume delivers the map once and
 * clears the callback. As a result, the login outcome reaches JavaScript on the next ON_RESUME
 * event of whichever lifecycle this observer is attached to.
 */
package com.symetor.asia.middleware.reactnative;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import foundation.core.log.Logger;
import foundation.core.util.thread.MainHandler;

import com.mobile.app.common.json.JsonUtils;
import com.mobile.app.bridge.provider.impl.UserProvider;
import com.mobile.app.bridge.provider.impl.QuoteCountUpdater;
import com.mobile.app.bridge.reactnative.ReactBridge;
import com.mobile.app.bridge.reactnative.AccountInfoCallback;
import com.mobile.app.bridge.reactnative.LoginResultCallback;
import com.mobile.app.bridge.reactnative.HoldingListCallback;
import com.mobile.app.bridge.reactnative.TradingLoginSuccessConsumer;
import com.mobile.app.bridge.reactnative.TradingLoginErrorConsumer;

import kotlin.Unit;

import org.json.JSONObject;

public class UserModule extends ReactContextBaseJavaModule implements LifecycleObserver {
    private ReactContext mReactContext;
    private UserProvider userProvider;
    /**
     * Pending login callback; it is non-null only between goLogin and the next resume, so it is
     * invoked at most once.
     */
    private Callback loginCallback = null;
    /**
     * Result for the pending login. Its "success" value is "0" until onLoginSuccess sets it to
     * "1".
     */
    private WritableMap loginResultMap;

    public UserModule(ReactApplicationContext reactContext, ReactBridge bridge) {
        super(reactContext);
        this.mReactContext = reactContext;
        this.userProvider = new UserProvider(bridge);
    }

    @Override
    public String getName() {
        return "UserModule";
    }

    public Unit onLoginSuccess() {
        // goLogin must have run first, since loginResultMap is only created there.
        loginResultMap.putString("success", "1");
        return Unit.INSTANCE;
    }

    @ReactMethod
    public void goLogin(ReadableMap data, Callback callback) {
        // A second goLogin before a resume replaces the earlier callback and resets the result to
        // "0", so only the latest caller gets an answer.
        this.loginCallback = callback;
        loginResultMap = Arguments.createMap();
        loginResultMap.putString("success", "0");
        JSONObject json = new JSONObject(data.toHashMap());
        userProvider.goLogin(json, new LoginResultCallback(UserModule.this));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // The map is sent as it stands, so a resume with no prior onLoginSuccess reports "0".
        if (loginCallback != null) {
            loginCallback.invoke(loginResultMap);
            // Clearing the callback stops later resumes from invoking it again.
            loginCallback = null;
        }
    }

    @SuppressLint("CheckResult")
    @ReactMethod
    public void simulatedTradingLogin(Callback callback) {
        // The returned subscription is not kept, hence the lint suppression. Success and error
        // each report through the same JavaScript callback.
        userProvider.simulatedTradingLogin().subscribe(new TradingLoginSuccessConsumer(callback),
                new TradingLoginErrorConsumer(callback));
    }

    //updateQuoteCount
    @ReactMethod
    public void updateQuoteCount(ReadableMap data) {
        JSONObject json = new JSONObject(data.toHashMap());
        // optInt and optLong return 0 for missing or non-numeric keys. So {count: 3} with no
        // quoteTime builds an updater with count 3 and quoteTime 0.
        int count = json.optInt("count");
        long quoteTime = json.optLong("quoteTime");
        Logger.instance.info("jockey or rn updateQuoteCount, leftCount = " + count + "\uff0c quoteTime = " + quoteTime);
        // The constructor takes the time first and the count second.
        QuoteCountUpdater updater = new QuoteCountUpdater(quoteTime, count);
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            updater.run();
        } else {
            if (MainHandler.handler == null) {
                synchronized (MainHandler.class) {
                    if (MainHandler.handler == null) {
                        MainHandler.handler = new Handler(Looper.getMainLooper());
                    }
                }
            }
            Handler handler = MainHandler.handler;
            if (handler != null) {
                handler.post(updater);
            }
        }
    }

    //getAccountInfo
    @ReactMethod
    public void getAccountInfo(ReadableMap data, Callback callback) {
        JSONObject json = new JSONObject(data.toHashMap());
        userProvider.getAccountInfo(json, new AccountInfoCallback(callback));
    }

    //getHoldingList
    @ReactMethod
    public void getHoldingList(ReadableMap data, Callback callback) {
        JSONObject json = new JSONObject(data.toHashMap());
        userProvider.getHoldingList(json, new HoldingListCallback(callback));
    }

    @ReactMethod
    public void getPassport(Callback callback) {
        callback.invoke(Arguments.makeNativeMap(
                JsonUtils.toMap(JsonUtils.toJsonTree(userProvider.getPassport()).getAsJsonObject())));
    }

}
