// Stand-in for the push SDK (no registry serves it): one agent per app; nothing reaches a real push host.
// register() answers at once with a local device token. A tapped notification comes back through a
// local broadcast to the click handler.
package com.umeng.message;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.common.UPLog;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private String registrationId = "";
    private int notificationPlaySound;
    private int displayNotificationNumber;
    private UmengNotificationClickHandler notificationClickHandler;
    private UmengMessageHandler messageHandler;
    private BroadcastReceiver clickReceiver;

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

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    /** The tap of notification id: the message goes back to the click handler. */
    synchronized PendingIntent clickIntent(int id, UMessage msg) {
        String action = context.getPackageName() + ".umeng.NOTIFICATION_CLICK";
        if (clickReceiver == null) {
            clickReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    try {
                        UMessage clicked = new UMessage(new JSONObject(intent.getStringExtra("body")));
                        if (notificationClickHandler != null) {
                            notificationClickHandler.handleMessage(context, clicked);
                        }
                    } catch (JSONException e) {
                        UPLog.e("PushAgent", "bad message", e);
                    }
                }
            };
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(clickReceiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(clickReceiver, new IntentFilter(action));
            }
        }
        Intent intent = new Intent(action).setPackage(context.getPackageName()).putExtra("body", msg.getRaw().toString());
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public void onAppStart() {
    }
}
