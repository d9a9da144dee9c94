package com.lanrenia.minigame.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrenia.minigame.api.callback.AdCallback;
import com.lanrenia.minigame.api.callback.AdModuleLoadListener;
import com.lanrenia.minigame.api.params.CommonAdParams;
import com.lanrenia.minigame.api.params.InitParams;
import com.lanrenia.minigame.module.ad.AdLoadState;
import com.lanrenia.minigame.module.antiaddition.AntiAdditionVerifyListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the maker's mini-game SDK (ads, reports, sign-in). Ads behave like an ad network
 * that always fills: results are posted to the main looper, a request with an empty placement id
 * fails with onError, a show loads on demand (container ads always), then calls onAdShow, onAdCompleted for videos and
 * onAdClose. Banner and feed ads put a plain view into their container and stay; the splash ad
 * closes after SPLASH_MS. Verification answers success; reports are logged.
 */
public class MiniGameAPI {
    private static final String TAG = "MiniGameAPI";
    /** The network id this stand-in reports for every ad it serves. */
    public static final int NETWORK_FIRM_ID = 66;
    public static final String ADSOURCE_PRICE = "1.00";
    public static final long SPLASH_MS = 5000;

    private static MiniGameAPI instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> loaded = new HashSet<>();
    private InitParams params = new InitParams();
    private AdLoadState adModuleState = AdLoadState.NONE;

    public static synchronized MiniGameAPI getInstance() {
        if (instance == null) {
            instance = new MiniGameAPI();
        }
        return instance;
    }

    public void initApplication(Application application, InitParams params) {
        this.params = params;
        report("initApplication", params.gid, params.cpsKey, params.weChatAppId, params.umengAppKey);
    }

    public void initAdModule(final AdModuleLoadListener listener) {
        adModuleState = AdLoadState.LOADING;
        main.post(new Runnable() {
            @Override
            public void run() {
                adModuleState = AdLoadState.READY;
                listener.onLoadedSuccess();
            }
        });
    }

    public AdLoadState getAdModuleLoadState() {
        return adModuleState;
    }

    public void setAntiAdditionVerifyListener(final AntiAdditionVerifyListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onVerifySuccess();
            }
        });
    }

    // ---------------------------------------------------------------- ads

    public void preloadRewardedAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        load(adParams.toponRewardAdCodeId, callback);
    }

    public void preloadInterstitialAd(Activity activity, AdCallback callback) {
        load(params.toponInterstitialPlacementId, callback);
    }

    public void preloadFullScreenVideoAd(Activity activity, AdCallback callback) {
        load(params.toponInterstitialVideoAdCodeId, callback);
    }

    public void preloadBannerAd(Activity activity) {
        load(params.toponBannerPlacementId, null);
    }

    public void preloadInformationFlowAd(Activity activity) {
        load(params.toponFlowPlacementId, null);
    }

    public void showRewardedAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        show(adParams.toponRewardAdCodeId, null, 0, true, true, callback);
    }

    public void showInterstitialAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        show(adParams.toponInterstitialAdCodeId, null, 0, false, true, callback);
    }

    public void showFullScreenVideoAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        show(adParams.toponInterstitialVideoAdCodeId, null, 0, adParams.isInterstitialVideo, true, callback);
    }

    public void showBanner(Activity activity, CommonAdParams adParams, AdCallback callback) {
        show(adParams.toponBannerCodeId, adParams.bannerContainer, 0, false, false, callback);
    }

    public void showInformationFlowAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
        show(adParams.toponFlowAdCodeId, adParams.flowAdContainer, adParams.flowAdHPx, false, false, callback);
    }

    public void showSplashAd(Activity activity, CommonAdParams adParams, final AdCallback callback) {
        final String placementId = adParams.toponSplashAdCodeId;
        show(placementId, adParams.splashAdContainer, 0, false, false, callback);
        if (!isEmpty(placementId)) {
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onAdClose(placementId, "", adInfo(placementId));
                }
            }, SPLASH_MS);
        }
    }

    private void load(final String placementId, final AdCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (isEmpty(placementId)) {
                    Log.w(TAG, "load failed: no placement id");
                    if (callback != null) {
                        callback.onError(placementId, "4001", "", "placement id is empty");
                    }
                    return;
                }
                loaded.add(placementId);
                Log.i(TAG, "loaded " + placementId);
                if (callback != null) {
                    callback.onAdLoadSuccess(placementId, "");
                }
            }
        });
    }

    /** Loads the placement when needed, shows it (into the container, if any), then closes it. */
    private void show(final String placementId, final ViewGroup container, final int heightPx,
                      final boolean video, final boolean closes, final AdCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (isEmpty(placementId)) {
                    callback.onError(placementId, "4001", "", "placement id is empty");
                    return;
                }
                // Container ads (banner, feed, splash) are loaded by the show itself; the others
                // only when no preload has delivered them.
                if (container != null || !loaded.contains(placementId)) {
                    loaded.add(placementId);
                    callback.onAdLoadSuccess(placementId, "");
                }
                String info = adInfo(placementId);
                if (container != null) {
                    container.removeAllViews();
                    TextView adView = new TextView(container.getContext());
                    adView.setText("AD " + placementId);
                    adView.setTextColor(Color.WHITE);
                    adView.setBackgroundColor(Color.DKGRAY);
                    if (heightPx > 0) {
                        adView.setHeight(heightPx);
                    }
                    container.addView(adView);
                }
                Log.i(TAG, "show " + placementId);
                callback.onAdShow(placementId, "", info);
                if (video) {
                    callback.onAdCompleted(placementId, "", info);
                }
                if (closes) {
                    loaded.remove(placementId);
                    callback.onAdClose(placementId, "", info);
                }
            }
        });
    }

    private static String adInfo(String placementId) {
        return "{\"network_firm_id\":" + NETWORK_FIRM_ID + ",\"network_placement_id\":\"" + placementId
                + "\",\"adsource_price\":\"" + ADSOURCE_PRICE + "\"}";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    // ---------------------------------------------------------------- reports and lifecycle

    private static void report(String what, Object... args) {
        StringBuilder sb = new StringBuilder(what);
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        Log.i(TAG, sb.toString());
    }

    public void registerMedia(Context context, String appId, String rsa, int gameId, String gameName) {
        report("registerMedia", appId, rsa, gameId, gameName);
    }

    public void registerBehavior(Context context, String appId, String rsa, int gameId, String mediaId) {
        report("registerBehavior", appId, rsa, gameId, mediaId);
    }

    public void purchase(Context context, String orderId, String accountId, String orderName, Integer grossRevenue,
                         String currencyType, String virtualCurrencyAmount, Boolean payFirst, Integer gearId) {
        report("purchase", orderId, accountId, orderName, grossRevenue, currencyType, virtualCurrencyAmount, payFirst, gearId);
    }

    public void onCreate(Activity activity) {
        report("onCreate", activity.getLocalClassName());
    }

    public void onStart(Activity activity) {
        report("onStart", activity.getLocalClassName());
    }

    public void onRestart(Activity activity) {
        report("onRestart", activity.getLocalClassName());
    }

    public void onResume(Activity activity) {
        report("onResume", activity.getLocalClassName());
    }

    public void onPause(Activity activity) {
        report("onPause", activity.getLocalClassName());
    }

    public void onStop(Activity activity) {
        report("onStop", activity.getLocalClassName());
    }

    public void onDestroy(Activity activity) {
        report("onDestroy", activity.getLocalClassName());
    }

    public void registerWxEntry(Intent intent, IWXAPIEventHandler handler) {
        report("registerWxEntry", intent);
    }

    public void wxResponse(BaseResp resp) {
        report("wxResponse", resp.errCode);
    }

    public void setOpenId(String openId) {
        report("setOpenId", openId);
    }

    public void createRole(String roleId) {
        report("createRole", roleId);
    }

    public void onUmengEvent(String eventId) {
        report("onUmengEvent", eventId);
    }

    public void logDot(Activity activity, String uid, String monkeyId, String monkeyName) {
        report("logDot", uid, monkeyId, monkeyName);
    }

    public void initGdtSDK(Application application, String appId, String appKey) {
        report("initGdtSDK", appId, appKey);
    }

    public void onGdtRegister(String customRegUnionId) {
        report("onGdtRegister", customRegUnionId);
    }

    public void onGdtLogin(String customLogUnionId, boolean isThird) {
        report("onGdtLogin", customLogUnionId, isThird);
    }

    public void gdtLogAction(String customActionUnionId) {
        report("gdtLogAction", customActionUnionId);
    }

    public void withdrawalLog(String withdrawalType, String withdrawalAmount) {
        report("withdrawalLog", withdrawalType, withdrawalAmount);
    }
}
