// Stand-in for the push SDK (no registry serves it): builds the notification shown for a message.
// handleMessage is where the SDK delivers a received message: it shows the app's notification, whose
// tap comes back to the agent's click handler (PushAgent.clickIntent).
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.concurrent.atomic.AtomicInteger;

public class UmengMessageHandler {
    private static final AtomicInteger NOTIFICATION_IDS = new AtomicInteger();

    public void handleMessage(Context context, UMessage msg) {
        dealWithNotificationMessage(context, msg);
    }

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Notification notification = getNotification(context, msg);
        if (notification == null) {
            return;
        }
        int id = NOTIFICATION_IDS.incrementAndGet();
        notification.contentIntent = PushAgent.getInstance(context).clickIntent(id, msg);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }
}
