/*
 * check ORs independent bit flags so that both findings can be reported at once; for example, an
 * emulator that also has an executable su returns 1 | 2 = 3.
 */
package cn.pelnolia.hxqw.uitls;

import android.app.Activity;
import android.os.Build;

import java.io.File;

/**
 * Checks the environment the game runs in. The code is 0 for a plain device, plus EMULATOR when
 * the build looks like an emulator's and ROOT when an executable su binary is present.
 */
public class SecurityCheckUtil {
    public static final int EMULATOR = 1;
    public static final int ROOT = 2;

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su"};

    public int check(Activity activity) {
        int code = 0;
        if (isEmulator()) {
            code |= EMULATOR;
        }
        if (isRooted()) {
            code |= ROOT;
        }
        return code;
    }

    private boolean isEmulator() {
        // Any single marker is enough. goldfish and ranchu are the emulator's hardware names, and
        // SDK system images carry fingerprints that start with generic.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu");
    }

    private boolean isRooted() {
        // Only these fixed paths are tried, and the file must be executable by this process; an su
        // stored elsewhere, or one without execute permission, is not reported.
        for (String path : SU_PATHS) {
            File su = new File(path);
            if (su.exists() && su.canExecute()) {
                return true;
            }
        }
        return false;
    }
}
