// Stand-in for the push SDK (no registry serves it): one agent per app; nothing reaches a real push host.
// register() answers at once with a local device token.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushRegisterCallback;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private String registrationId = "";
    private int notificationPlaySound;
    private int displayNotificationNumber;
    private UmengNotificationClickHandler notificationClickHandler;
    private UmengMessageHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void register(UPushRegisterCallback callback) {
        registrationId = "standin-device-token";
        if (callback != null) {
            callback.onSuccess(registrationId);
        }
    }

    public void setNotificationPlaySound(int mode) {
        notificationPlaySound = mode;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public void onAppStart() {
    }
}
