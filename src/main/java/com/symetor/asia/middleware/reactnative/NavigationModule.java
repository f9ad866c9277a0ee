/*
 * Exposes a React Native module named NavigationModule that lets JavaScript drive the native
 * toolbar, back handling, document preview, URL jumps and a terms dialog. Each of these goes
 * through a provider built around the shared ReactBridge. Toolbar changes and programmatic back
 * run on the main thread: directly when the caller is already there, otherwise posted through a
 * lazily created shared main-looper Handler. sendNavigationEvent and sendDeviceEvent work in the
 * other direction, emitting named events to JavaScript. Both return Unit to match a Kotlin
 * function result.
 */
package com.symetor.asia.middleware.reactnative;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import foundation.core.util.thread.MainHandler;

import com.mobile.app.bridge.provider.impl.NavigationProvider;
import com.mobile.app.bridge.provider.impl.PreviewDocumentProvider;
import com.mobile.app.bridge.provider.impl.ToolbarProvider;
import com.mobile.app.bridge.reactnative.ReactBridge;
import com.mobile.app.bridge.reactnative.TncCallback;
import com.mobile.app.bridge.reactnative.HandleBackCallback;
import com.mobile.app.bridge.reactnative.MenuClickCallback;

import kotlin.Unit;

import org.json.JSONObject;

public class NavigationModule extends ReactContextBaseJavaModule {
    private ReactContext mReactContext;
    private ToolbarProvider toolbarProvider;
    private PreviewDocumentProvider previewDocumentProvider;
    private NavigationProvider navigationProvider;

    public NavigationModule(ReactApplicationContext reactContext, ReactBridge bridge) {
        super(reactContext);
        this.mReactContext = reactContext;
        this.toolbarProvider = new ToolbarProvider(bridge);
        this.previewDocumentProvider = new PreviewDocumentProvider(bridge);
        this.navigationProvider = new NavigationProvider(bridge);
    }

    @Override
    public String getName() {
        return "NavigationModule";
    }

    @ReactMethod
    public void onBackPressed() {
        // Goes through the toolbar provider's bridge, so it reaches whatever goBack the hosting
        // page's ReactBridge implements.
        Runnable runnable = () -> toolbarProvider.bridge.goBack();
        // React methods are usually called off the main thread, so view work is posted to the main
        // looper unless the caller is already on it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            // MainHandler.handler is created on first use under a lock on MainHandler.class. The
            // null check is repeated inside the lock so that two threads cannot both create it.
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

    /**
     * A plain synchronous call with no thread switch, unlike the React method onBackPressed.
     */
    public void goBack() {
        toolbarProvider.bridge.goBack();
    }

    //native向react发送事件
    public Unit sendNavigationEvent(String event) {
        // Emits the event name with no payload to any JavaScript listeners on the device event
        // emitter.
        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(event, null);
        return Unit.INSTANCE;
    }

    /**
     * Same emission as sendNavigationEvent: a named event with a null payload.
     */
    public Unit sendDeviceEvent(String event) {
        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(event, null);
        return Unit.INSTANCE;
    }

    //setMultiTitle
    @ReactMethod
    public void setMultiTitle(ReadableMap data) {
        // The map is converted before posting, so the posted work uses this snapshot and not the
        // bridge map.
        JSONObject json = new JSONObject(data.toHashMap());
        Runnable runnable = () -> toolbarProvider.setMultiTitle(json);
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

    //setNaviColor
    @ReactMethod
    public void setNaviColor(ReadableMap data) {
        // Same main-thread dispatch as setMultiTitle; only the provider call differs.
        JSONObject json = new JSONObject(data.toHashMap());
        Runnable runnable = () -> toolbarProvider.setColor(json);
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

    //setNaviTitle
    @ReactMethod
    public void setNaviTitle(ReadableMap data) {
        // Title updates follow the same convert-then-dispatch order as the other toolbar setters.
        JSONObject json = new JSONObject(data.toHashMap());
        Runnable runnable = () -> toolbarProvider.setTitle(json);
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


    //setNaviBottomLine
    @ReactMethod
    public void setNaviBottomLine(ReadableMap data) {
        JSONObject json = new JSONObject(data.toHashMap());
        Runnable runnable = () -> toolbarProvider.setBottomLine(json);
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

    //setNaviMenu
    @ReactMethod
    public void setNaviMenu(ReadableMap data) {
        JSONObject json = new JSONObject(data.toHashMap());
        // The click callback is created with this module, so click handling can reach the module's
        // methods.
        Runnable runnable = () -> toolbarProvider.setMenu(json, new MenuClickCallback(this));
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


    //handleBack
    @ReactMethod
    public void handleBack(ReadableMap data) {
        JSONObject json = new JSONObject(data.toHashMap());
        // Runs on the calling thread with no main-thread dispatch, unlike the toolbar methods.
        navigationProvider.handleBack(json, new HandleBackCallback(this));
    }

    //hideNativeNavigationBar
    @ReactMethod
    public void hideNativeNavigationBar() {
        // Hiding the bar is view work, so it uses the same main-thread dispatch as the toolbar
        // setters.
        Runnable runnable = () -> toolbarProvider.hideNavigationBar();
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

    //updateBackConfig
    @ReactMethod
    public void updateBackConfig(ReadableMap data) {
        JSONObject json = new JSONObject(data.toHashMap());
        // Also runs on the calling thread; the back configuration is left entirely to the
        // provider.
        navigationProvider.updateBackConfig(json);
    }

    //previewDocument
    @ReactMethod
    public void previewDocument(ReadableMap data) {
        JSONObject json = new JSONObject(data.toHashMap());
        previewDocumentProvider.previewDocument(json);
    }

    //jumpToURL
    @ReactMethod
    public void jumpToURL(ReadableMap data) {
        JSONObject json = new JSONObject(data.toHashMap());
        // The React name jumpToURL maps to the provider's jumpToUrl, with no thread switch.
        navigationProvider.jumpToUrl(json);
    }

    //显示用户协议弹窗
    @ReactMethod
    public void showTNC(ReadableMap data, Callback callback) {
        JSONObject json = new JSONObject(data.toHashMap());
        // TncCallback wraps the JavaScript callback, so the dialog's result reaches JavaScript
        // through it.
        navigationProvider.showTnc(json, new TncCallback(callback));
    }
}
