package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

/** Stand-in for the ByteDance AppLog analytics SDK: logs what it receives. */
public class AppLog {
    private static final String TAG = "AppLog";

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "setUserUniqueID " + id);
    }

    /**
     * Only logs; AppLog's own init starts data collection.
     */
    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init " + config.appId + " " + config.channel + " " + config.appName);
    }

    public static void onEvent(String event, String value) {
        Log.i(TAG, "onEvent " + event + " " + value);
    }
}
