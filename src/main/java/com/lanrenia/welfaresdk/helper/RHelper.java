/*
 * Each lookup reads a static field of a nested R class by reflection; for example, layout("x")
 * returns com.lanrenia.welfaresdk.R$layout.x.
 */
package com.lanrenia.welfaresdk.helper;

import android.util.Log;

/**
 * Resource ids of the welfare SDK by name, read from com.lanrenia.welfaresdk.R, so that no context
 * is needed. A missing name gives 0.
 */
public class RHelper {

    public static int layout(String name) {
        return get("layout", name);
    }

    public static int id(String name) {
        return get("id", name);
    }

    public static int drawable(String name) {
        return get("drawable", name);
    }

    private static int get(String type, String name) {
        try {
            // getInt(null) works because R fields are static. A missing class or field is caught,
            // logged, and gives 0, which is never a valid resource id.
            return Class.forName("com.lanrenia.welfaresdk.R$" + type).getField(name).getInt(null);
        } catch (Exception e) {
            Log.e("RHelper", "no resource " + type + "/" + name);
            return 0;
        }
    }
}
