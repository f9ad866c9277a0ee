/*
 * Exposes a React Native module named SocialModule that starts sharing and shows a share panel
 * through a SocialProvider built around the given bridge. Both React methods run the provider call
 * on the main thread. They call it directly when already there, or post it through the shared,
 * lazily created main-looper Handler. emitSharePanelClick sends the chosen platform back to
 * JavaScript as a sharePanelClick event and returns Unit to fit a Kotlin function result.
 */
package com.symetor.asia.middleware.reactnative;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import foundation.core.util.thread.MainHandler;

import com.mobile.app.bridge.provider.impl.SocialProvider;
import com.mobile.app.bridge.reactnative.ReactBridge;
import com.mobile.app.bridge.reactnative.SharePanelClickCallback;
import com.mobile.app.bridge.reactnative.ShareSuccessCallback;
import com.mobile.app.bridge.reactnative.ShareFailureCallback;
import com.mobile.app.bridge.reactnative.ShareCancelCallback;

import kotlin.Unit;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SocialModule extends ReactContextBaseJavaModule {
    private ReactContext reactContext;
    private SocialProvider socialProvider;

    public SocialModule(ReactApplicationContext reactContext, ReactBridge bridge) {
        super(reactContext);
        this.reactContext = reactContext;
        this.socialProvider = new SocialProvider(bridge);
    }

    @Override
    public String getName() {
        return "SocialModule";
    }

    //发送事件
    public Unit emitSharePanelClick(String platName) {
        // Payload example: a platName of "mail" reaches sharePanelClick listeners as {platform:
        // "mail"}.
        Map<String, Object> map = new HashMap<>();
        map.put("platform", platName);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("sharePanelClick", Arguments.makeNativeMap(map));
        return Unit.INSTANCE;
    }

    //shareContent
    @ReactMethod
    public void shareContent(ReadableMap map, Callback callback) {
        // One JavaScript callback is wrapped three times, for success, failure and cancel, so
        // whichever outcome the provider reports reaches the same callback. A bridge callback may
        // be invoked only once, so only one outcome can be delivered.
        Runnable runnable = () -> socialProvider.shareContent(new JSONObject(map.toHashMap()),
                new ShareSuccessCallback(callback), new ShareFailureCallback(callback), new ShareCancelCallback(callback));
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            // Double-checked creation of the shared handler, the same pattern the other modules
            // use.
            if (MainHandler.handler == null) {
                synchronized (MainHandler.class) {
                    if (MainHandler.handler == null) {
                        MainHandler.handler = new Handler(Looper.getMainLooper());
                    }
                }
            }
            Handler handler = MainHandler.handler;
            if (handler != null) {
                handler.post(runnable);
            }
        }
    }

    //showSharePanel
    @ReactMethod
    public void showSharePanel(ReadableMap data) {
        // The panel callback is given this module, which gives it access to emitSharePanelClick.
        Runnable runnable = () -> socialProvider.showSharePanel(new JSONObject(data.toHashMap()),
                new SharePanelClickCallback(this));
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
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
                handler.post(runnable);
            }
        }
    }
}
