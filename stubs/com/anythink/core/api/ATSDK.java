package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

/** Stand-in for the TopOn ad SDK's set-up: logs what it receives. */
public class ATSDK {
    private static final String TAG = "ATSDK";

    public static void setNetworkLogDebug(boolean debug) {
        Log.i(TAG, "setNetworkLogDebug " + debug);
    }

    public static void setChannel(String channel) {
        Log.i(TAG, "setChannel " + channel);
    }

    public static void integrationChecking(Context context) {
        Log.i(TAG, "integrationChecking");
    }

    /**
     * Logs appId only; TopOn's init starts its SDK with both keys.
     */
    public static void init(Context context, String appId, String appKey) {
        Log.i(TAG, "init " + appId);
    }
}
