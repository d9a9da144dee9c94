/*
 * Shows a splash ad through the mini-game SDK held by AFApplication, then hands control to
 * MainActivity. onCreate sets up a full-screen window, reads the ad id and type from the launching
 * Intent, and passes the layout's container to showSplashAd along with a callback. The error,
 * show-failure and close callbacks each end in goToMainActivity, which flags MainActivity and
 * finishes this activity. Shows and clicks are reported to MainActivity as they happen, and on
 * close the ad network's firm and placement are parsed and sent through
 * MainActivity.nativeAndroid.
 */
package cn.pelnolia.hxqw;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.lanrenia.minigame.api.callback.AdCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CQAdSplash extends FragmentActivity {
    private static String TAG = "CQAdSplash";
    FrameLayout container;
    /**
     * Both start empty but are replaced in onCreate by getStringExtra, which yields null when the
     * Intent lacks that extra.
     */
    private String splashId = "";
    private String splashType = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 28 and up, the layout extends behind the status bar and into a short-edge display
        // cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.activity_cqad_splash);
        splashId = getIntent().getStringExtra("splash_rit");
        splashType = getIntent().getStringExtra("splash_type");
        container = findViewById(R.id.splash_ad_container);

        // This return does not call goToMainActivity, so nothing in this class moves on from this
        // screen in that case.
        if (!AFApplication.getInstance().isCQPack() || AFApplication.getInstance().getmMiniGameSDKcq() == null) {
            return;
        }

        // With no container there is nowhere to draw the ad, so the ad is skipped and the activity
        // goes straight to MainActivity.
        if (null == container) {
            goToMainActivity();
            return;
        }

        AFApplication.getInstance().getmMiniGameSDKcq().showSplashAd(CQAdSplash.this, splashId, container, new AdCallback() {
            @Override
            public void onError(String s, String s1, String s2, String s3) {
                testLog("showSplashAd onError 1111 s = [" + s + "], s1 = [" + s1 + "], s2 = [" + s2 + "], s3 = [" + s3 + "]");
                goToMainActivity();
            }

            @Override
            public void onAdLoadSuccess(String s, String s1) {
                testLog("showSplashAd onAdLoadSuccess 2222 s = [" + s + "], s1 = [" + s1 + "]");
            }

            @Override
            public void onAdShow(String s, String s1, String s2) {
                testLog("showSplashAd onAdShow 3333 s = [" + s + "], s1 = [" + s1 + "], s2 = [" + s2 + "]");
                // The container is shown only once the SDK reports that the ad is on screen.
                container.setVisibility(View.VISIBLE);
                adShowlogForCq(splashId, 0);
            }

            @Override
            public void onAdShowFailed(String s, String s1, String s2, String s3) {
                testLog("showSplashAd onAdShowFailed 4444 s = [" + s + "], s1 = [" + s1 + "], s2 = [" + s2 + "], s3 = [" + s3 + "]");

                goToMainActivity();
            }

            @Override
            public void onAdClose(String s, String s1, String adInfo) {
                testLog("showSplashAd onAdClose 5555 s = [" + s + "], s1 = [" + s1 + "], s2 = [" + adInfo + "]");
                try {
                    // A JSONException from an unparsable adInfo or a missing key skips only the
                    // report; the activity still moves on to MainActivity below.
                    JSONObject jsonObject = new JSONObject(adInfo);
                    int firmId = jsonObject.getInt("network_firm_id");
                    String pid = jsonObject.getString("network_placement_id");

                    // Any firm id other than 15 or 28 is reported as "gdt". For example, firmId 28
                    // with placement "123" and splashType "t" sends "ks;123;;t", where the third
                    // field is always empty.
                    String channel = "gdt";
                    if (firmId == 15) {//穿山甲
                        channel = "csj";
                    } else if (firmId == 28) {//快手
                        channel = "ks";
                    }

                    MainActivity.nativeAndroid.callExternalInterface("splashAdShow", channel + ";" + pid + ";" + ";" + splashType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                goToMainActivity();
            }

            @Override
            public void onAdClicked(String s, String s1, String s2) {
                testLog("showSplashAd onAdClicked 6666 s = [" + s + "], s1 = [" + s1 + "], s2 = [" + s2 + "]");
                MainActivity.nativeAndroid.callExternalInterface("SplashAdClick", "");
            }

            @Override
            public void onAdCompleted(String s, String s1, String s2) {
                testLog("showSplashAd onAdCompleted 7777 s = [" + s + "], s1 = [" + s1 + "], s2 = [" + s2 + "]");
            }

            @Override
            public void onAdSkippedVideo(String s, String s1) {
                testLog("showSplashAd 8888 s = [" + s + "], s1 = [" + s1 + "]");
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void goToMainActivity() {
        // MainActivity is flagged before the new Intent starts, and finish() removes the splash
        // from the back stack.
        MainActivity.getInstance().setIsAd();
        Intent intent = new Intent(CQAdSplash.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Forwards only in the CQ pack, and this class always passes 0 for i.
     */
    private void adShowlogForCq(String recordName, int i) {
        if (AFApplication.getInstance().isCQPack()) {
            MainActivity.getInstance().adShowlogForCq(recordName, i);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        testLog("onPointerCaptureChanged");
    }

    /**
     * Messages go under the tag "adList" rather than TAG.
     */
    private void testLog(String message) {
        Log.i("adList", message);
    }

}
