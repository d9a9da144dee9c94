/*
 * Whatever context is passed, only its application context is kept, so no activity or service is
 * held after it ends.
 */
package cn.pelnolia.hxqw;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own.
 */
public class NativeContext {
    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }
}
