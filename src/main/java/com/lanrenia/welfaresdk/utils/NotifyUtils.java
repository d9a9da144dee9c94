/*
 * Wraps Android notification channel calls behind a null check on the NotificationManager and an
 * Android 8.0 (API 26) version check. Below API 26 both create and delete return without doing
 * anything, since channels do not exist there.
 */
package com.lanrenia.welfaresdk.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotifyUtils {

    // 创建一个渠道
    public static void createNotificationChannel(String channelId, String channelName, Context context) {
        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance means notifications posted to this channel appear without sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            // Calling this again with an existing channelId does not add a second channel; Android
            // keeps the one already registered under that id.
            notificationManager.createNotificationChannel(channel);
        }
    }

    // 删除一个渠道
    public static void deleteNotificationChannel(String channelId, Context context) {

        NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel(channelId);
        }
    }


    // 获取通知管理器
    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

}
