/*
 * Builds the status-bar notification for each incoming Umeng message. The message's play_sound
 * flag selects either a default-importance general channel or a low-importance silent channel, and
 * the matching channel is registered on every call before the notification is built. The result
 * shows the message's title, text and ticker, and it cancels itself when tapped.
 */
package com.symetor.asia.middleware.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import cn.belnorex.logger.Logs;

import com.symetor.asia.middleware.R;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

/**
 * custom push message handle
 */
public final class PushNotificationHandler extends UmengMessageHandler {

    @Override
    public Notification getNotification(Context context, UMessage uMessage) {
        Logs.info("receive push message, json = " + uMessage.getRaw().toString());
        Logs.Companion.log("push create notification");
        // play_sound true gives IMPORTANCE_DEFAULT with channel_id_general; false gives
        // IMPORTANCE_LOW with channel_id_importance_low. Keep each importance paired with its id,
        // because Android fixes a channel's importance once it is created.
        int importance = (uMessage.play_sound ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW);
        String channelId = uMessage.play_sound ? "channel_id_general" : "channel_id_importance_low";

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        NotificationChannel channel = new NotificationChannel(channelId,
                uMessage.play_sound ? context.getString(R.string.resource_notification_channel_name_general) :
                        context.getString(R.string.resource_notification_channel_name_Silent),
                importance);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Registering an id that already exists is allowed, so calling this for every message does
        // not fail.
        notificationManager.createNotificationChannel(channel);

        return builder.setSmallIcon(R.drawable.resource_push_icon)
                .setContentTitle(uMessage.title)//设置通知栏标题
                .setContentText(uMessage.text) //设置通知栏显示内容
                .setTicker(uMessage.ticker) //通知首次出现在通知栏，带上升动画效果的
                .setAutoCancel(true).build();
    }
}
