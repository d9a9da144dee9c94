package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Umeng SDK's set-up: logs what it receives. */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * Only logs, whereas Umeng's init sets up the SDK.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init " + appKey + " " + channel + " " + deviceType);
    }

    public static void setProcessEvent(boolean enabled) {
        Log.i("UMConfigure", "setProcessEvent " + enabled);
    }
}
