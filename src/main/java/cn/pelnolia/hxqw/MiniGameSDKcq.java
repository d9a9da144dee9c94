/*
 * Connects the game's script side to the MiniGameAPI SDK for setup, analytics forwarding and five
 * ad kinds: rewarded video, interstitial, full-screen video, banner and information-flow.
 * initApplication reads the placement ids from a bundled serverList.json and hands them to the
 * SDK. initEgretForTopon registers the named callbacks the game uses to preload, show and hide
 * ads, and SDK callbacks report back to the game as callExternalInterface events. Each ad kind
 * keeps its own loading, showing and error flags on this instance. Interstitial and full-screen
 * reloads go through interOrFullList, banner and information-flow reloads through
 * bannerOrExpressList, and rewarded video through a timed retry. setMainActivity must run first,
 * since the containers, screen metrics and every show started from a game callback take that
 * activity.
 */
package cn.pelnolia.hxqw;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.lanrenia.minigame.api.MiniGameAPI;
import com.lanrenia.minigame.api.callback.AdCallback;
import com.lanrenia.minigame.api.callback.AdModuleLoadListener;
import com.lanrenia.minigame.api.params.CommonAdParams;
import com.lanrenia.minigame.api.params.InitParams;
import com.lanrenia.minigame.module.ad.AdLoadState;
import com.lanrenia.minigame.module.antiaddition.AntiAdditionVerifyListener;

import java.util.ArrayList;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MiniGameSDKcq {
    private static String TAG = MiniGameSDKcq.class.getSimpleName();
    private long loadTime;//加载激励视频的时间
    private MainActivity newMainActivity;
    // --------------------topon广告ID
    public String adLoadType = "";
    /**
     * When true, both the rewarded preload and show ignore any posId argument and send rewardAdID,
     * userId and time-based user data instead; the game flips it through the isServerAd_add
     * callback.
     */
    private boolean isServer = true;//是否开启服务器下发模式
    /**
     * Default user id, replaced by the first field of the string the game passes to
     * loadRewardVideo.
     */
    private String userId = "user123";
    private String rewardAdID = "";//激励视频 广告ID
    /**
     * Set only by the rewarded onAdCompleted callback and read in onAdClose to decide between a
     * reward event and videoClose; cleared after a reward and on any rewarded error.
     */
    private boolean isVideoComplete = false;
    private long loadRewardTime = 0;
    private int rewardErrorCount = 0;
    /**
     * True means no rewarded ad is ready. It starts true, so showVideo refuses until the first
     * preload reports success, and loadRewardAd only preloads while it is true.
     */
    private boolean rewardIsLoading = true;


    private String interAdID = "";//插屏 广告ID
    /**
     * interLoadIsError and interErrorCount pick the retry delay in loadInterOrFull; a load success
     * clears both.
     */
    private boolean interLoadIsError = false;
    private long interLoadErrorTime = 0;
    private int interErrorCount = 0;
    /**
     * Set by loadInterAd before the request and cleared by the preload and show callbacks;
     * showInterAd refuses while it is true.
     */
    private boolean isLoadInter = false;
    /**
     * Set by showInterAd just before the SDK call and cleared by onAdClose, onError and
     * onAdShowFailed, so at most one interstitial show runs at a time.
     */
    private boolean isShowInter = false;

    private String bannerAdID = ""; //Banner 广告ID
    private boolean isBannerLoading = false;//banner是否正在加载
    private boolean isBannerShow = true;//banner是否显示
    /**
     * Set the first time closeBannerAd queues a reload. Nothing in this class sets it back to
     * false, so a close triggers a banner reload at most once per instance.
     */
    private boolean isBannerClose = false;//banner是否关闭过
    /**
     * True when the banner container holds no ad view. showBannerAd requests a new banner only in
     * that state; otherwise it just makes the existing container visible.
     */
    private boolean isBannerRemove = true;//banner是否remove
    /**
     * Millisecond timestamp of the last banner load result, success or error; the hideBannerAd
     * callback measures the 20 second rule from it.
     */
    private long bannerTimeShow = 0;
    /**
     * Last banner type sent by the game, appended as the fourth field of the bannerAdShow event.
     */
    private String bannerType = "";

    private String expressAdID = ""; //信息流 广告ID
    private boolean isLoadExpress = false;
    private boolean isLoadExpressError = false;
    /**
     * Blocks a second close-triggered information-flow reload; a load success clears it, so each
     * loaded ad allows one.
     */
    private boolean isExpressClose = false;
    /**
     * Tracks whether the game currently wants the information-flow ad visible; onAdShow uses it to
     * keep a view that arrives after a hide request hidden.
     */
    private boolean isShowExpress = false;
    private boolean isExpressRemove = true;//信息流 是否remove
    /**
     * Timestamp of the last information-flow load result; the expressAdHide callback compares it
     * against 20 seconds.
     */
    private long expressTimeShow = 0;
    private String expressType = "";

    private String fullScreenAdID = "";//全屏视频 广告ID
    private boolean fullLoadIsError = false;
    private long fullLoadErrorTime = 0;
    private int fullErrorCount = 0;
    /**
     * Set by loadFullScreenAd before the request and cleared by every full-screen load or show
     * result; showFullScreenAd answers adLoading while it is true.
     */
    private boolean isFullLoading = false;

    private String splashId = "";

    /**
     * Pending reload order for interstitial (1) and full-screen (2). The last entry decides what
     * loadInterOrFull loads next.
     */
    private ArrayList<Integer> interOrFullList = new ArrayList<>();
    /**
     * Pending reload queue holding 2 for banner and 3 for information-flow. Unlike
     * interOrFullList, loadBannerOrExpress acts on the head entry, not the last one.
     */
    private ArrayList<Integer> bannerOrExpressList = new ArrayList<>();
    // --------------------------- topon广告 ---- end
    public String mediaRegReport = "";
    public String mediaBehaviorReport = "";

    public void setMainActivity(MainActivity mainActivity) {
        // Every later method that touches views, resources or the show paths dereferences this
        // reference, so this must be called before initEgretForTopon callbacks can fire.
        newMainActivity = mainActivity;
    }

    public void initApplication(Application application) {
        String umengAppKey = "";
        String weChatAppId = "";
        String jlyqGameId = "";
        String jlyqGameName = "";
        String jlyqAppId = "";
        String cpskey = "";
        String channel_identify = "";
        // The whole config file is read as one string; the keys below are parsed from it in order.
        String serverList = AFApplication.getInstance().getFromAssets("game/resource/globleconfig/serverList.json");
        try {
            // JSONObject.get throws on the first missing key, and the catch only prints it. Ids
            // read before that key keep their new values, while the rest stay empty strings, so a
            // later ad kind whose id is empty returns early in its show method.
            JSONObject jsonObject = new JSONObject(serverList);
            weChatAppId = jsonObject.get("game_identify").toString();//微信id

            rewardAdID = jsonObject.get("toponRewardedVideoAdId").toString();//激励广告id
            expressAdID = jsonObject.get("toponStreamAdId").toString();//信息流广告id
            splashId = jsonObject.get("toponOpenScreenAdId").toString();//开屏广告id

            fullScreenAdID = jsonObject.get("toponFullScreenAdId").toString();//全屏视频广告id
            interAdID = jsonObject.get("toponInterAdId").toString();//插屏广告id
            bannerAdID = jsonObject.get("toponBannerAdId").toString();//Banner广告id

            jlyqAppId = jsonObject.get("jlyqAppid").toString();
            jlyqGameName = jsonObject.get("jlyqAppName").toString();

            jlyqGameId = jsonObject.get("gid").toString();
            cpskey = jsonObject.get("cpskey").toString();

            channel_identify = jsonObject.get("channel_identify").toString();
            umengAppKey = jsonObject.get("umengAppKey").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //gid：解析serverList.json文件得到
        InitParams params = new InitParams();
        // The SDK receives every placement id in one InitParams object; the same ids are kept in
        // this instance's fields for the show and preload calls.
        params.gid = jlyqGameId;
        params.cpsKey = cpskey;
        params.toponAppId = "YOUR_TOPON_APP_ID";
        params.toponAppKey = "YOUR_TOPON_APP_KEY";
        params.toponRewardPlacementId = rewardAdID;//激励广告id
        params.toponBannerPlacementId = bannerAdID;//Banner广告id
        params.toponSplashAdCodeId = splashId;//开屏广告id
        params.toponInterstitialPlacementId = interAdID;//插屏广告id
        params.toponInterstitialVideoAdCodeId = fullScreenAdID;//全屏视频广告id
        params.toponFlowPlacementId = expressAdID;//信息流广告id
        params.weChatAppId = weChatAppId;//微信id：
        //加溜游Id
        params.ttAppId = jlyqAppId;
        params.umengAppKey = umengAppKey;
        // The base SDK gets the params first; the ad module and the second analytics SDK are
        // started only after it.
        MiniGameAPI.getInstance().initApplication(application, params);
        initAdModule();//初始化toponSDK
        initGdtSDK(application, "YOUR_GDT_APP_ID", "YOUR_GDT_APP_KEY"); //初始广点通SDK
    }

    public void registerMedia(Context context, String appId, String rsa, int gameId, String gameName) {
        // The registration, purchase and lifecycle methods below pass their arguments straight to
        // the MiniGameAPI singleton and keep no state here.
        MiniGameAPI.getInstance().registerMedia(context, appId, rsa, gameId, gameName);
    }
    public void registerBehavior(Context context, String appId, String rsa, int gameId, String mediaId) {
        MiniGameAPI.getInstance().registerBehavior(context, appId, rsa, gameId, mediaId);
    }

    public void purchase(Context context, String orderId, String accountId, String orderName, Integer grossRevenue, String currencyType, String virtualCurrencyAmount, Boolean payFirst, Integer gearId) {
        MiniGameAPI.getInstance().purchase(context, orderId, accountId, orderName, grossRevenue, currencyType, virtualCurrencyAmount, payFirst, gearId);
    }

    public void onResume(Activity act) {
        // Each lifecycle method forwards the given activity to the SDK method of the same name;
        // the host activity calls them from its matching callbacks.
        MiniGameAPI.getInstance().onResume(act);
    }

    public void onPause(Activity act) {
        MiniGameAPI.getInstance().onPause(act);
    }

    public void onRestart(Activity act) {
        MiniGameAPI.getInstance().onRestart(act);
    }

    public void onStart(Activity act) {
        MiniGameAPI.getInstance().onStart(act);
    }

    public void onStop(Activity act) {
        MiniGameAPI.getInstance().onStop(act);
    }

    public void onDestroy(Activity act) {
        MiniGameAPI.getInstance().onDestroy(act);
    }

    public void onCreate(Activity act) {
        MiniGameAPI.getInstance().onCreate(act);
    }

    public void registerWxEntry(Intent intent, IWXAPIEventHandler handler) {
        // Hands the incoming WeChat entry intent and its event handler to the SDK; wxResponse
        // forwards the response objects that handler receives.
        MiniGameAPI.getInstance().registerWxEntry(intent, handler);
    }

    public void wxResponse(BaseResp resp) {
        MiniGameAPI.getInstance().wxResponse(resp);
    }

    public void setOpenId(String openid) {
        MiniGameAPI.getInstance().setOpenId(openid);
    }

    public void createRole(String roleId) {
        MiniGameAPI.getInstance().createRole(roleId);
    }

    public void onUmengEvent(String eventId) {
        MiniGameAPI.getInstance().onUmengEvent(eventId);
    }

    public void logDot(Activity act, String uid, String monkeyId, String monkeyName) {
        MiniGameAPI.getInstance().logDot(act, uid, monkeyId, monkeyName);
    }

    public void initGdtSDK(Application application, String appId, String appKey) {
        MiniGameAPI.getInstance().initGdtSDK(application, appId, appKey);
    }

    public void onGdtRegister(String customRegUnionId) {
        MiniGameAPI.getInstance().onGdtRegister(customRegUnionId);
    }

    public void onGdtLogin(String customLogUnionId, boolean isThird) {
        MiniGameAPI.getInstance().onGdtLogin(customLogUnionId, isThird);
    }

    public void gdtLogAction(String customActionUnionId) {
        MiniGameAPI.getInstance().gdtLogAction(customActionUnionId);
    }

    public void withdrawalLog(String withdrawalType, String withdrawalAmount) {
        MiniGameAPI.getInstance().withdrawalLog(withdrawalType, withdrawalAmount);
    }

    public void setAntiAdditionVerifyListener() {
        // Either outcome moves the activity on through gotoNext, with true only on a passed
        // verification. It reaches the activity through MainActivity.getInstance, not the stored
        // newMainActivity.
        MiniGameAPI.getInstance().setAntiAdditionVerifyListener(new AntiAdditionVerifyListener() {
            @Override
            public void onVerifySuccess() {
                testLog("onVerifySuccess() called");
                MainActivity.getInstance().gotoNext(true);
            }

            @Override
            public void onVerifyFailure(int errCode, String errMsg) {
                testLog("onVerifyFailure() called with: errCode = [" + errCode + "], errMsg = [" + errMsg + "]");
                MainActivity.getInstance().gotoNext(false);
            }
        });
    }

    public void initAdModule() {
        // Both outcomes are only passed to testLog; nothing here waits for the module, so callers
        // use getAdModuleLoadState to see whether loading finished.
        MiniGameAPI.getInstance().initAdModule(new AdModuleLoadListener() {
            @Override
            public void onLoadedSuccess() {
                testLog("onLoadedSuccess() called");
            }

            @Override
            public void onLoadedFailure(int code, String message) {
                testLog("onLoadedFailure() called with: errCode = [" + code + "], errMsg = [" + message + "]");
            }
        });
    }

    public AdLoadState getAdModuleLoadState() {
        return MiniGameAPI.getInstance().getAdModuleLoadState();
    }

    public void showSplashAd(Activity userActivity, String posId, ViewGroup parent, AdCallback adCallback) {
        // Unlike banner and information-flow, the splash container comes from the caller rather
        // than from the stored activity.
        CommonAdParams commonAdParams = new CommonAdParams();
        commonAdParams.toponSplashAdCodeId = posId;
        commonAdParams.splashAdContainer = parent;
        MiniGameAPI.getInstance().showSplashAd(userActivity, commonAdParams, adCallback);
    }

    /**
     * Topon - Banner广告位
     */
    public void showBanner(Activity userActivity, String posId, AdCallback adCallback) {
        CommonAdParams commonAdParams = new CommonAdParams();
        commonAdParams.toponBannerCodeId = posId;
        commonAdParams.bannerContainer = newMainActivity.getmBannerContainer();
        // Marked as attached before the SDK call, so a second showBannerAd while this request is
        // pending only reveals the container; the error callbacks set it back to true.
        isBannerRemove = false;
        MiniGameAPI.getInstance().showBanner(userActivity, commonAdParams, adCallback);
    }

    /**
     * Topon - 信息流广告位
     */
    public void showInformationFlowAd(Activity userActivity, String posId, AdCallback adCallback) {
        CommonAdParams commonAdParams = new CommonAdParams();
        commonAdParams.toponFlowAdCodeId = posId;
        commonAdParams.flowAdContainer = newMainActivity.getmExpressContainer();
        // Example at density 2.0: padding is 20 px and height is 600 - 40 = 560 px, while the
        // width is the full screen width in pixels.
        int padding = dip2px(10);
        int screenWidth = newMainActivity.getResources().getDisplayMetrics().widthPixels;
        int height = dip2px(300) - padding * 2;
        commonAdParams.flowAdWPx = screenWidth;
        commonAdParams.flowAdHPx = height;
        // Marked attached before the request, so another showExpressAd in the meantime only
        // reveals the container rather than starting a second request.
        isExpressRemove = false;
        MiniGameAPI.getInstance().showInformationFlowAd(userActivity, commonAdParams, adCallback);
    }

    /**
     * Topon - 激励视频广告位
     */
    public void showRewardedAd(Activity userActivity, String posId, AdCallback adCallback) {
        CommonAdParams commonAdParams = new CommonAdParams();
        commonAdParams.toponRewardAdCodeId = posId;
        // The server mode replaces the caller's posId with rewardAdID; without it the given posId
        // is sent with no user id or user data.
        if (isServer) {
            commonAdParams.toponRewardAdCodeId = rewardAdID;
            commonAdParams.toponRewardAdUserId = userId;
            try {
                // If building the time string throws, the ad is still shown with empty user data
                // rather than being dropped.
                commonAdParams.toponRewardAdUserData = Adelegate.getStringFromTime();
            } catch (Exception e) {
                Log.i("Exception", e.getMessage());
                e.getStackTrace();
                commonAdParams.toponRewardAdUserData = "";
            }
        }
        MiniGameAPI.getInstance().showRewardedAd(userActivity, commonAdParams, adCallback);
    }

    /**
     * Topon - 插屏广告位
     */
    public void showInterstitialAd(Activity userActivity, String posId, AdCallback adCallback) {
        CommonAdParams commonAdParams = new CommonAdParams();
        commonAdParams.toponInterstitialAdCodeId = posId;
        MiniGameAPI.getInstance().showInterstitialAd(userActivity, commonAdParams, adCallback);
    }

    /**
     * Topon - 全屏视频广告位
     */
    public void showFullScreenVideoAd(Activity activity, String adId, AdCallback adCallback) {
        CommonAdParams commonAdParams = new CommonAdParams();
        commonAdParams.toponInterstitialVideoAdCodeId = adId;
        commonAdParams.isInterstitialVideo = true;
        MiniGameAPI.getInstance().showFullScreenVideoAd(activity, commonAdParams, adCallback);
    }

    /**
     * Topon - banner广告加载
     */
    public void preloadBannerAd(Activity context) {
        // The request event goes to the game before the preload; the banner preload takes no
        // callback, so its outcome reaches the game only through later showBanner callbacks.
        MainActivity.nativeAndroid.callExternalInterface("BannerAdRequest", "");
        testLog("preloadBannerAd");
        MiniGameAPI.getInstance().preloadBannerAd(context);
    }

    /**
     * Topon - 插屏广告加载
     */
    public void preloadInterstitialAd(Activity context) {
        MainActivity.nativeAndroid.callExternalInterface("InterAdRequest", "");
        testLog("preloadInterstitialAd");
        // This preload reports through the same state as showInterAd: an error marks the
        // interstitial failed, counts it, queues slot 1 and asks loadInterOrFull to schedule a
        // retry.
        MiniGameAPI.getInstance().preloadInterstitialAd(context, new AdCallback() {
            @Override
            public void onError(String msg, String s1, String adInfo, String errMsg) {
                testLog("preloadInterstitialAd onError 1111 s = [" + msg + "], s1 = [" + s1 + "], s2 = [" + adInfo + "], s3 = [" + errMsg + "]");
                // InterAdDismiss is sent on a failed preload too, so the game gets the same end
                // event as a refused or finished show.
                MainActivity.nativeAndroid.callExternalInterface("InterAdDismiss", "");
                isLoadInter = false;
                interLoadIsError = true;
                interErrorCount++;
                interOrFullList.add(1);
                loadInterOrFull(true);
            }

            @Override
            public void onAdShow(String msg, String s1, String adInfo) {   }

            @Override
            public void onAdClicked(String msg, String s1, String adInfo) {   }

            @Override
            public void onAdClose(String msg, String s1, String adInfo) {   }

            @Override
            public void onAdShowFailed(String s1, String s2, String s3, String s4) {   }

            @Override
            public void onAdSkippedVideo(String s1, String s2) {   }

            @Override
            public void onAdLoadSuccess(String msg, String s1) {
                testLog("preloadInterstitialAd onAdLoadSuccess 2222 s = [" + msg + "], s1 = [" + s1 + "]");
                isLoadInter = false;
                interLoadIsError = false;
                interErrorCount = 0;
                // A successful load resets the error count, so the next failure waits the short
                // 2000 ms again, and the load is also reported to adShowlogForCq with type 0.
                adShowlogForCq(interAdID, 0);
                MainActivity.nativeAndroid.callExternalInterface("InterAdLoadedSuccess", "");
            }

            @Override
            public void onAdCompleted(String s1, String s2, String s3) {   }
        });
    }

    /**
     * Topon - 全屏视频广告加载
     */
    public void preloadFullScreenVideoAd(Activity context) {
        MainActivity.nativeAndroid.callExternalInterface("FullScreenAdRequest", "");
        testLog("preloadFullScreenVideoAd");
        // Failures queue slot 2 and call loadInterOrFull with false, which first drops the head of
        // interOrFullList before choosing what to reload.
        MiniGameAPI.getInstance().preloadFullScreenVideoAd(context, new AdCallback() {
            @Override
            public void onAdClose(String msg, String s1, String adInfo) {   }

            @Override
            public void onError(String msg, String s1, String adInfo, String errMsg) {
                testLog("preloadFullScreenVideoAd onError 1111 s = [" + msg + "], s1 = [" + s1 + "], s2 = [" + adInfo + "], s3 = [" + errMsg + "]");
                isFullLoading = false;
                fullLoadIsError = true;
                // Recorded alongside the count; the retry delay itself comes from fullErrorCount
                // only.
                fullLoadErrorTime = System.currentTimeMillis();
                fullErrorCount++;
                interOrFullList.add(2);
                loadInterOrFull(false);
            }

            @Override
            public void onAdShow(String msg, String s1, String adInfo) {   }

            @Override
            public void onAdClicked(String s1, String s2, String s3) {   }

            @Override
            public void onAdShowFailed(String s1, String s2, String s3, String s4) {   }

            @Override
            public void onAdSkippedVideo(String s1, String s2) {   }

            @Override
            public void onAdLoadSuccess(String msg, String s1) {
                testLog("preloadFullScreenVideoAd onAdLoadSuccess 2222 s = [" + msg + "], s1 = [" + s1 + "]");
                isFullLoading = false;
                fullLoadIsError = false;
                // Clearing the count and error flag means the next reload, if any, runs
                // immediately without a delay.
                fullErrorCount = 0;
                MainActivity.nativeAndroid.callExternalInterface("FullScreenAdLoadedSuccess", "");
            }

            @Override
            public void onAdCompleted(String s1, String s2, String s3) {   }
        });
    }

    /**
     * Topon - 激励广告加载
     */
    public void preloadRewardedAd(Activity mainActivity) {
        // The request event is sent before the params are built, so the game sees it even when the
        // preload then fails.
        MainActivity.nativeAndroid.callExternalInterface("RewardVideoAdRequest", "");
        CommonAdParams commonAdParams = new CommonAdParams();
        // With server mode off, the params carry no placement id, user id or user data at all.
        if (isServer) {
            commonAdParams.toponRewardAdCodeId = rewardAdID;
            commonAdParams.toponRewardAdUserId = userId;
            try {
                commonAdParams.toponRewardAdUserData = Adelegate.getStringFromTime();
            } catch (Exception e) {
                Log.i("Exception", e.getMessage());
                e.getStackTrace();
                commonAdParams.toponRewardAdUserData = "";
            }
        }
        testLog("preloadRewardedAd begin");
        MiniGameAPI.getInstance().preloadRewardedAd(mainActivity, commonAdParams, new AdCallback() {
            @Override
            public void onError(String msg, String s1, String adInfo, String errMsg) {
                // An error keeps rewardIsLoading true, so showVideo keeps refusing, and
                // loadRewardForError schedules another preload after 2000 or 5000 ms.
                testLog("preloadRewardedAd onError 1111 s = [" + msg + "], s1 = [" + s1 + "], s2 = [" + adInfo + "], s3 = [" + errMsg + "]");
                isVideoComplete = false;
                rewardIsLoading = true;
                rewardErrorCount++;
                loadRewardForError();
            }

            @Override
            public void onAdLoadSuccess(String msg, String s1) {
                testLog("preloadRewardedAd onAdLoadSuccess 2222 s = [" + msg + "], s1 = [" + s1 + "]");
                // Both RewardVideoAdLoadedSuccess and RewardVideoAdLoaded are sent on success; the
                // show callback's own load success sends only the first.
                MainActivity.nativeAndroid.callExternalInterface("RewardVideoAdLoadedSuccess", "");
                MainActivity.nativeAndroid.callExternalInterface("RewardVideoAdLoaded", "");
                rewardIsLoading = false;
                // Clearing rewardIsLoading here is what lets the next showVideo call through.
                loadTime = System.currentTimeMillis();
            }

            @Override
            public void onAdShow(String msg, String s1, String adInfo) {
                testLog("preloadRewardedAd onAdShow 3333 s = [" + msg + "], s1 = [" + s1 + "], s2 = [" + adInfo + "]");
            }

            @Override
            public void onAdShowFailed(String s, String s1, String s2, String s3) {
                testLog("preloadRewardedAd onAdShowFailed 4444 s = [" + s + "], s1 = [" + s1 + "], s2 = [" + s2 + "], s3 = [" + s3 + "]");
            }

            @Override
            public void onAdClose(String msg, String s1, String adInfo) {
                testLog("preloadRewardedAd onAdClose 5555 s = [" + msg + "], s1 = [" + s1 + "], s2 = [" + adInfo + "]");
            }

            @Override
            public void onAdClicked(String msg, String s1, String adInfo) {
                testLog("preloadRewardedAd onAdClicked 6666 s = [" + msg + "], s1 = [" + s1 + "], s2 = [" + adInfo + "]");
            }

            @Override
            public void onAdCompleted(String msg, String s1, String adInfo) {
                testLog("preloadRewardedAd onAdCompleted 7777 s = [" + msg + "], s1 = [" + s1 + "], s2 = [" + adInfo + "]");
            }

            @Override
            public void onAdSkippedVideo(String s, String s1) {
                testLog("preloadRewardedAd onAdSkippedVideo 8888 s = [" + s + "], s1 = [" + s1 + "]");
            }
        });
    }

    /**
     * Topon - 信息流广告加载
     */
    public void preloadInformationFlowAd(Activity context) {
        MainActivity.nativeAndroid.callExternalInterface("ExpressAdRequest", "");
        MiniGameAPI.getInstance().preloadInformationFlowAd(context);
    }

    public void initEgretForTopon() {
        //---------------------------------------------adID start
        MainActivity.nativeAndroid.setExternalInterface("loadRewardVideo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Expected input is at least two fields separated by semicolons, of which only the
                // first is used. Example: "u42;x" sets userId to "u42" and preloads. "u42" or
                // "u42;" split to one element, since split drops trailing empty strings, so the
                // game just gets RewardVideoAdLoaded with no preload.
                if (s != null && !s.equals("")) {
                    // 格式：userId;...
                    String[] ids = s.split(";");
                    if (ids.length <= 1) {
                        MainActivity.nativeAndroid.callExternalInterface("RewardVideoAdLoaded", "");
                        return;
                    }
                    userId = ids[0];
                    // The activity gets the same user id before the preload so both sides send
                    // matching values.
                    newMainActivity.setUserId(userId);
                    preloadRewardedAd(newMainActivity);
                } else {
                    testLog("videoId is null");
                    MainActivity.nativeAndroid.callExternalInterface("RewardVideoAdLoaded", "");
                }
            }
        });
        MainActivity.nativeAndroid.setExternalInterface("showVideo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Calls less than 1000 ms after the last recorded show time are refused. The
                // timestamp is updated before the check, so each refused tap restarts the window.
                // Example: a show at 0 and taps at 500 and 1200 both fail, since the second is
                // only 700 ms after the first refused tap.
                int tallAd = (int) (System.currentTimeMillis() - MainActivity.getInstance().getShowAdTime());
                newMainActivity.updateShowAdTime();
                if (tallAd < 1000) {
                    testLog("showRewardedAd: touch frequently");
                    // A refusal always sends videoClose first, so the game closes its pending
                    // reward flow, then a reason event: adTouchOften here, adLoading below.
                    MainActivity.nativeAndroid.callExternalInterface("videoClose", "");
                    MainActivity.nativeAndroid.callExternalInterface("adTouchOften", "");
                    return;
                }
                if (rewardIsLoading) {
                    testLog("showRewardedAd:Not Loaded");
                    MainActivity.nativeAndroid.callExternalInterface("videoClose", "");
                    MainActivity.nativeAndroid.callExternalInterface("adLoading", "");
                    return;
                }
                showRewardedAd(newMainActivity, rewardAdID, new AdCallback() {
                    @Override
                    public void onAdClose(String msg, String s1, String adInfo) {
                        testLog("showRewardedAd onAdClose 5555 s = [" + msg + "], s1 = [" + s1 + "], s2 = [" + adInfo + "]");
                        // A reward is granted only if onAdCompleted fired during this show;
                        // closing early sends videoClose and a toast instead.
                        if (isVideoComplete) {
                            try {
                                JSONObject jsonObject = new JSONObject(adInfo);
                                int firm_id = jsonObject.getInt("network_firm_id");
                                String placementId = jsonObject.getString("network_placement_id");
                                String ad_string = AFApplication.getInstance().getAdString();
                                String ad_channel_id = "";
                                // Three known network firm ids map to short channel tags; any
                                // other id is sent as its decimal text, so 22 becomes "22".
                                if (firm_id == 15) {
                                    ad_channel_id = "csj";
                                } else if (firm_id == 28) {
                                    ad_channel_id = "ks";
                                } else if (firm_id == 8) {
                                    ad_channel_id = "gdt";
                                } else {
                                    ad_channel_id = Integer.toString(firm_id);
                                }
                                // The payload has five fields with a fixed 0 in the second.
                                // Example: firm 15, placement "p1" and ad string "abc" give
                                // "csj;0;p1;abc;".
                                MainActivity.nativeAndroid.callExternalInterface("videoComplete", ad_channel_id + ";" + 0 + ";" + placementId + ";" + ad_string + ";");
                            } catch (JSONException e) {
                                // If adInfo is not valid JSON or lacks a field, the game gets
                                // videoClose instead of a reward.
                                MainActivity.nativeAndroid.callExternalInterface("videoClose", "");
                                e.printStackTrace();
                            }
                            isVideoComplete = false;
                        } else {
                            MainActivity.tToast.showLToast("未完成广告观看条件，不能获得奖励");
                            MainActivity.nativeAndroid.callExternalInterface("videoClose", "");
                        }
                        newMainActivity.updateShowAdTime();
                        // The next preload starts 600 ms after the close; marking rewardIsLoading
                        // first makes loadRewardAd actually request it and keeps showVideo
                        // refusing until it succeeds.
                        rewardIsLoading = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadRewardAd();
                            }
                        }, 600);
                    }

                    @Override
                    public void onError(String s1, String s2, String s3, String s4) {
                        testLog("showRewardedAd onError 1111 s = [" + s1 + "], s1 = [" + s2 + "], s2 = [" + s3 + "], s3 = [" + s4 + "]");
                        isVideoComplete = false;
                        // Same retry path as a preload error, counted toward the 5000 ms
                        // threshold.
                        rewardIsLoading = true;
                        rewardErrorCount++;
                        loadRewardForError();
                    }

                    @Override
                    public void onAdLoadSuccess(String s1, String s2) {
                        testLog("showRewardedAd onAdLoadSuccess 2222 s = [" + s1 + "], s1 = [" + s2 + "]");
                        MainActivity.nativeAndroid.callExternalInterface("RewardVideoAdLoadedSuccess", "");
                        rewardIsLoading = false;
                        loadTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onAdShow(String s1, String s2, String s3) {
                        testLog("showRewardedAd onAdShow 3333 s = [" + s1 + "], s1 = [" + s2 + "], s2 = [" + s3 + "]");
                        // Once the ad is on screen the loading flag is cleared even if no load
                        // success was seen in this callback.
                        rewardIsLoading = false;
                    }

                    @Override
                    public void onAdShowFailed(String s1, String s2, String s3, String s4) {
                        testLog("showRewardedAd onAdShowFailed 4444 s = [" + s1 + "], s1 = [" + s2 + "], s2 = [" + s3 + "], s3 = [" + s4 + "]");
                        // A show failure retries without raising rewardErrorCount, so its delay
                        // follows whatever the count already is, and the game also gets
                        // rewardVideoPlayFailed.
                        isVideoComplete = false;
                        rewardIsLoading = true;
                        loadRewardForError();
                        MainActivity.nativeAndroid.callExternalInterface("rewardVideoPlayFailed", "");
                    }

                    @Override
                    public void onAdClicked(String s1, String s2, String s3) {
                        testLog("showRewardedAd onAdClicked 6666 s = [" + s1 + "], s1 = [" + s2 + "], s2 = [" + s3 + "]");
                    }

                    @Override
                    public void onAdCompleted(String s1, String s2, String s3) {
                        testLog("showRewardedAd onAdCompleted 7777 s = [" + s1 + "], s1 = [" + s2 + "], s2 = [" + s3 + "]");
                        // Only this callback sets the flag that onAdClose checks for the reward.
                        isVideoComplete = true;
                    }

                    @Override
                    public void onAdSkippedVideo(String s1, String s2) {
                        testLog("showRewardedAd onAdSkippedVideo 8888 s = [" + s1 + "], s1 = [" + s2 + "]");
                    }
                });
            }
        });
        MainActivity.nativeAndroid.setExternalInterface("createInterstitialAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // InterAdLoaded goes out as soon as the request is made, not when it finishes; the
                // real outcome arrives later as InterAdLoadedSuccess or InterAdDismiss.
                preloadInterstitialAd(newMainActivity);
                MainActivity.nativeAndroid.callExternalInterface("InterAdLoaded", "");
            }
        }); //插屏广告预加载
        MainActivity.nativeAndroid.setExternalInterface("interAdStart", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                testLog("showInterAd:new");
                // All checks and state changes happen in showInterAd; the argument string is not
                // used.
                showInterAd(newMainActivity);
            }
        });
        MainActivity.nativeAndroid.setExternalInterface("createBannerAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                preloadBannerAd(newMainActivity);
                MainActivity.nativeAndroid.callExternalInterface("BannerAdLoaded", "");
            }
        }); //banner广告预加载
        MainActivity.nativeAndroid.setExternalInterface("bannerAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String bannerId) {
                // The condition reduces to the argument being exactly "1", in which case nothing
                // is shown; null, empty and other values go on to showBannerAd.
                if (bannerId != null && !bannerId.equals("") && bannerId.equals("1")) {
                    return;
                }
                showBannerAd(newMainActivity, bannerId);
            }
        });
        MainActivity.nativeAndroid.setExternalInterface("hideBannerAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                long timeMain = System.currentTimeMillis();
                // Elapsed time in whole seconds since the last banner load result. Example: a load
                // at 0 and a hide at 25 s give 25, which is above 20, so the banner is closed and
                // its view removed; a hide at 15 s only hides it, so the next show reuses the
                // view.
                int bannerTime = (int) (timeMain - bannerTimeShow);
                bannerTime = bannerTime / 1000;
                testLog("hideBannerAd:new");
                if (bannerTime > 20) {
                    closeBannerAd(newMainActivity);
                } else {
                    hideBannerAd(newMainActivity);
                }
            }
        });
        MainActivity.nativeAndroid.setExternalInterface("fullScreenAdLoad", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                preloadFullScreenVideoAd(newMainActivity);
                MainActivity.nativeAndroid.callExternalInterface("FullScreenAdLoaded", "");
            }
        });
        MainActivity.nativeAndroid.setExternalInterface("fullScreenAdShow", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Same 1000 ms tap window as showVideo, but a refused call sends no event back to
                // the game.
                int tallAd = (int) (System.currentTimeMillis() - MainActivity.getInstance().getShowAdTime());
                newMainActivity.updateShowAdTime();
                if (tallAd < 1000) {
                    testLog("showFullScreenAd: touch frequently");
                    return;
                }
                showFullScreenAd(newMainActivity);
            }
        });
        MainActivity.nativeAndroid.setExternalInterface("expressAdLoad", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                preloadInformationFlowAd(newMainActivity);
                MainActivity.nativeAndroid.callExternalInterface("ExpressAdLoaded", "");
            }
        }); //信息流广告预加载
        MainActivity.nativeAndroid.setExternalInterface("expressAdShow", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // The argument becomes the information-flow type, appended to the expressAdShow
                // event.
                showExpressAd(s);
            }
        });
        MainActivity.nativeAndroid.setExternalInterface("expressAdHide", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                long timeMain = System.currentTimeMillis();
                // Same 20 second split as hideBannerAd, measured from expressTimeShow: past it the
                // view is removed and a reload queued, otherwise it is just hidden.
                int expTime = (int) (timeMain - expressTimeShow);
                expTime = expTime / 1000;
                testLog("expressAdHide:new");
                if (expTime > 20) {
                    closeExpressAd(newMainActivity);
                } else {
                    hideExpressAd();
                }

            }
        });
//-----------------------------------------------------------
        MainActivity.nativeAndroid.setExternalInterface("adCallMode", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Empty or null input leaves the previous adLoadType in place.
                if (s != null && !s.equals("")) {
                    adLoadType = s;
                    testLog("videoType=" + adLoadType);
                }
            }
        }); //广告加载方式
        MainActivity.nativeAndroid.setExternalInterface("adStartCount", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // The placement ids used by the show paths are the ones read from serverList.json
                // in initApplication; none of these id callbacks changes them.
                if (s != null && !s.equals("")) {
                }
            }
        });
        MainActivity.nativeAndroid.setExternalInterface("rewardIdStr", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (s != null && !s.equals("")) {
                }
            }
        });  //激励广告id
        MainActivity.nativeAndroid.setExternalInterface("interIdStr", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (s != null && !s.equals("")) {
                }
            }
        });//插屏广告id
        MainActivity.nativeAndroid.setExternalInterface("bannerIdStr", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (s != null && !s.equals("")) {
                }
            }
        }); //banner广告id
        MainActivity.nativeAndroid.setExternalInterface("fullscreenIdStr", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (s != null && !s.equals("")) {
                }
            }
        });  //全屏广告id
        MainActivity.nativeAndroid.setExternalInterface("expressIdStr", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (s != null && !s.equals("")) {
                }
            }
        });  //信息流广告id
        MainActivity.nativeAndroid.setExternalInterface("splashIdStr", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (s != null && !s.equals("")) {
                }
            }
        }); //开屏广告id
        MainActivity.nativeAndroid.setExternalInterface("sendADIDToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
            }
        });
        MainActivity.nativeAndroid.setExternalInterface("isServerAd_add", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Only the exact string "1" turns server mode off; any other non-empty value turns
                // it on, and null or empty leaves it unchanged.
                if (s != null && !s.equals("")) {
                    if (s.equals("1")) {
                        isServer = false;
                    } else {
                        isServer = true;
                    }
                }
            }
        });
    }

    //----------------------------------------------------------topon js----------start
    private void loadRewardAd() {
        // Guarded by rewardIsLoading so a delayed retry that fires after some other path already
        // loaded an ad does not preload again.
        if (rewardIsLoading) {
            preloadRewardedAd(newMainActivity);
        }
    }

    /**
     * Each refusal still sends InterAdDismiss, so the caller gets an end event on every path.
     * isShowInter blocks a second show until the show ends (onAdClose, onError or onAdShowFailed).
     */
    public void showInterAd(MainActivity mainActivity) {
        if (interAdID == null || interAdID.equals("")) {
            testLog("showInterstitialAd:interAdID is null");
            MainActivity.nativeAndroid.callExternalInterface("InterAdDismiss", "");
            return;
        }
        if (isLoadInter) {
            testLog("showInterstitialAd:isLoadInter");
            MainActivity.nativeAndroid.callExternalInterface("InterAdDismiss", "");
            return;
        }
        if (isShowInter) {
            testLog("showInterstitialAd:isShowInter");
            MainActivity.nativeAndroid.callExternalInterface("InterAdDismiss", "");
            return;
        }
        // Set before the SDK call so a second interAdStart arriving before any callback is
        // refused.
        isShowInter = true;
        testLog("showInterstitialAd:show");
        showInterstitialAd(newMainActivity, interAdID, new AdCallback() {
            @Override
            public void onError(String s, String s1, String adInfo, String s3) {
                testLog("showInterstitialAd onError 1111 s = [" + s + "], s1 = [" + s1 + "], s2 = [" + adInfo + "], s3 = [" + s3 + "]");
                // On a show error the interstitial is treated as a failed load: error flag and
                // count go up and slot 1 is queued for a delayed reload.
                MainActivity.nativeAndroid.callExternalInterface("InterAdDismiss", "");
                isLoadInter = false;
                isShowInter = false;
                interLoadIsError = true;
                interErrorCount++;
                interOrFullList.add(1);
                loadInterOrFull(true);
            }

            @Override
            public void onAdLoadSuccess(String msg, String s1) {
                testLog("showInterstitialAd onAdLoadSuccess 2222 s = [" + msg + "], s1 = [" + s1 + "]");
                // A load success seen through the show callback resets the same error state as the
                // preload callback and logs it the same way.
                isLoadInter = false;
                interLoadIsError = false;
                interErrorCount = 0;
                adShowlogForCq(interAdID, 0);
                MainActivity.nativeAndroid.callExternalInterface("InterAdLoadedSuccess", "");
            }

            @Override
            public void onAdShow(String s1, String s2, String s3) {
                testLog("showInterstitialAd onAdShow 3333 s = [" + s1 + "], s1 = [" + s2 + "], s2 = [" + s3 + "]");
            }

            @Override
            public void onAdShowFailed(String s1, String s2, String s3, String s4) {
                testLog("showInterstitialAd onAdShowFailed 4444 s = [" + s1 + "], s1 = [" + s2 + "], s2 = [" + s3 + "], s3 = [" + s4 + "]");
                // A show failure queues a reload with isFromInter true but leaves the error flag
                // as it was, so the reload is immediate unless an earlier load had failed.
                MainActivity.nativeAndroid.callExternalInterface("InterAdDismiss", "");
                isLoadInter = false;
                isShowInter = false;
                interOrFullList.add(1);
                loadInterOrFull(true);
            }

            @Override
            public void onAdClose(String msg, String s1, String adInfo) {
                testLog("showInterstitialAd onAdClose 5555 s = [" + msg + "], s1 = [" + s1 + "], s2 = [" + adInfo + "]");
                try {
                    // The completion payload is channel, placement and price separated by
                    // semicolons, e.g. "ks;p7;12.5" for firm 28; a JSON error skips it but the
                    // dismiss below still goes out.
                    JSONObject jsonObject = new JSONObject(adInfo);
                    int firm_id = jsonObject.getInt("network_firm_id");
                    String placementId = jsonObject.getString("network_placement_id");
                    String ecpm = jsonObject.getString("adsource_price");
                    String ad_channel_id = "";
                    if (firm_id == 15) {
                        ad_channel_id = "csj";
                    } else if (firm_id == 28) {
                        ad_channel_id = "ks";
                    } else if (firm_id == 8) {
                        ad_channel_id = "gdt";
                    } else {
                        ad_channel_id = Integer.toString(firm_id);
                    }
                    MainActivity.nativeAndroid.callExternalInterface("InterAdComplete", ad_channel_id + ";" + placementId + ";" + ecpm);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismiss is sent on every close, after the optional completion event, and both
                // flags are cleared before the reload is queued.
                MainActivity.nativeAndroid.callExternalInterface("InterAdDismiss", "");
                isShowInter = false;
                isLoadInter = false;
                interOrFullList.add(1);
                loadInterOrFull(true);
            }

            @Override
            public void onAdClicked(String s1, String s2, String s3) {
                testLog("showInterstitialAd onAdClicked 6666 s = [" + s1 + "], s1 = [" + s2 + "], s2 = [" + s3 + "]");
                // Clicks are forwarded to the game without changing any state.
                MainActivity.nativeAndroid.callExternalInterface("InterAdClick", "");

            }

            @Override
            public void onAdCompleted(String s1, String s2, String s3) {
                testLog("showInterstitialAd onAdCompleted 7777 s = [" + s1 + "], s1 = [" + s2 + "], s2 = [" + s3 + "]");
            }

            @Override
            public void onAdSkippedVideo(String s1, String s2) {
                testLog("showInterstitialAd onAdSkippedVideo 8888 s = [" + s1 + "], s1 = [" + s2 + "]");
            }
        });
    }

    public void showFullScreenAd(MainActivity mainActivity) {
        // An empty full-screen id returns without any event to the game, unlike the interstitial
        // path, which sends InterAdDismiss.
        if (fullScreenAdID == null || fullScreenAdID.equals("")) {
            return;
        }
        if (isFullLoading) {
            MainActivity.nativeAndroid.callExternalInterface("adLoading", "");
            return;
        }
        testLog("showFullScreenVideoAd:Not Loaded");
        // Each show error or show failure counts as a load failure, queues slot 2 and calls
        // loadInterOrFull with false, so the queue head is dropped first.
        showFullScreenVideoAd(newMainActivity, fullScreenAdID, new AdCallback() {
            @Override
            public void onError(String msg, String s1, String adInfo, String errMsg) {
                testLog("showFullScreenVideoAd onError 1111 s = [" + msg + "], s1 = [" + s1 + "], s2 = [" + adInfo + "], s3 = [" + errMsg + "]");
                isFullLoading = false;
                fullLoadIsError = true;
                fullLoadErrorTime = System.currentTimeMillis();
                fullErrorCount++;
                interOrFullList.add(2);
                loadInterOrFull(false);
            }

            @Override
            public void onAdLoadSuccess(String str, String str1) {
                testLog("showFullScreenVideoAd onAdLoadSuccess 2222 s = [" + str + "], s1 = [" + str1 + "]");
                isFullLoading = false;
                fullLoadIsError = false;
                fullErrorCount = 0;
                MainActivity.nativeAndroid.callExternalInterface("FullScreenAdLoadedSuccess", "");
            }

            @Override
            public void onAdShow(String msg, String s1, String adInfo) {
                testLog("showFullScreenVideoAd onAdShow 3333 s = [" + msg + "], s1 = [" + s1 + "], s2 = [" + adInfo + "]");
                // Once shown, a new load request is allowed even before the close arrives.
                isFullLoading = false;
            }

            @Override
            public void onAdShowFailed(String msg, String s1, String adInfo, String s3) {
                testLog("showFullScreenVideoAd onAdShowFailed 4444 s = [" + msg + "], s1 = [" + s1 + "], s2 = [" + adInfo + "], s3 = [" + s3 + "]");
                isFullLoading = false;
                fullLoadIsError = true;
                fullLoadErrorTime = System.currentTimeMillis();
                fullErrorCount++;
                interOrFullList.add(2);
                loadInterOrFull(false);
            }

            @Override
            public void onAdClose(String str, String str1, String adInfo) {
                testLog("showFullScreenVideoAd onAdClose 5555 s = [" + str + "], s1 = [" + str1 + "], s2 = [" + adInfo + "]");
                try {
                    JSONObject jsonObject = new JSONObject(adInfo);
                    int firm_id = jsonObject.getInt("network_firm_id");
                    String placementId = jsonObject.getString("network_placement_id");
                    String ad_string = AFApplication.getInstance().getAdString();
                    String ecpm = jsonObject.getString("adsource_price");
                    String ad_channel_id = "";
                    if (firm_id == 15) {
                        ad_channel_id = "csj";
                    } else if (firm_id == 28) {
                        ad_channel_id = "ks";
                    } else if (firm_id == 8) {
                        ad_channel_id = "gdt";
                    } else {
                        ad_channel_id = Integer.toString(firm_id);
                    }
                    // Close payload is channel, placement, ad string and price. Example: firm 8,
                    // placement "p3", ad string "abc" and price "9" give "gdt;p3;abc;9".
                    MainActivity.nativeAndroid.callExternalInterface("FullScreenClose", ad_channel_id + ";" + placementId + ";" + ad_string + ";" + ecpm);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isFullLoading = false;
                // The close updates the shared show time, so a showVideo or fullScreenAdShow
                // within 1000 ms after it is refused.
                newMainActivity.updateShowAdTime();
                // After a close the queue is not shortened, and the last entry, 2 here, triggers a
                // full-screen reload with no delay unless the error flag is still set.
                interOrFullList.add(2);
                loadInterOrFull(true);
            }

            @Override
            public void onAdClicked(String s1, String s2, String s3) {
                testLog("showFullScreenVideoAd onAdClicked 6666 s = [" + s1 + "], s1 = [" + s2 + "], s2 = [" + s3 + "]");
                MainActivity.nativeAndroid.callExternalInterface("FullScreenClick", "");
            }

            @Override
            public void onAdCompleted(String str, String s1, String s2) {
                testLog("showFullScreenVideoAd onAdCompleted 7777 s = [" + str + "], s1 = [" + s1 + "], s2 = [" + s2 + "]");
            }

            @Override
            public void onAdSkippedVideo(String str, String str1) {
                testLog("showFullScreenVideoAd onAdSkippedVideo 8888 s = [" + str + "], s1 = [" + str1 + "]");
            }
        });
    }

    /**
     * isBannerLoading stops overlapping banner requests. The preload has no callback, so it is
     * cleared once the preload is requested; otherwise the showBanner callbacks clear it.
     */
    private void loadBannerAd() {
        // An empty id means no banner placement was configured, so no preload is requested.
        if (bannerAdID.equals("")) {
            return;
        }
        if (isBannerLoading) {
            return;
        }
        isBannerLoading = true;
        preloadBannerAd(newMainActivity);
        isBannerLoading = false;
    }

    public void showBannerAd(MainActivity mainActivity, String str) {
        // With a semicolon the second field becomes the type, e.g. "a;top" gives "top"; without
        // one the whole string is used; null or empty keeps the previous type.
        if (str != null && !str.equals("")) {
            String[] objects = str.split(";");
            if (objects.length > 1) {
                bannerType = objects[1];
            } else {
                bannerType = str;
            }
        }
        if (bannerAdID == null || bannerAdID.equals("")) {
            return;
        }
        // isBannerLoading is cleared as soon as loadBannerAd has requested the preload and by the
        // showBanner callbacks below; while it is set, a show request does nothing and sends no
        // event.
        if (isBannerLoading) {
            testLog("bannerAd is loading");
            return;
        }
        isBannerShow = true;
        // Banner and information-flow are not shown together: showing the banner first hides the
        // information-flow container.
        hideExpressAd();
        testLog("bannerAd:newShow");
        // Only request a new banner when no view is attached; otherwise reveal the one already in
        // the container.
        if (isBannerRemove) {
            showBanner(newMainActivity, bannerAdID, new AdCallback() {

                @Override
                public void onError(String msg, String s1, String adInfo, String errMsg) {
                    testLog("showBanner onError 1111 s = [" + msg + "], s1 = [" + s1 + "], s2 = [" + adInfo + "], s3 = [" + errMsg + "]");
                    // An error detaches the banner, stamps the time, queues slot 2 and calls
                    // loadBannerOrExpress with false, which drops the head and waits 3000 ms
                    // before loading the new head.
                    isBannerLoading = false;
                    isBannerRemove = true;
                    loadBannerTime();
                    bannerOrExpressList.add(2);
                    loadBannerOrExpress(false);
                }

                @Override
                public void onAdLoadSuccess(String msg, String s1) {
                    testLog("showBanner onAdLoadSuccess 2222 s = [" + msg + "], s1 = [" + s1 + "]");
                    isBannerLoading = false;
                    MainActivity.nativeAndroid.callExternalInterface("BannerAdLoadedSuccess", "");
                    // The stamp starts the 20 second window that hideBannerAd uses to choose
                    // between hide and close.
                    loadBannerTime();
                }

                @Override
                public void onAdShow(String msg, String s1, String adInfo) {
                    testLog("showBanner onAdShow 3333 s = [" + msg + "], s1 = [" + s1 + "], s2 = [" + adInfo + "]");
                    try {
                        JSONObject jsonObject = new JSONObject(adInfo);
                        int firm_id = jsonObject.getInt("network_firm_id");
                        String placementId = jsonObject.getString("network_placement_id");
                        String ecpm = jsonObject.getString("adsource_price");//adsource_price
                        String ad_channel_id = "";
                        if (firm_id == 15) {
                            ad_channel_id = "csj";
                        } else if (firm_id == 28) {
                            ad_channel_id = "ks";
                        } else if (firm_id == 8) {
                            ad_channel_id = "gdt";
                        } else {
                            ad_channel_id = Integer.toString(firm_id);
                        }
                        // Show payload is channel, placement, price and bannerType. Example: firm
                        // 15, placement "b1", price "3" and type "top" give "csj;b1;3;top".
                        MainActivity.nativeAndroid.callExternalInterface("bannerAdShow", ad_channel_id + ";" + placementId + ";" + ecpm + ";" + bannerType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A hide request that arrived while the banner was loading wins: the view
                    // stays gone even though the ad just rendered.
                    if (isBannerShow) {
                        newMainActivity.getmBannerContainer().setVisibility(View.VISIBLE);
                    } else {
                        newMainActivity.getmBannerContainer().setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdShowFailed(String msg, String s1, String adInfo, String errMsg) {
                    testLog("showBanner onAdShowFailed 4444 s = [" + msg + "], s1 = [" + s1 + "], s2 = [" + adInfo + "], s3 = [" + errMsg + "]");
                    isBannerLoading = false;
                    isBannerRemove = true;
                    loadBannerTime();
                    bannerOrExpressList.add(2);
                    loadBannerOrExpress(false);
                }

                @Override
                public void onAdClose(String msg, String s1, String adInfo) {
                    testLog("showBanner onAdClose 5555 s = [" + msg + "], s1 = [" + s1 + "], s2 = [" + adInfo + "]");
                    // A close from the ad itself goes through the same path as the game's
                    // long-hide close, so it may queue a reload.
                    closeBannerAd(newMainActivity);
                }

                @Override
                public void onAdClicked(String msg, String s1, String adInfo) {
                    testLog("showBanner onAdClicked 6666 s = [" + msg + "], s1 = [" + s1 + "], s2 = [" + adInfo + "]");
                    MainActivity.nativeAndroid.callExternalInterface("bannerAdClick", "");
                }

                @Override
                public void onAdCompleted(String msg, String s1, String adInfo) {
                    testLog("showBanner onAdCompleted 7777 s = [" + msg + "], s1 = [" + s1 + "], s2 = [" + adInfo + "]");
                }

                @Override
                public void onAdSkippedVideo(String msg, String s1) {
                    testLog("showBanner onAdSkippedVideo 8888 s = [" + msg + "], s1 = [" + s1 + "]");
                }
            });
        } else {
            // Reveals the existing banner without a new request or any event to the game.
            newMainActivity.getmBannerContainer().setVisibility(View.VISIBLE);
        }
    }

    public void hideBannerAd(MainActivity mainActivity) {
        testLog("hideBannerAd");
        isBannerShow = false;
        // The null check only guards the visibility change; isBannerShow is already cleared, so a
        // banner that renders later still stays hidden.
        if (newMainActivity.getmBannerContainer() == null) {
            return;
        }
        newMainActivity.getmBannerContainer().setVisibility(View.GONE);
    }

    public void closeBannerAd(MainActivity mainActivity) {
        testLog("closeBannerAd");
        isBannerShow = false;
        // The container is emptied and marked removed before the reload checks, so the next
        // showBannerAd always requests a fresh banner.
        newMainActivity.getmBannerContainer().setVisibility(View.GONE);
        newMainActivity.getmBannerContainer().removeAllViews();
        isBannerRemove = true;
        // No reload is queued while a banner load is pending or during the activity's first load,
        // and only once overall because of isBannerClose.
        if (isBannerLoading || newMainActivity.getIsFirstLoad()) {
            return;
        }
        if (isBannerClose) {
            return;
        }
        isBannerClose = true;
        bannerOrExpressList.add(2);
        loadBannerOrExpress(true);
    }

    private void loadExpressTime() {
        // Sets the reference time for the expressAdHide 20 second rule.
        expressTimeShow = System.currentTimeMillis();
    }

    private void loadExpressAd() {
        // Set here and cleared only by the showInformationFlowAd callbacks, because the preload
        // itself reports nothing back.
        if (isLoadExpress) {
            return;
        }
        isLoadExpress = true;
        preloadInformationFlowAd(newMainActivity);
    }

    public void showExpressAd(String s) {
        // Unlike showBannerAd, the whole argument is stored as the type with no semicolon split.
        if (s != null && !s.equals("")) {
            expressType = s;
        }
        if (expressAdID == null || expressAdID.equals("")) {
            return;
        }
        // A missing container returns before isShowExpress is set, so the stored flag keeps its
        // previous value.
        if (newMainActivity.getmExpressContainer() == null) {
            testLog("showInformationFlowAd:anyThinkNativeAdView is null");
            return;
        }
        isShowExpress = true;
        testLog("showInformationFlowAd:new");
        // Same attach rule as the banner: request only when no view is in the container, otherwise
        // reveal it.
        if (isExpressRemove) {
            showInformationFlowAd(newMainActivity, expressAdID, new AdCallback() {

                @Override
                public void onError(String msg, String s1, String s2, String s3) {
                    testLog("showInformationFlowAd onError 1111 s = [" + msg + "], s1 = [" + s1 + "], s2 = [" + s2 + "], s3 = [" + s3 + "]");
                    // An error detaches the view, marks the load failed, stamps the time and
                    // queues slot 3 through the 3000 ms error path.
                    isLoadExpress = false;
                    isExpressRemove = true;
                    isLoadExpressError = true;
                    loadExpressTime();
                    bannerOrExpressList.add(3);
                    loadBannerOrExpress(false);
                }

                @Override
                public void onAdLoadSuccess(String msg, String s1) {
                    testLog("showInformationFlowAd onAdLoadSuccess 2222 s = [" + msg + "], s1 = [" + s1 + "]");
                    isLoadExpress = false;
                    isLoadExpressError = false;
                    // A successful load re-allows one close-triggered reload and clears the error
                    // flag, so the next reload of slot 3 is immediate.
                    isExpressClose = false;
                    MainActivity.nativeAndroid.callExternalInterface("ExpressAdLoadedSuccess", "");
                    loadExpressTime();
                }

                @Override
                public void onAdShow(String msg, String s1, String adInfo) {
                    testLog("showInformationFlowAd onAdShow 3333 s = [" + msg + "], s1 = [" + s1 + "], s2 = [" + adInfo + "]");
                    try {
                        JSONObject jsonObject = new JSONObject(adInfo);
                        int firm_id = jsonObject.getInt("network_firm_id");
                        String placementId = jsonObject.getString("network_placement_id");
                        String ecpm = jsonObject.getString("adsource_price");//adsource_price
                        String ad_channel_id = "";
                        if (firm_id == 15) {
                            ad_channel_id = "csj";
                        } else if (firm_id == 28) {
                            ad_channel_id = "ks";
                        } else if (firm_id == 8) {
                            ad_channel_id = "gdt";
                        } else {
                            ad_channel_id = Integer.toString(firm_id);
                        }
                        // Same payload shape as bannerAdShow, with expressType as the fourth
                        // field.
                        MainActivity.nativeAndroid.callExternalInterface("expressAdShow", ad_channel_id + ";" + placementId + ";" + ecpm + ";" + expressType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // As with the banner, a hide that came in during loading keeps the rendered
                    // view gone.
                    if (isShowExpress) {
                        newMainActivity.getmExpressContainer().setVisibility(View.VISIBLE);
                    } else {
                        newMainActivity.getmExpressContainer().setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdShowFailed(String s, String s1, String s2, String s3) {
                    testLog("showInformationFlowAd onAdShowFailed 4444 s = " + s + ";s1 = " + s1 + ";s2 = " + s2 + ";s3 = " + s3);
                    // A show failure is handled as a close: the view is removed and, if
                    // isExpressClose allows, slot 3 is queued with no delay; because
                    // isLoadExpressError is set, loadBannerOrExpress still posts that load through
                    // the handler rather than calling it directly.
                    isLoadExpress = false;
                    isExpressRemove = true;
                    isLoadExpressError = true;
                    closeExpressAd(newMainActivity);
                }

                @Override
                public void onAdClose(String msg, String s1, String adInfo) {
                    testLog("showInformationFlowAd onAdClose 5555 s = [" + msg + "], s1 = [" + s1 + "], s2 = [" + adInfo + "]");
                    // Both flags are cleared before closing so closeExpressAd's isLoadExpress
                    // check does not block the reload.
                    isLoadExpress = false;
                    isLoadExpressError = false;
                    closeExpressAd(newMainActivity);
                }

                @Override
                public void onAdClicked(String msg, String s1, String adInfo) {
                    testLog("showInformationFlowAd onAdClicked 6666 s = [" + msg + "], s1 = [" + s1 + "], s2 = [" + adInfo + "]");
                    MainActivity.nativeAndroid.callExternalInterface("expressClicked", "");
                }

                @Override
                public void onAdCompleted(String msg, String s1, String adInfo) {
                    testLog("showInformationFlowAd onAdCompleted 7777 s = [" + msg + "], s1 = [" + s1 + "], s2 = [" + adInfo + "]");
                }

                @Override
                public void onAdSkippedVideo(String msg, String s1) {
                    testLog("showInformationFlowAd onAdSkippedVideo 8888 s = [" + msg + "], s1 = [" + s1 + "]");
                }
            });
        } else {
            // Reveals the existing view without a new request or any event to the game.
            newMainActivity.getmExpressContainer().setVisibility(View.VISIBLE);
        }
    }

    public void hideExpressAd() {
        testLog("hideExpressAd");
        isShowExpress = false;
        // Unlike hideBannerAd this does not check the container for null before using it.
        newMainActivity.getmExpressContainer().setVisibility(View.GONE);
    }

    public void closeExpressAd(MainActivity mainActivity) {
        isShowExpress = false;
        testLog("closeExpressAd");
        // The container is emptied and marked removed first, so the next showExpressAd always
        // requests a fresh ad even when no reload is queued.
        newMainActivity.getmExpressContainer().setVisibility(View.GONE);
        newMainActivity.getmExpressContainer().removeAllViews();
        isExpressRemove = true;
        // No reload while a load is pending, and only one per loaded ad because onAdLoadSuccess is
        // what clears isExpressClose.
        if (isLoadExpress) {
            return;
        }
        if (isExpressClose) {
            return;
        }
        isExpressClose = true;
        bannerOrExpressList.add(3);
        loadBannerOrExpress(true);

    }

    private void loadInterAd() {
        // Prevents stacked interstitial requests; the flag stays set until a preload or show
        // callback clears it.
        if (isLoadInter) {
            return;
        }
        isLoadInter = true;
        preloadInterstitialAd(newMainActivity);

    }

    private void loadFullScreenAd() {
        // Same guard for full-screen, cleared by the full-screen callbacks.
        if (isFullLoading) {
            return;
        }
        isFullLoading = true;
        preloadFullScreenVideoAd(newMainActivity);
    }

    /**
     * Shared reload scheduler for interstitial (slot 1) and full-screen (slot 2) ads. Callers
     * append a slot to interOrFullList before calling. A call with isFromInter false drops the
     * head first. A call with true leaves the list as it is. Either way, the entry the caller just
     * appended picks which kind is reloaded. Example: with [1, 2], a full-screen error appends 2 to
     * give [1, 2, 2], the false call drops the head to leave [2, 2], and a full-screen load is
     * scheduled.
     */
    private void loadInterOrFull(boolean isFromInter) {
        testLog("loadInterOrFullForError:begin");
        if (!isFromInter && (interOrFullList != null && interOrFullList.size() > 0)) {
            interOrFullList.remove(0);
        }
        if (interOrFullList == null || interOrFullList.size() <= 0) {
            return;
        }
        testLog("loadInterOrFullForError:interOrFullList=" + interOrFullList);
        int lastSlot = interOrFullList.get(interOrFullList.size() - 1);
        // Only the values 1 and 2 are queued, so anything above 1 means full-screen.
        if (lastSlot > 1) {
            testLog("showFullScreenAd:fullLoadIsError=" + fullLoadIsError);
            //全屏
            if (fullLoadIsError) {
                // Delay grows with fullErrorCount: counts 1 to 5 wait 2000 ms and 6 or more wait
                // 5000 ms. A full-screen load success resets the count and error flag, which
                // brings back the direct call below.
                long loadTime = 5000;
                if (fullErrorCount <= 5) {
                    loadTime = 2000;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFullScreenAd();
                    }
                }, loadTime);
            } else {
                // With no recorded error the reload starts at once; loadFullScreenAd still skips
                // it if a load is already running.
                loadFullScreenAd();
            }
        } else {
            testLog("loadInterOrFull:Not Loaded; interLoadIsError=" + interLoadIsError);
            //插屏
            if (interLoadIsError) {
                // Same 2000/5000 ms split as the full-screen branch, keyed on interErrorCount. A
                // successful interstitial load resets that count to 0, which brings back the short
                // delay.
                long loadTime = 5000;
                if (interErrorCount <= 5) {
                    loadTime = 2000;
                }
                testLog("loadInterAd:loadTime=" + loadTime);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInterAd();
                    }
                }, loadTime);
            } else {
                testLog("loadInterOrFull:checkAdStatus");
                testLog("loadInterOrFull:checkAdStatus is null");
                // With no recorded error the interstitial reload starts at once, subject to
                // loadInterAd's own isLoadInter guard.
                loadInterAd();
            }
        }
    }

    /**
     * Delay in milliseconds for error-triggered banner and information-flow reloads;
     * close-triggered ones use 0.
     */
    private final long BANNEREXPRESS_ERROR_TIME = 3000;

    /**
     * @param isFromClose true 由关闭触发，立即加载队首广告；false 先移除队首，再延迟加载下一个
     */
    private void loadBannerOrExpress(final boolean isFromClose) {
        testLog("loadBannerOrExpress:begin");
        if (!isFromClose && (bannerOrExpressList != null && bannerOrExpressList.size() > 0)) {
            bannerOrExpressList.remove(0);
        }
        if (bannerOrExpressList == null || bannerOrExpressList.size() <= 0) {
            return;
        }
        testLog("loadBannerOrExpress:bannerOrExpressList=" + bannerOrExpressList);
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, as must the other methods here that post delayed runs.
        Handler handler = new Handler();
        long delayTime = BANNEREXPRESS_ERROR_TIME;
        if (isFromClose) {
            delayTime = 0;
        }
        // Example: with [2, 3] a banner error appends 2 to give [2, 3, 2], the false call drops
        // the head to leave [3, 2], and an information-flow load is scheduled 3000 ms later.
        switch (bannerOrExpressList.get(0)) {
            case 1:
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, delayTime);
                break;
            case 2:
                //banner
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Banner reloads are always posted through the handler, even when
                        // delayTime is 0 after a close.
                        loadBannerAd();
                    }
                }, delayTime);
                break;
            case 3:
                //信息流
                if (isLoadExpressError) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadExpressAd();
                        }
                    }, delayTime);
                } else {
                    loadExpressAd();
                }
                break;
            default:
                break;
        }
    }

    private void loadBannerTime() {
        // Starts the 20 second window hideBannerAd measures.
        bannerTimeShow = System.currentTimeMillis();
    }

    private void loadRewardForError() {
        Handler handler = new Handler();
        // Example: the first five errors wait 2000 ms each; the sixth and every later one wait
        // 5000 ms, since nothing in this class resets rewardErrorCount.
        long delayTime = 2000;
        if (rewardErrorCount > 5) {
            delayTime = 5000;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRewardAd();
            }
        }, delayTime);
    }

//----------------------------------------------------------topon js-----

    public int dip2px(float dpValue) {
        // Rounds half up by adding 0.5 before truncating. Example: 10 dp at density 2.75 is 27.5,
        // plus 0.5 is 28.0, so 28 px; at density 1.5 it is 15.5, truncated to 15 px.
        final float scale = newMainActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Discards its argument, so the log messages built throughout this class produce no output.
     */
    private void testLog(String value) {
    }

    private void adShowlogForCq(String adID, int type) {
        // Forwards only when the application reports a CQ pack; otherwise the call does nothing.
        if (AFApplication.getInstance().isCQPack()) {
            MainActivity.getInstance().adShowlogForCq(adID, type);
        }
    }
}
