/*
 * Hosts an HTML5 game inside the Egret native player and connects it to device data, permissions,
 * ads and analytics. onCreate prepares a per-URL game cache folder, then builds the player,
 * registers the named JavaScript bridge callbacks and adds a login backdrop that stays until the
 * game asks for its removal. The game drives most behaviour through those callbacks, and the
 * activity replies through callExternalInterface. State shared across callbacks includes the
 * splash ad id, the login flag, the cached player identity and the device ids. A lifecycle
 * listener decides when a splash ad is shown on return from the background.
 */
package cn.pelnolia.hxqw;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pelnolia.hxqw.notifies.MyNotification;
import cn.pelnolia.hxqw.uitls.BaseActivity;
import cn.pelnolia.hxqw.uitls.DownloadUtils;
import cn.pelnolia.hxqw.uitls.SecurityCheckUtil;
import cn.pelnolia.hxqw.uitls.TToast;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.lanrenia.minigame.oaid.MiitHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Set in onCreate, so getInstance returns the most recently created activity, or null before
     * the first onCreate.
     */
    private static MainActivity instance;

    private final String TAG = "ywj";

    /**
     * Static, and replaced each time init runs, so every bridge callback and lifecycle method
     * reaches the player most recently built.
     */
    public static EgretNativeAndroid nativeAndroid;

    private String userId = "user123";

    public static TToast tToast;
    private wxCollection wxColle;

    /**
     * Splash ad id that gotoTopOnSplashAd needs; an empty value disables splash ads. It is loaded
     * from preferences, or else from the bundled server list, and levelFive can replace it.
     */
    private String splashAdID = "";

    public FrameLayout mExpressContainer;

    public FrameLayout mNativeContainer;

    public FrameLayout mBannerContainer;
    private Context context = null;

    /**
     * Set only by the jlyqInit bridge callback when its message is empty; jlyqInit then sends one
     * registration and purchase report and clears it.
     */
    private boolean isRegistered = false;

    /**
     * Filled asynchronously by the identifier helper in getOaid, so it stays empty until that
     * callback fires or when the pack is not CQ.
     */
    private String newOaid = "";

    /**
     * Holds the IMEI or device id when that can be read, otherwise the secure ANDROID_ID; jlyqInit
     * and getNewImei both write it.
     */
    private String deviceId = "";

    private String phoneModel = "";

    private String phoneBrand = "";

    public String androidVersion = "";

    /**
     * Read from the adDataReport key of the bundled server list in init. jlyqInit only continues
     * when it is "0" and adShowlogForCq only when it is "1"; it stays empty when the key is
     * missing.
     */
    private String adDataReport = "";

    public static MainActivity getInstance() {
        return instance;
    }

    public static String APP_ID = ""; //微信应用id
    public static String APP_SECRET = ""; //微信应用密钥
    public static final int REQUEST_READ_PHONE_STATE = 1;
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 2;
    public static final int REQUEST_ACCESS_COARSE_LOCATION = 3;
    /**
     * Both URLs come from the "versionUrl|hotUpdateUrl" string that starHotUpdate splits.
     */
    public String hotUpdateUrl = "";
    public String versionJsonUrl = "";
    private String forceUpdateUrl = "";
    private int appVersion = 0;
    /**
     * Kept so that reUpdate can restart the same hot-update run; it stays null until starHotUpdate
     * has run.
     */
    private HotUpdate hotUpdate = null;
    /**
     * Cache root for the game files: the app files directory plus "/games/" plus the folder that
     * getFileDirByUrl derives from initGameUrl. updateLocalAppVersion clears it after an app
     * upgrade.
     */
    private String gamePath = "";
    private String initGameUrl = "http://tool.egret-labs.org/Weiduan/game/index.html";
    //获取通知栏信息
    public MyNotification myNotification = null;
    //宿主软件的版本号version
    private String APPVERSION_KEY = "APPVERSION_KEY";
    /**
     * The installed version code is stored as a string under APPVERSION_KEY in this preferences
     * file.
     */
    private String APPVERSION_PREFERENCES = "appVersion";

    //默认有读写权限
    private boolean isPermission = true;
    // Registered in onCreate and unregistered in onDestroy, so a recreated activity leaves none behind.
    private Application.ActivityLifecycleCallbacks activityCallbacks;

    /**
     * Preferences file and key that hold the player level as a string; levelFive writes 5 here.
     */
    private String LEVEL_NUMBER = "LEVEL_NUMBER";
    private String LV_NUM = "lvNum";

    private String SPLASH_ADID = "SPLASH_ADID";

    private String SPLASH_ID = "splashId";

    private ImageView image;
    private ActionBar.LayoutParams params;

    //控制开屏广告喝开屏等待页的加载
    private boolean islogin = true;

    /**
     * Set by the runnable posted in onCreate once window insets report any cutout rectangle;
     * JS_initGame forwards it to the game.
     */
    private boolean isBangsScreen = false;

    private Vibrator vibrator;

    /**
     * Time at which MainActivity last saved its instance state, which happens as it goes to the
     * background; the start callback measures the time spent away from it.
     */
    private long oldTime;
    /**
     * Updated on every tracked activity start and by updateShowAdTime, and exposed through
     * getShowAdTime.
     */
    private long showAdTime = 0;

    //当前是否有其他页面（如广告）在前台
    private boolean isAd = false;

    /**
     * Plain flag with a getter and a setter and no logic of its own in this class.
     */
    private boolean mIsFirstLoad = true;

    private String mOpenId = "";
    private String mNickname = "";
    private int mSex = 0;

    /**
     * The steps run in a fixed order: the permission request, then the layout, the static instance
     * and context, the cache path, the version check, the splash id and WeChat keys, then the
     * WebView data directory, the player build, the backdrop and the lifecycle listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Runs before the layout is set. When nothing needs requesting it calls initUM at once;
        // otherwise initUM waits for onRequestPermissionsResult.
        getPermission();
        setContentView(R.layout.activity_main);
        mExpressContainer = findViewById(R.id.express_container);
        mNativeContainer = findViewById(R.id.native_container);
        mBannerContainer = findViewById(R.id.banner_container);

        if (AFApplication.getInstance().isCQPack()) {
            cpsJlyqInit();
        }
        this.instance = this;
        // Must be assigned before updateLocalAppVersion and getSplashAdID, because the preference
        // helpers read this field.
        this.context = this;
        // With the URL traced in getFileDirByUrl, this yields a path such as
        // files/games/http/host#0A8080/a/.
        gamePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/games/";
        gamePath += getFileDirByUrl(initGameUrl);
        // Runs before init sets this folder as the player preload path, so stale files from an
        // older install are removed before the player can read them.
        updateLocalAppVersion(gamePath);
        this.tToast = new TToast(this);

        //初始化
        if (AFApplication.getInstance().isCQPack() && AFApplication.getInstance().getmMiniGameSDKcq() != null) {
            AFApplication.getInstance().getmMiniGameSDKcq().onCreate(this);
        }
        this.wxColle = new wxCollection();

        // Only an empty stored id triggers a read of toponOpenScreenAdId from the bundled server
        // list; a non-empty value found there is persisted, so later launches skip the asset.
        splashAdID = getSplashAdID();
        if (splashAdID.equals("")) {
            getServerListSplashId();
        }

        // Assigned before init because init passes APP_ID to regToWX and the getAppID callback
        // reports it to the game.
        APP_ID = "YOUR_WX_APP_ID";
        APP_SECRET = "YOUR_WX_APP_SECRET";

        // From API 28, each process that uses WebView needs its own data directory. The suffix has
        // to be set before any WebView use in the process, so this runs before init builds the
        // player.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // init builds the player and the native container; startGame then lays the login backdrop
        // over it.
        this.init();
        this.startGame();

        // The listener is kept in activityCallbacks so that onDestroy can unregister it.
        appActivityListener();

        if (AFApplication.getInstance().isCQPack() && AFApplication.getInstance().getmMiniGameSDKcq() != null) {
            AFApplication.getInstance().getmMiniGameSDKcq().setMainActivity(this);
        }

        //通过WindowManager.LayoutParams设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //获取手机型号
        phoneModel = android.os.Build.MODEL;
        //获取手机品牌
        phoneBrand = android.os.Build.BRAND;
        //获取安卓版本
        androidVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);

        //获取震动
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        // Posted to the decor view because root window insets are only available once the view is
        // attached. The flag is set only when the cutout reports at least one bounding rectangle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final View decorView = getWindow().getDecorView();
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    WindowInsets windowInsets = decorView.getRootWindowInsets();
                    if (windowInsets != null) {
                        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                        if (displayCutout != null) {
                            if (displayCutout.getBoundingRects() != null && displayCutout.getBoundingRects().size() > 0) {
                                isBangsScreen = true;
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * Registers an application-wide listener that sees every activity of this app. It uses the
     * start event to tell whether MainActivity is coming back from the background or from one of
     * its own overlay screens.
     */
    private void appActivityListener() {
        getApplication().registerActivityLifecycleCallbacks(activityCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.i(TAG, "onActivityCreated Activity name=" + activity.getLocalClassName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.i(TAG, "onActivityStarted Activity name=" + activity.getLocalClassName() + ", isAd=" + isAd);
                // Both the exact name and any name containing "MainActivity" count as the main
                // screen.
                if (activity.getLocalClassName().equals("MainActivity") || activity.getLocalClassName().contains("MainActivity")) {

                    Log.i(TAG, "onActivityStarted oldTime=" + oldTime + ", isAd=" + isAd);
                    // isAd is true when another activity of this app started last, so returning
                    // from an ad or web page never triggers a splash. Example: state saved at t,
                    // restart at t + 45000 ms gives 45 seconds, which is at least 30, so a type
                    // "102" splash opens once login is finished.
                    if (!isAd) {
                        //秒
                        int seconds = (int) (System.currentTimeMillis() - oldTime) / 1000;

                        if (seconds >= 30) {
                            Log.i(TAG, "showSplash:new");
                            if (!islogin) {
                                gotoTopOnSplashAd("102");
                            }
                        }
                    }

                    // Cleared on every main-screen start so that the next background trip is
                    // judged on its own.
                    isAd = false;
                } else if (activity.getLocalClassName().equals("com.bytedance.sdk.openadsdk.activity.TTDelegateActivity")) {
                    //不记录数据
                    return;
                } else {
                    // Any other activity of the app, such as a web view or a splash, marks the
                    // main screen as covered.
                    isAd = true;
                }

                // The ad SDK delegate activity returns earlier and leaves showAdTime and isAd
                // untouched.
                showAdTime = System.currentTimeMillis();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.i(TAG, "onActivityResumed Activity name=" + activity.getLocalClassName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.i(TAG, "onActivityPaused Activity name=" + activity.getLocalClassName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.i(TAG, "onActivityStopped Activity name=" + activity.getLocalClassName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Log.i(TAG, "onActivitySaveInstanceState Activity name=" + activity.getLocalClassName());
                // Only MainActivity's own state save stamps oldTime; saves by other activities are
                // ignored.
                if (activity.getLocalClassName().equals("MainActivity") || activity.getLocalClassName().contains("MainActivity")) {
                    oldTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.i(TAG, "onActivityDestroyed Activity name=" + activity.getLocalClassName());
            }
        });
    }

    private static String getFileDirByUrl(String url) {
        String fileName = url.substring(0, url.lastIndexOf('/') + 1);
        return fileName.replaceFirst("://", "/").replace(":", "#0A");
    }

    /**
     * Builds a new EgretNativeAndroid, configures it and starts it on initGameUrl. On success it
     * attaches the player's root layout to the native container and starts WeChat registration,
     * notifications and the OAID lookup. runGameAfterHotUpdate calls it a second time.
     */
    private void init() {
        this.nativeAndroid = new EgretNativeAndroid(this);
        // When GL ES 2.0 is missing or initialize fails, the method shows a toast and returns
        // before any view, WeChat or config setup.
        if (!this.nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        this.nativeAndroid.config.showFPS = false;
        this.nativeAndroid.config.fpsLogTime = 30;
        this.nativeAndroid.config.disableNativeRender = false;
        this.nativeAndroid.config.clearCache = false;
        this.nativeAndroid.config.loadingTimeout = 0;
        this.nativeAndroid.config.immersiveMode = true;
        this.nativeAndroid.config.useCutout = true;

        // Game files are cached under gamePath, the same folder that updateLocalAppVersion deletes
        // after an app upgrade.
        this.nativeAndroid.config.preloadPath = gamePath;

        // Bridge callbacks are registered before initialize, so they already exist when the game
        // first calls native code.
        this.setExternalInterfaces();
        if (!this.nativeAndroid.initialize(initGameUrl)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT
        );

        params.gravity = Gravity.FILL;

        image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.drawable.login_background);
        // The player's root layout goes into the native container from the layout, under the
        // backdrop that startGame adds.
        mNativeContainer.addView(this.nativeAndroid.getRootFrameLayout());

        this.wxColle.regToWX(this, APP_ID);

        this.initNotification();

        this.getOaid();

        // getFromAssets returns an empty string on failure; the JSONException that follows is
        // caught and adDataReport keeps its previous value.
        String doc = getFromAssets("game/resource/globleconfig/serverList.json");
        JSONObject js = null;
        try {
            js = new JSONObject(doc);
            adDataReport = js.get("adDataReport").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Packs for which isCJPack returns true get no MyNotification, so myNotification stays null
     * for them.
     */
    private void initNotification() {
        if (!AFApplication.getInstance().isCJPack()) {
            this.myNotification = new MyNotification(this);
        }
    }

    /**
     * Creates the login backdrop image and adds it over the whole content. The image stays until
     * gameStartEnd hides it.
     */
    private void startGame() {

        params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT
        );

        params.gravity = Gravity.FILL;

        image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.drawable.login_background);

        // The cutout layout mode below applies only on API 28+ and only when the lowercased
        // manufacturer string equals the single brand checked here.
        String brand = android.os.Build.MANUFACTURER.toLowerCase();

        //使用WindowManager.LayoutParams设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && TextUtils.equals(brand, "xiaomi")) {
            //获取DecorView
            View decorView = getWindow().getDecorView();
            //设置可绘制区域全屏
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //设置绘制在刘海区的耳朵区域
            final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
        }

        // This image is the one held in the image field, so gameStartEnd hides the backdrop from
        // the most recent startGame call.
        addContentView(image, params);

    }

    /**
     * 更新本地wrapper.apk的versionCode，版本升高时删除本地游戏目录
     */
    private void updateLocalAppVersion(String path) {
        // Compares the installed version code with the one stored last time. Example: stored 5 and
        // installed 6 clears the cache. On first run nothing is stored, which reads as 0, so any
        // positive version triggers deleteFile, which does nothing when the folder is absent.
        appVersion = getAppVersion(this);
        int localVersion = getLocalAppVersion();
        if (appVersion > localVersion)
            deleteFile(new File(path));
        updateAppVersionCode(appVersion);
    }

    /**
     * 删除本地旧包下载目录
     */
    public void deleteFile(File file) {
        // Deletes depth first, children before their parent, because File.delete only removes an
        // empty directory.
        if (file != null && file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                String name = file.getName();
                System.out.println(name);
                if (files[i].isDirectory()) {
                    deleteFile(files[i]);
                } else {
                    files[i].delete();
                }
            }
            file.delete();
        }
    }

    /**
     * Returns the installed package's version code, or 0 when the lookup fails.
     */
    public int getAppVersion(Context context) {
        int version = 0;
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo pi;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pi = pm.getPackageInfo(context.getPackageName(), 0);
                // The long version code is cast to int, so only its low 32 bits are kept.
                version = (int) pi.getLongVersionCode();
            } else {
                pi = pm.getPackageInfo(context.getPackageName(), 0);
                version = pi.versionCode;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError error) {
            error.printStackTrace();
        }
        return version;
    }

    /**
     * commit writes synchronously, so the new value is on disk before onCreate goes on to build
     * the player.
     */
    private void updateAppVersionCode(int versionCode) {
        SharedPreferences sp = context.getSharedPreferences(APPVERSION_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        String intStr = Integer.toString(versionCode);
        et.putString(APPVERSION_KEY, intStr);
        et.commit();
    }

    /**
     * Returns 0 when nothing is stored or parsing fails. A missing value yields the "" default
     * itself, which the reference comparison below skips.
     */
    private int getLocalAppVersion() {
        int appVersion = 0;
        try {
            SharedPreferences sp = context.getSharedPreferences(APPVERSION_PREFERENCES, Context.MODE_PRIVATE);
            String versionStr = sp.getString(APPVERSION_KEY, "");
            if (versionStr != "")
                appVersion = Integer.parseInt(versionStr);
        } catch (Exception e) {
            Log.i("", "Exception " + e.toString());
        }
        return appVersion;
    }

    public void setForceUpdateUrl(String urlString) {
        forceUpdateUrl = urlString;
    }


    /**
     * Hides only the backdrop from the latest startGame call; the view stays in the hierarchy.
     */
    public void gameStartEnd() {
        image.setVisibility(View.GONE);
    }

    /**
     * Expects "versionUrl|hotUpdateUrl"; the pipe is escaped because split takes a regular
     * expression, and at least two fields are needed. The resulting HotUpdate is stored so that
     * reUpdate can run it again.
     */
    public void starHotUpdate(String urls) {
        String[] urlarr = urls.split("\\|");
        versionJsonUrl = urlarr[0];
        hotUpdateUrl = urlarr[1];
        hotUpdate = new HotUpdate(MainActivity.this, gamePath, hotUpdateUrl, versionJsonUrl);
        hotUpdate.doLoadGame();
    }

    /**
     * Does nothing until starHotUpdate has created a HotUpdate.
     */
    public void reUpdate() {
        if (hotUpdate != null)
            hotUpdate.doLoadGame();
    }

    /**
     * Tears down the running game and rebuilds the player, bridge and backdrop from scratch; the
     * game triggers it through JS_restart.
     */
    public void runGameAfterHotUpdate() {
        Log.v("MainActivity", "runGameAfterHotUpdate");
        this.nativeAndroid.exitGame();
        try {
            // Blocks the calling thread for 200 ms between exitGame and building the new player.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // init replaces the static nativeAndroid and registers every callback on the new instance;
        // startGame adds a fresh backdrop that the game must remove again.
        this.init();
        this.startGame();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (AFApplication.getInstance().isCQPack() && AFApplication.getInstance().getmMiniGameSDKcq() != null) {
            AFApplication.getInstance().getmMiniGameSDKcq().onPause(this);
        }

        // Uses the static player directly, so onCreate must have run init first.
        this.nativeAndroid.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (AFApplication.getInstance().isCQPack() && AFApplication.getInstance().getmMiniGameSDKcq() != null) {
            AFApplication.getInstance().getmMiniGameSDKcq().onResume(this);
        }

        // Sends the time since boot, including deep sleep, to the game before resume, so the game
        // can measure how long it was paused.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        this.nativeAndroid.callExternalInterface("getElapsedRealtime", String.valueOf(elapsedRealtime));
        this.nativeAndroid.resume();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses never reach the system. The game is asked through isCloseForAndroid and may
        // answer through closeForAndroid, which ends the process.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //禁止返回键
            this.nativeAndroid.callExternalInterface("isCloseForAndroid", "");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Registers every name the game can call natively. Each callback receives a single string, and
     * multi-part messages are split on '|'. Replies go back through callExternalInterface on the
     * same player.
     */
    private void setExternalInterfaces() {
        // Echo channel: the message comes straight back to sendToJS with the "Get message: "
        // prefix.
        this.nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                nativeAndroid.callExternalInterface("sendToJS", "Get message: " + message);
            }
        });

        // Player state and error notices are only logged.
        this.nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onState: " + message);
            }
        });
        this.nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onError: " + message);
            }
        });

        // First handshake from the game. It sends "language-COUNTRY|elapsedRealtime", for example
        // "en-US|123456", then the cutout flag, the app version code and the channel id, and
        // finally starts the anti-addiction step.
        this.nativeAndroid.setExternalInterface("JS_initGame", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {

                // Built from the default Locale, so the country part is empty when the locale has
                // none, giving "en-".
                String language = getCurrentLanguage();

                long elapsedRealtime = SystemClock.elapsedRealtime();
                nativeAndroid.callExternalInterface("sendSysLanToJS", language + "|" + elapsedRealtime);

                // Reported only if the cutout runnable posted in onCreate has already run.
                if (isBangsScreen)
                    nativeAndroid.callExternalInterface("isBangsScreen", "");

                nativeAndroid.callExternalInterface("sendAppVersion", String.valueOf(appVersion));

                nativeAndroid.callExternalInterface("setChannelID", AFApplication.getInstance().getChannelID());

                // Packs with the mini-game SDK wait for its verification listener; all others are
                // marked as passed at once through checkIndulgeResult "1".
                if (AFApplication.getInstance().isCQPack() && AFApplication.getInstance().getmMiniGameSDKcq() != null) {
                    AFApplication.getInstance().getmMiniGameSDKcq().setAntiAdditionVerifyListener();
                } else {
                    //直接跳过验证实名制，直接进入主页面
                    getInstance().gotoNext(true);
                }

            }
        });


        this.nativeAndroid.setExternalInterface("JS_openCodaWebView", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The first '|' field is the transaction id placed in the payment URL. The whole
                // message is echoed to JAVA_InquiryPaymentResult before WebViewActivity opens with
                // the URL in the "codaUrl" extra.
                try {
                    //开启webview
                    String[] arr = message.split("\\|");

                    //CODA跳转链接
                    String uri = "https://airtime.codapayments.com/airtime/begin?type=3&txn_id=" + arr[0] + "&browser_type=mobile-web";
                    //设置CODA回调
                    nativeAndroid.callExternalInterface("JAVA_InquiryPaymentResult", message);

                    //跳转
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("codaUrl", uri);

                    startActivity(intent);
                    Log.v("EgretNative", "JS_openCodaWebView end");
                } catch (Exception e) {
                    Log.v("EgretNative", "JS_openCodaWebView err");
                    e.printStackTrace();
                }
            }
        });

        // Always answers JAVA_Update_NotUpdate at once, without checking for updates.
        this.nativeAndroid.setExternalInterface("JS_startUpdate", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {

                //设置更新完毕，游戏登陆线程可以开始
                nativeAndroid.callExternalInterface("JAVA_Update_NotUpdate", "");
            }
        });

        //JS_reUpdate 重新执行热更新
        this.nativeAndroid.setExternalInterface("JS_reUpdate", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                reUpdate();
            }
        });

        //JS_openWebView 跳转到指定网页
        this.nativeAndroid.setExternalInterface("JS_openWebView", new INativePlayer.INativeInterface() {
            // Opens forceUpdateUrl in an external viewer; any exception from parsing or launching
            // is logged instead of escaping the callback.
            @Override
            public void callback(String message) {
                try {
                    //默认打开自定义url
                    openWebView(forceUpdateUrl);
                } catch (Exception e) {
                    Log.v("EgretNative", "JS_openWebView Exception" + e);
                    e.printStackTrace();
                }
            }
        });

        //JS_restart 重启游戏
        this.nativeAndroid.setExternalInterface("JS_restart", new INativePlayer.INativeInterface() {
            // Restarts through runGameAfterHotUpdate with the same catch-and-log guard.
            @Override
            public void callback(String message) {
                try {
                    //退出当前游戏并重新初始化
                    runGameAfterHotUpdate();
                } catch (Exception e) {
                    Log.v("EgretNative", "JS_restart Exception" + e);
                    e.printStackTrace();
                }
            }
        });

        // Called when the game has finished loading. It reports the environment check code, ends
        // the login phase, hides the backdrop, tries a type "101" splash and sends the screen
        // size.
        this.nativeAndroid.setExternalInterface("JS_removeLoginIMG", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    //检测环境
                    int checkCode = new SecurityCheckUtil().check(getInstance());
                    nativeAndroid.callExternalInterface("simulator", checkCode + "");

                    // From here on, permission results send setPermissionEnd and returning from
                    // the background can show a splash.
                    islogin = false;
                    //游戏开始进入，移除登录背景图
                    gameStartEnd();

                    gotoTopOnSplashAd("101");

                    // Sent as two floats, so a 1080x2340 display arrives as "1080.0;2340.0".
                    float browserWidth = getInstance().getResources().getDisplayMetrics().widthPixels;
                    float browserHeight = getInstance().getResources().getDisplayMetrics().heightPixels;

                    nativeAndroid.callExternalInterface("pixels", browserWidth + ";" + browserHeight);
                } catch (Exception e) {
                    Log.v("EgretNative", "JS_removeLoginIMG Exception" + e);
                    e.printStackTrace();
                }
            }
        });

        // Fields are split on '|'. An empty message still yields one empty first field, so the
        // non-empty check drops it.
        nativeAndroid.setExternalInterface("uploadEventDoc", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {

                String[] dataParams = message.split("\\|");

                if (dataParams[0] != null && !dataParams[0].equals("")) {
                    AFApplication.getInstance().sendEvent(dataParams);
                }
            }
        });

        // Starts the WeChat login through wxColle; the result is not returned through this
        // callback.
        nativeAndroid.setExternalInterface("getWXCode", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                loginWX();
            }
        });

        nativeAndroid.setExternalInterface("closeForAndroid", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.i(TAG, "closeForAndroid");
                // Ends the game and kills the whole process.
                closeActivity();
            }
        });

        //jlyq初始化
        nativeAndroid.setExternalInterface("jlyqInit", new INativePlayer.INativeInterface() {
            // An empty message marks a fresh registration, so jlyqInit sends register and purchase
            // events; any other message makes it a login.
            @Override
            public void callback(String message) {
                if (message == null || message.equals("")) {
                    isRegistered = true;
                }
                jlyqInit();
            }
        });

        nativeAndroid.setExternalInterface("registerMedia", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (message == null || message.equals("")) {
                    return;
                }
                // Uses the cached open id, nickname and sex, so the OpenId and Nickname callbacks
                // must run first; otherwise empty strings and 0 are sent.
                if (AFApplication.getInstance().isCQPack() && AFApplication.getInstance().getmMiniGameSDKcq() != null) {
                    Log.d("registerMedia", message);
                    AFApplication.getInstance().getmMiniGameSDKcq().registerMedia(MainActivity.this, mOpenId, mNickname, mSex, message);
                }
            }
        });

        nativeAndroid.setExternalInterface("registerBehavior", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (message == null || message.equals("")) {
                    return;
                }
                if (AFApplication.getInstance().isCQPack() && AFApplication.getInstance().getmMiniGameSDKcq() != null) {
                    Log.d("registerBehavior", message);
                    AFApplication.getInstance().getmMiniGameSDKcq().registerBehavior(MainActivity.this, mOpenId, mNickname, mSex, message);
                }
            }
        });

        // Accepts "name|id"; with fewer than two fields, the whole message is the name and the id
        // is empty.
        nativeAndroid.setExternalInterface("withdrawalLog", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (message == null || message.equals("")) {
                    return;
                }
                if (AFApplication.getInstance().isCQPack() && AFApplication.getInstance().getmMiniGameSDKcq() != null) {
                    String wxName = message;
                    String wxId = "";

                    String[] strArr = message.split("\\|");
                    if (strArr.length >= 2) {
                        wxName = strArr[0];
                        wxId = strArr[1];
                    }
                    AFApplication.getInstance().getmMiniGameSDKcq().withdrawalLog(wxName, wxId);
                }
            }
        });

        nativeAndroid.setExternalInterface("customizeEvent", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (message == null || message.equals("")) {
                    return;
                }
                // Forwarded as an event with value "1", and dropped unless jlyqInit reached
                // AppLog.init.
                if (AFApplication.getInstance().isCQPack() || AFApplication.getInstance().isFyPack()) {
                    jlyqEvent(message, "1");
                }
            }
        });

        // Answers notPermission only after a permission request in this process was denied;
        // otherwise nothing is sent.
        nativeAndroid.setExternalInterface("getPermission", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (!isPermission) {
                    nativeAndroid.callExternalInterface("notPermission", "");
                }
            }
        });

        //5级开屏广告id修改
        nativeAndroid.setExternalInterface("levelFive", new INativePlayer.INativeInterface() {
            // The level 5 record is stored even when the message is empty. A non-empty message
            // also replaces the splash id in memory and in preferences.
            @Override
            public void callback(String message) {
                //当前等级
                updatePlayerLv(5);

                if (message == null || message.equals("")) {
                    Log.e(TAG, "SplashAd id is null");
                    return;
                }
                setSplashAdID(message);
            }
        });

        // getNewImei sends setImei, setOaid and setAndroidId first; model, brand and the SDK level
        // as a decimal string, such as "29", follow.
        nativeAndroid.setExternalInterface("getImeiAndOaid", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                getNewImei();

                nativeAndroid.callExternalInterface("setPhoneModel", phoneModel);

                nativeAndroid.callExternalInterface("setPhoneBrand", phoneBrand);

                nativeAndroid.callExternalInterface("setAndroidVersion", androidVersion);

            }
        });

        nativeAndroid.setExternalInterface("getAppID", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The reply is APP_ID followed by the literal suffix ";andriod".
                nativeAndroid.callExternalInterface("setAppID", APP_ID + ";andriod");
            }
        });

        nativeAndroid.setExternalInterface("landingPage", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The URL is passed to CqWebViewActivity in its "codaUrl" extra.
                if (message == null || message.isEmpty()) {
                    Log.i(TAG, "url:" + "Push landing page is null");
                    return;
                }

                Intent codaIntent = new Intent(context, CqWebViewActivity.class);
                codaIntent.putExtra("codaUrl", message);
                startActivity(codaIntent);
            }
        });

        nativeAndroid.setExternalInterface("downloadLink", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (message == null || message.equals("")) {
                    Log.i(TAG, "url:" + "Download link");
                    return;
                }

                // The file name is the text after the last '/', so a link ending in /files/app.apk
                // saves as app.apk.
                String[] strArr = message.split("/");
                String fileName = strArr[strArr.length - 1];

                // The DownloadUtils constructor is given the context, link and file name; no
                // reference to it is kept here.
                new DownloadUtils(context, message, fileName);
            }
        });

        nativeAndroid.setExternalInterface("OpenId", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (message == null || message.equals("")) {
                    return;
                }

                // isRegister is false here, so only the open id is cached and forwarded, with no
                // role creation or register event.
                getInstance().setOpenId(message, false);
            }
        });

        nativeAndroid.setExternalInterface("Nickname", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (message == null || message.equals("")) {
                    return;
                }

                getInstance().setNickname(message);
            }
        });

        nativeAndroid.setExternalInterface("loginCount", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                loginCount();
            }
        });

        nativeAndroid.setExternalInterface("logAction", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (message == null || message.equals("")) {
                    return;
                }
                logAction(message);
            }
        });

        nativeAndroid.setExternalInterface("setPermissionType", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                setPermissionType();
            }
        });

        // The message must be a decimal integer; it is parsed as a long and passed with the
        // vibrator to TToast.effectVibration.
        nativeAndroid.setExternalInterface("effectVibration", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (message == null || message.equals("")) {
                    return;
                }
                tToast.effectVibration(vibrator, Long.parseLong(message));
            }
        });

        // See applyInstall: the message is the type, and "2" opens the install-permission
        // settings.
        nativeAndroid.setExternalInterface("applyInstall", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                if (message == null || message.equals("")) {
                    return;
                }
                applyInstall(message);
            }
        });

        // Both run after the callbacks above on the current player instance, and they repeat on
        // every init.
        this.wxColle.initWxForEgret();

        if (AFApplication.getInstance().isCQPack() && AFApplication.getInstance().getmMiniGameSDKcq() != null) {
            AFApplication.getInstance().getmMiniGameSDKcq().initEgretForTopon();
        }

    }

    /**
     * Reports the anti-addiction outcome to the game as "1" for passed and "0" for failed.
     */
    public void gotoNext(boolean result) {
        if (result) {
            this.nativeAndroid.callExternalInterface("checkIndulgeResult", "1");
        } else {
            this.nativeAndroid.callExternalInterface("checkIndulgeResult", "0");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (AFApplication.getInstance().isCQPack() && AFApplication.getInstance().getmMiniGameSDKcq() != null) {
            AFApplication.getInstance().getmMiniGameSDKcq().onStart(this);
        }
        Log.i(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (AFApplication.getInstance().isCQPack() && AFApplication.getInstance().getmMiniGameSDKcq() != null) {
            AFApplication.getInstance().getmMiniGameSDKcq().onStop(this);
        }
        Log.i(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in appActivityListener, using the same stored reference.
        getApplication().unregisterActivityLifecycleCallbacks(activityCallbacks);
        if (AFApplication.getInstance().isCQPack() && AFApplication.getInstance().getmMiniGameSDKcq() != null) {
            AFApplication.getInstance().getmMiniGameSDKcq().onDestroy(this);
        }
    }

    //初始化jlyq
    @SuppressLint({"HardwareIds", "MissingPermission"})
    private void jlyqInit() {
        //获取imei
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // Hardware ids are read only with READ_PHONE_STATE granted and on API 28 or lower; getImei
        // exists from API 26, and older levels use getDeviceId.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceId = tm.getImei();
            } else {
                deviceId = tm.getDeviceId();
            }
        }

        // A null or empty hardware id falls back to the secure ANDROID_ID.
        if (deviceId == null || deviceId.equals("")) {
            deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        // The device id is resolved first, but nothing is reported unless the bundled adDataReport
        // value is "0".
        if (!adDataReport.equals("0")) {
            return;
        }

        // With the mini-game SDK, reports go through that SDK and the method returns before
        // AppLog.init, so isJlyqInit stays false and jlyqEvent drops events.
        if (AFApplication.getInstance().isCQPack() && AFApplication.getInstance().getmMiniGameSDKcq() != null) {
            AppLog.setUserUniqueID(deviceId);
            if (isRegistered) {

                //注册事件
                AFApplication.getInstance().getmMiniGameSDKcq().onGdtRegister("" + "wechat");

                AFApplication.getInstance().getmMiniGameSDKcq().purchase(this,
                        "gift",
                        "flower",
                        "008",
                        1,
                        "wechat",
                        "¥",
                        true,
                        1);

                isRegistered = false;
            }
            return;
        }
        //获取jlyq后台配置jlyq上报信息
        String jlyqAppid = getServerListStr("jlyqAppid");
        String jlyqAppName = getServerListStr("jlyqAppName");

        if (!jlyqAppid.equals("") && !jlyqAppName.equals("")) {
            InitConfig config = new InitConfig(jlyqAppid, AFApplication.getInstance().channelID);
            config.setUriConfig(0);//设置接口地址
            config.setEnablePlay(true);//开启播放时长统计
            config.setAppName(jlyqAppName);//设置应用名

            AppLog.setUserUniqueID(deviceId);
            AppLog.init(this, config);
            // Set only after AppLog.init, so jlyqEvent sends nothing before this point.
            isJlyqInit = true;

            // A registration sends register and purchase events once and clears the flag; any
            // other call counts as a login.
            if (isRegistered) {

                //注册事件
                GameReportHelper.onEventRegister("wechat", true);

                GameReportHelper.onEventPurchase(
                        "gift",
                        "flower",
                        "008",
                        1,
                        "wechat",
                        "¥",
                        true,
                        1);

                isRegistered = false;
            } else {
                GameReportHelper.onEventLogin("wechatlogin", true);
            }
        }


    }

    //event
    private void jlyqEvent(String eventName, String value) {

        // Both the name and the value must be non-empty, and AppLog must already be initialised by
        // jlyqInit.
        if (eventName == null || eventName.equals("") || value == null || value.equals("")) {
            return;
        }

        if (!isJlyqInit) return;

        Log.i(TAG, "jlyqEvent begin");

        AppLog.onEvent(eventName, value);

    }

    private void cpsJlyqInit() {
        AFApplication.getInstance().isCQPack();
    }

    /**
     * True once this activity has called AppLog.init in jlyqInit.
     */
    private boolean isJlyqInit = false;

    /**
     * Set when getPermission actually sends a request, so that onRequestPermissionsResult calls
     * initUM exactly once for it.
     */
    private boolean isPermissionRequested = false;

    //打开指定网页
    private void openWebView(String urlString) {
        // Opens the URL with ACTION_VIEW in whatever app handles it; the JS_openWebView callback
        // catches launch errors.
        Uri uri = Uri.parse(urlString);
        Intent urlIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(urlIntent);
    }

    public void closeActivity() {
        //游戏退出时，释放资源
        this.nativeAndroid.exitGame();
        finish();
        // Finishing is followed by killing the process, so no part of the app keeps running.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    //获取当前系统语言
    private String getCurrentLanguage() {
        // Format is language, a hyphen, then country, for example "zh-CN".
        return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
    }

    private void loginWX() {
        this.wxColle.loginForWX(this);
    }

    public void setWXid(JSONObject js) {
        this.wxColle.setWXid(js, this);
    }

    /**
     * The login event goes to the mini-game SDK only when it exists for the CQ pack.
     */
    public void loginCount() {
        if (AFApplication.getInstance().isCQPack()) {
            AFApplication.getInstance().isKsUp();
        }

        if (AFApplication.getInstance().isCQPack() && AFApplication.getInstance().getmMiniGameSDKcq() != null) {
            AFApplication.getInstance().getmMiniGameSDKcq().onGdtLogin("mobile", true);
        }
    }

    /**
     * The reported action is always "PAGE_VIEW"; actionType is not forwarded.
     */
    public void logAction(String actionType) {
        if (AFApplication.getInstance().isCQPack() && AFApplication.getInstance().getmMiniGameSDKcq() != null) {
            AFApplication.getInstance().getmMiniGameSDKcq().gdtLogAction("PAGE_VIEW");
        }

    }

    /**
     * Reads the hardware id under the same rules as jlyqInit and pushes it, the cached OAID and
     * ANDROID_ID to the game.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private void getNewImei() {
        //获取imei
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceId = tm.getImei();
            } else {
                deviceId = tm.getDeviceId();
            }
        }

        String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // deviceId is sent before the fallback below, so the game may receive an empty or null
        // IMEI while deviceId later holds ANDROID_ID.
        nativeAndroid.callExternalInterface("setImei", deviceId);
        nativeAndroid.callExternalInterface("setOaid", newOaid);
        nativeAndroid.callExternalInterface("setAndroidId", android_id);

        // The fallback matters for later jlyqInit calls, which read deviceId.
        if (deviceId == null || deviceId.equals("")) {
            deviceId = android_id;
        }
    }

    //获取权限
    private void getPermission() {

        // Packs for which isCJPack returns true skip the request, and initUM is not called from
        // here for them.
        if (AFApplication.getInstance().isCJPack()) {
            return;
        }
        //申请权限
        int hasPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int hasWritePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        //获取电话信息
        String permissionExtr = "";
        // Missing permissions are joined with trailing ';'. Example: phone and location missing
        // gives "READ_PHONE_STATE;ACCESS_COARSE_LOCATION", each with its full Manifest name.
        if (hasPhonePermission != PackageManager.PERMISSION_GRANTED) {
            permissionExtr = Manifest.permission.READ_PHONE_STATE + ";";
        }
        //获取SD卡权限
        if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
            if (!permissionExtr.equals("")) {
                permissionExtr += Manifest.permission.WRITE_EXTERNAL_STORAGE + ";";
            } else {
                permissionExtr = Manifest.permission.WRITE_EXTERNAL_STORAGE + ";";
            }
        }

        //获取定位权限
        if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
            if (!permissionExtr.equals("")) {
                permissionExtr += Manifest.permission.ACCESS_COARSE_LOCATION;
            } else {
                permissionExtr = Manifest.permission.ACCESS_COARSE_LOCATION;
            }
        }

        // With everything already granted, initUM runs at once instead of waiting for a result
        // callback.
        if (permissionExtr.equals("")) {
            AFApplication.getInstance().initUM();
            return;
        }
        // split drops the trailing empty field, so "A;B;" gives ["A", "B"].
        String[] permissionArr = permissionExtr.split(";");

        if (permissionArr.length > 0) {
            ActivityCompat.requestPermissions(this, permissionArr, REQUEST_READ_PHONE_STATE);
            isPermissionRequested = true;
        }
    }

    //获取权限
    private void setPermissionType() {
        //申请权限
        int hasPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        // Same check as getPermission with ';' placed between names. The game triggers it, it
        // reuses request code 1 and leaves isPermissionRequested false, so its result never calls
        // initUM.
        int hasWritePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        //获取电话信息
        String permissionExtr = "";
        if (hasPhonePermission != PackageManager.PERMISSION_GRANTED) {
            permissionExtr = Manifest.permission.READ_PHONE_STATE;
        }
        //获取SD卡权限
        if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
            if (!permissionExtr.equals("")) {
                permissionExtr += ";" + Manifest.permission.WRITE_EXTERNAL_STORAGE;
            } else {
                permissionExtr = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }
        }

        //获取定位权限
        if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
            if (!permissionExtr.equals("")) {
                permissionExtr += ";" + Manifest.permission.ACCESS_COARSE_LOCATION;
            } else {
                permissionExtr += Manifest.permission.ACCESS_COARSE_LOCATION;
            }
        }

        if (permissionExtr.equals("")) {
            return;
        }
        String[] permissionArr = permissionExtr.split(";");

        ActivityCompat.requestPermissions(this, permissionArr, REQUEST_READ_PHONE_STATE);

    }

    /**
     * Requests from both getPermission and setPermissionType arrive under
     * REQUEST_READ_PHONE_STATE; the other two codes are only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE:
                // Starts from whether any results exist, so an empty array, which is delivered
                // when the request is cancelled, counts as denied.
                boolean allGranted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    allGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
                }
                if (allGranted) {
                    //权限申请成功
                    Log.i(TAG, "onRequestPermissionsResult REQUEST_READ_PHONE_STATE PERMISSION_GRANTED");
                } else {
                    //权限申请失败
                    Toast.makeText(this, "权限已被用户拒绝", Toast.LENGTH_SHORT).show();
                    isPermission = false;
                }
                // initUM runs here only for a request started by getPermission; the flag is
                // cleared first so a later result does not call it again.
                if (!AFApplication.getInstance().isCJPack())
                    if (isPermissionRequested) {
                        isPermissionRequested = false;
                        AFApplication.getInstance().initUM();
                    }

                break;
            case REQUEST_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //权限申请成功
                    Log.i(TAG, "REQUEST_WRITE_EXTERNAL_STORAGE:true");
                } else {
                    //权限申请失败
                    Log.i(TAG, "权限已被用户拒绝");
                }
                break;
            case REQUEST_ACCESS_COARSE_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //权限申请成功
                    Log.i(TAG, "REQUEST_ACCESS_COARSE_LOCATION:true");
                } else {
                    //权限申请失败
                    Log.i(TAG, "权限已被用户拒绝");
                }
                break;
        }

        // Only after the game removed the login image is it told the permission flow ended.
        if (!islogin) {
            nativeAndroid.callExternalInterface("setPermissionEnd", "");
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Stores the level as a string with a synchronous commit; getPlayerLv reads it back.
     */
    private void updatePlayerLv(int lvNub) {
        SharedPreferences sp = context.getSharedPreferences(LEVEL_NUMBER, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        String intStr = Integer.toString(lvNub);
        et.putString(LV_NUM, intStr);
        et.commit();
    }

    /**
     * Returns 0 when no level is stored or parsing fails.
     */
    private int getPlayerLv() {
        int lvNub = 0;
        try {
            SharedPreferences sp = context.getSharedPreferences(LEVEL_NUMBER, Context.MODE_PRIVATE);
            String lvStr = sp.getString(LV_NUM, "");
            if (lvStr != "")
                lvNub = Integer.parseInt(lvStr);
        } catch (Exception e) {
            Log.i("", "Exception " + e.toString());
        }
        return lvNub;
    }

    /**
     * Persists the splash id with a synchronous commit so later launches find it in getSplashAdID.
     */
    public void updateSplashAdID(String adId) {
        SharedPreferences sp = context.getSharedPreferences(SPLASH_ADID, Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.putString(SPLASH_ID, adId);
        et.commit();
    }

    /**
     * Returns the stored id, or "" when none is stored or reading fails.
     */
    private String getSplashAdID() {
        String adID = "";
        try {
            SharedPreferences sp = context.getSharedPreferences(SPLASH_ADID, Context.MODE_PRIVATE);
            String lvStr = sp.getString(SPLASH_ID, "");
            if (lvStr != "" && !lvStr.equals(""))
                adID = lvStr;
        } catch (Exception e) {
            Log.i("", "Exception " + e.toString());
        }
        return adID;
    }

    /**
     * Opens CQAdSplash with the splash id and the trigger type: "101" after the login image is
     * removed, "102" after 30 s or more in the background.
     */
    private void gotoTopOnSplashAd(String type) {

        // No splash for packs where isCJPack is true, for an empty id, or for packs other than CQ.
        if (AFApplication.getInstance().isCJPack()) {
            return;
        }

        if (splashAdID.equals("")) {
            return;
        }

        if (!AFApplication.getInstance().isCQPack()) {
            return;
        }

        Intent intent = new Intent(this, CQAdSplash.class);

        intent.putExtra("splash_rit", splashAdID);

        intent.putExtra("splash_type", type);

        startActivity(intent);
    }

    public FrameLayout getmExpressContainer() {
        return mExpressContainer;
    }

    public FrameLayout getmBannerContainer() {
        return mBannerContainer;
    }

    /**
     * Marks now as the last ad display time; read back through getShowAdTime.
     */
    public void updateShowAdTime() {
        showAdTime = System.currentTimeMillis();
    }

    public boolean getIsFirstLoad() {
        return mIsFirstLoad;
    }

    public void setIsFirstLoad(boolean isFirstLoad) {
        mIsFirstLoad = isFirstLoad;
    }

    /**
     * Finds this process's name by matching its pid in the running process list; returns "" when
     * no entry matches.
     */
    public String getProcessName() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList;
        procList = mActivityManager.getRunningAppProcesses();
        int pid = android.os.Process.myPid();
        String procName = "";
        for (ActivityManager.RunningAppProcessInfo proc : procList) {
            if (proc.pid == pid) {
                procName = proc.processName;
                break;
            }
        }
        return procName;
    }

    /**
     * Continues only for the CQ pack, with adDataReport equal to "1" and a showType of 1.
     */
    public void adShowlogForCq(String key, int showType) {
        if (!AFApplication.getInstance().isCQPack()) {
            return;
        }

        //判断上报开关
        if (!adDataReport.equals("1")) {
            return;
        }

        if (showType != 1) {
            return;
        }

        AFApplication.getInstance().channelID.equals("ks_1210_5_hxqs");
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getNickname() {
        return mNickname;
    }

    /**
     * Reads a bundled asset as text, with line breaks removed, which is enough for JSON. Any
     * failure yields "".
     */
    private String getFromAssets(String name) {
        String doc = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(name));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder result = new StringBuilder();
            while ((line = bufReader.readLine()) != null)
                result.append(line);
            bufReader.close();
            doc = result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doc;
    }

    /**
     * Reads the bundled server list again on every call and returns the named key as a string, or
     * "" when the asset, the JSON or the key is missing.
     */
    public String getServerListStr(String key) {

        String doc = getFromAssets("game/resource/globleconfig/serverList.json");

        if (doc.equals("")) {
            return "";
        }

        String str = "";
        JSONObject js = null;
        try {
            js = new JSONObject(doc);
            // JSONObject.get throws JSONException for a missing key, which leads to the "" return
            // below.
            str = js.get(key).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }


        if (str.equals("")) {

            return "";
        } else {
            return str;
        }


    }

    /**
     * Loads toponOpenScreenAdId from the bundled server list and saves it through setSplashAdID; a
     * missing asset, key or empty value leaves splashAdID unchanged.
     */
    private void getServerListSplashId() {

        String doc = getFromAssets("game/resource/globleconfig/serverList.json");

        if (doc.equals("")) {
            return;
        }

        String str = "";
        JSONObject js = null;
        try {
            js = new JSONObject(doc);
            str = js.get("toponOpenScreenAdId").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (!str.equals("")) {
            //设置5级的开机广告id
            setSplashAdID(str);
        }

    }

    /**
     * Static pass-through to wxCollection for callers that have no activity reference.
     */
    public static IWXAPI getIwxapi() {
        return wxCollection.getNewIwxapi();
    }

    public String getGameUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * isRegister true also creates the role and sends a "register" event; in every case the open
     * id is cached here and forwarded to the mini-game SDK when it exists.
     */
    public void setOpenId(String openId, boolean isRegister) {
        mOpenId = openId;
        if (AFApplication.getInstance().isCQPack() && AFApplication.getInstance().getmMiniGameSDKcq() != null) {
            if (isRegister) {
                AFApplication.getInstance().getmMiniGameSDKcq().createRole(openId);
                //注册行为上报
                AFApplication.getInstance().getmMiniGameSDKcq().onUmengEvent("register");
            }

            AFApplication.getInstance().getmMiniGameSDKcq().setOpenId(openId);
        }
    }

    public void setNickname(String nickname) {
        mNickname = nickname;
    }

    public void setSex(int sex) {
        mSex = sex;
    }

    public long getShowAdTime() {
        return showAdTime;
    }

    /**
     * Updates memory and preferences together, so the current session and later launches use the
     * same id.
     */
    public void setSplashAdID(String id) {
        splashAdID = id;

        //保存id
        updateSplashAdID(id);
    }

    /**
     * Clears the covered flag so the next MainActivity start is treated as a return from the
     * background.
     */
    public void setIsAd() {
        isAd = false;
    }

    //判断文件权限位第4个字符是否为可执行标志
    private static boolean isExecTab(String path) {
        Process process = null;

        boolean result;
        try {
            process = Runtime.getRuntime().exec("ls -l " + path);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            if (line == null || line.length() < 4 || line.charAt(3) != 's' && line.charAt(3) != 'x') {
                return false;
            }

            result = true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }

        }

        return result;
    }

    /**
     * The helper reports the OAID through a callback, so newOaid stays empty until it fires, and
     * for packs other than CQ it stays empty.
     */
    private void getOaid() {
        if (AFApplication.getInstance().isCQPack()) {
            // 初始化oaid
            new MiitHelper(new MiitHelper.AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(String oaid) {
                    newOaid = oaid;
                }
            });
        }
    }

    /**
     * On API 26+, replies "type;result", where result is 1 when this app may already install
     * packages. Example: type "2" without that right opens settings and replies "2;0". Below API
     * 26 no reply is sent.
     */
    public void applyInstall(String type) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean canInstall = getPackageManager().canRequestPackageInstalls();
            //跳转至设置安装允许打开
            if (canInstall) {
                result = 1;
            } else {
                if (type.equals("2")) {
                    getInstance().gotoSetApplyInstall();
                    result = 0;
                }

            }
            nativeAndroid.callExternalInterface("applyInstall", type + ";" + result);
        }
    }

    public void gotoSetApplyInstall() {
        Uri packageUri = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        // Started with request code 996, but onActivityResult only passes results to super, so the
        // game is not told the outcome.
        startActivityForResult(intent, 996);
    }

    //Api 26跳转事件返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
