/*
 * Exposes a React Native module named MessageModule that reads and updates message info through a
 * MessageProvider built around the given bridge.
 */
package com.symetor.asia.middleware.reactnative;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import com.google.gson.Gson;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.mobile.app.common.json.JsonUtils;
import com.mobile.app.bridge.provider.model.MessageInfo;
import com.mobile.app.bridge.provider.impl.MessageProvider;
import com.mobile.app.bridge.reactnative.ReactBridge;

import org.json.JSONObject;

public class MessageModule extends ReactContextBaseJavaModule {
    private ReactContext mReactContext;
    private MessageProvider messageProvider;

    public MessageModule(ReactApplicationContext reactContext, ReactBridge bridge) {
        super(reactContext);
        this.mReactContext = reactContext;
        this.messageProvider = new MessageProvider(bridge);
    }

    @Override
    public String getName() {
        return "MessageModule";
    }

    //getMessageInfoList
    @ReactMethod
    public void getMessageInfoList(Callback callback) {
        MessageInfo promptInfo = messageProvider.getMessageInfo();
        Gson gson = JsonUtils.gson;
        // JsonTreeWriter collects Gson output as a JsonElement tree instead of text, so the info
        // becomes a map without a string round trip.
        JsonTreeWriter writer = new JsonTreeWriter();
        // Serializing with MessageInfo.class as the declared type makes Gson use that class's
        // adapter.
        gson.toJson(promptInfo, MessageInfo.class, writer);
        callback.invoke(Arguments.makeNativeMap(JsonUtils.toMap(writer.get().getAsJsonObject())));
    }

    //updateMessageInfo
    @ReactMethod
    public void updateMessageInfo(ReadableMap data, Callback callback) {
        JSONObject json = new JSONObject(data.toHashMap());
        // The provider receives the map as JSON text rather than as an object.
        String param = json.toString();
        if (!param.isEmpty()) {
            messageProvider.updateMessageInfo(param);
        }
        // The callback is invoked with no arguments after the update call returns. JavaScript
        // therefore only learns that the call finished.
        callback.invoke();
    }
}
