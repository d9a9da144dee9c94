/*
 * The game's notification channel is registered as a side effect of construction, so creating the
 * object is all a caller has to do.
 */
package cn.pelnolia.hxqw.notifies;

import android.app.Activity;

import com.lanrenia.welfaresdk.utils.NotifyUtils;

/**
 * Sets up the game's notification channel.
 */
public class MyNotification {
    public static final String CHANNEL_ID = "game";
    public static final String CHANNEL_NAME = "游戏通知";

    public MyNotification(Activity activity) {
        NotifyUtils.createNotificationChannel(CHANNEL_ID, CHANNEL_NAME, activity);
    }
}
