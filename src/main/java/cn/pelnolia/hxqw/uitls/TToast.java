/*
 * Holds one context and uses it to show long toasts and to run one-shot vibrations.
 */
package cn.pelnolia.hxqw.uitls;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.widget.Toast;

/**
 * Toasts and vibration for the game.
 */
public class TToast {
    private final Context context;

    public TToast(Context context) {
        this.context = context;
    }

    public void showLToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Vibrates once for the given milliseconds; nothing happens without a vibrator.
     */
    public void effectVibration(Vibrator vibrator, long milliseconds) {
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // VibrationEffect is available from Android O (API 26); older devices use the deprecated
        // duration-only call. DEFAULT_AMPLITUDE leaves the strength up to the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }
}
