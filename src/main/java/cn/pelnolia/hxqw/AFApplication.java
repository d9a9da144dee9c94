/*
 * Application entry that, at process start, reads the game's channel settings from the bundled
 * serverList.json asset and decides which analytics and ad SDKs to start. onCreate stores the
 * singleton first, then parses channel_identify and umengAppKey, and branches on the pack checks:
 * a CJ pack stops with no SDK work, and a CQ pack creates MiniGameSDKcq and may take its channel
 * from ChannelUtil. sendEvent later sends one event to AppsFlyer, TalkingData, and either Umeng or
 * the CQ SDK. Other code reaches initUM, isKsUp and getAdString through getInstance(), and each
 * config check re-reads the asset instead of caching it.
 */
package cn.pelnolia.hxqw;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.anythink.core.api.ATSDK;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.lanrenia.minigame.utils.ChannelUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AFApplication extends MultiDexApplication {


    /**
     * Set first thing in onCreate and null before that, so getInstance() callers must run after
     * the Application is created.
     */
    private static AFApplication instance;
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    private static final String CQ_AF_DEV_KEY = "YOUR_CQ_APPSFLYER_DEV_KEY";
    private static final String wdysPackageName = "com.baoweidafuweng.cn";
    private static final String pelnoliaPackageName = "cn.pelnolia.hxqw";
    private static final String dfwPackageName = "com.chuanqu.gameyxcb";
    private static final String dfwPackageName2 = "com.chuanqu.gameyxcb";
    private static final String dfwPackageName3 = "com.chuanqu.gameyxcb";
    public static final String dfwCpsKey = "YOUR_DFW_CPS_KEY";
    /**
     * Starts as the config's channel_identify and may be replaced in onCreate by the ChannelUtil
     * channel; Umeng and TalkingData receive it as their channel.
     */
    public String channelID = "";
    public String umengAppKey = "";
    private String devKey = "";

    public MiniGameSDKcq mMiniGameSDKcq = null;

    public static AFApplication getInstance() {
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before anything else because the branches below already call getInstance().
        instance = this;

        NativeContext.setAppContext(this);

        //指定渠道
        String  strJsonParas = getFromAssets("game/resource/globleconfig/serverList.json");
        // If channel_identify is missing, both fields stay empty; if only umengAppKey is missing,
        // channelID is kept and umengAppKey stays empty, which later makes initUM skip Umeng.
        try {
            JSONObject jsonObject = new JSONObject(strJsonParas);
            channelID = jsonObject.get("channel_identify").toString();
            umengAppKey = jsonObject.get("umengAppKey").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A CJ pack leaves onCreate here, before any SDK is created, so mMiniGameSDKcq stays null
        // for it.
        if(isCJPack())
        {
            return;
        }
        if (getInstance().isCQPack()) {
            mMiniGameSDKcq = new MiniGameSDKcq();
            mMiniGameSDKcq.initApplication(this);

            if (isCQPack()) {
                // A packaged channel overrides the config's channel_identify unless it is null,
                // empty or the literal "default".
                String channel = ChannelUtil.getChannel(this);
                if (channel != null && !channel.equals("") && !channel.equals("default")) {
                    channelID = channel;
                }
            }
            return;
        }
        getInstance().isWDQSPack();

        initAf();

        ATSDK.setNetworkLogDebug(false);
        ATSDK.setChannel(channelID);
        ATSDK.integrationChecking(getApplicationContext());
        ATSDK.init(this,"YOUR_TOPON_APP_ID","YOUR_TOPON_APP_KEY");
    }


    /**
     * Index 0 is the event name and the rest are read as key/value pairs: for
     * ["buy","item","gem","x"] the map is {item=gem} and the unpaired "x" is dropped. An empty
     * array throws ArrayIndexOutOfBoundsException at the first read.
     */
    public void sendEvent(String[] arrEventNames){
        String strEventName = arrEventNames[0];
        Map<String, Object> eventValue = new HashMap<>();
        for(int i=1;i<arrEventNames.length;){
            if(i+1 >= arrEventNames.length)
            {
                break;
            }
            eventValue.put(arrEventNames[i], arrEventNames[i+1]);
            i = i + 2;
        }

        // AppsFlyer receives every event, even when the map is empty.
        AppsFlyerLib.getInstance().trackEvent(this, strEventName, eventValue);

        if(getInstance().isCQPack()) {
            TalkingDataGA.onEvent(strEventName, eventValue);
        }

        // Any extra element sends the map through onEventObject, even for a length-2 array whose
        // map ends up empty; a bare name goes to the CQ SDK when it exists and otherwise to plain
        // MobclickAgent.onEvent.
        if(arrEventNames.length>1) {
            MobclickAgent.onEventObject(this, strEventName, eventValue);
        }else {
            if(getInstance().isCQPack() && getInstance().getmMiniGameSDKcq()!=null) {
                getInstance().getmMiniGameSDKcq().onUmengEvent(strEventName);
            }
            else {
                MobclickAgent.onEvent(this, strEventName);
            }
        }
    }

    /**
     * Skips Umeng for CQ packs and when umengAppKey is empty, and relies on onCreate having filled
     * umengAppKey and channelID first.
     */
    public void initUM(){

        if (isCQPack()) {

        }else {
            if(!umengAppKey.equals("")) {
                UMConfigure.init(this, umengAppKey, channelID, UMConfigure.DEVICE_TYPE_PHONE, null);
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
                UMConfigure.setProcessEvent(true);
            }
        }
    }

    /**
     * Registers the device ID as an anonymous TalkingData account, so events are tied to the
     * device rather than a signed-in user.
     */
    private void initTalkingData() {
        TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", channelID );
        TDGAAccount.setAccount(TalkingDataGA.getDeviceId(this)).setAccountType(TDGAAccount.AccountType.ANONYMOUS);
    }

    private void initAf() {
        if (!isFyPack() && !isWDQSPack()) {

            // The listener only logs attribution results; nothing is stored or forwarded.
            AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

                @Override
                public void onConversionDataSuccess(Map<String, Object> conversionData) {
                    for (String attrName : conversionData.keySet())
                        Log.i("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }

                @Override
                public void onConversionDataFail(String errorMessage) {
                    //Error while calling conversion listener.
                    Log.i("LOG_TAG", "error getting conversion data: " + errorMessage);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> attributionData) {
                    for (String attrName : attributionData.keySet())
                        Log.i("LOG_TAG", "attribute: " + attrName + " = " + attributionData.get(attrName));
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                    //Error while calling app open attribution callback.
                    Log.i("LOG_TAG", "error onAttributionFailure : " + errorMessage);
                }
            };

            // init must come before startTracking, which begins sending with the listener
            // attached.
            AppsFlyerLib.getInstance().init(devKey, conversionDataListener,
                    getApplicationContext());
            AppsFlyerLib.getInstance().startTracking(this);
        }

    }


    /**
     * Joins lines with no separator, so line breaks are lost, which JSON parsing tolerates. Any
     * failure, such as a missing asset, is printed and yields an empty string.
     */
    public String getFromAssets(String fileName){
        String result = "";
        try {
            InputStreamReader isr = new InputStreamReader(this.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(isr);
            StringBuffer sb = new StringBuffer();
            String line = null;
            while ((line = bufReader.readLine()) != null) {
                sb.append(line);
            }
            bufReader.close();
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Re-reads the config on each call. Empty content or a missing channel_identify gives false;
     * otherwise the result is true when channel_identify is "dnjwfcj" or channel_type is
     * "chunjin". A missing channel_type after a present channel_identify leaves the type empty, so
     * only the name decides.
     */
    public boolean isCJPack() {
        //指定渠道
        String strJsonParas = getFromAssets("game/resource/globleconfig/serverList.json");

        String strChannelName = "";
        String strChannelType = "";
        if(!strJsonParas.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(strJsonParas);
                strChannelName = jsonObject.get("channel_identify").toString();
                strChannelType = jsonObject.get("channel_type").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (strChannelName.equals("")) {
                return false;
            }
        }
        if (strChannelName.equals("dnjwfcj")) {
            return true;
        }

        if (strChannelType.equals("chunjin")) {
            return true;
        }
        return false;
    }

    public boolean isCQPack() {
        // isCQPack1, isCQPack2 and isCQPack3 each return true, so this returns true as written.
        return isCQPack1() || isCQPack2() || isCQPack3();
    }

    public boolean isCQPack1()
    {
        return true;
    }
    public boolean isCQPack2()
    {
        return true;
    }
    public boolean isCQPack3() {
        return true;
    }

    public boolean isFyPack() {
        return false;
    }

    public boolean isWDQSPack() {
        return false;
    }

    /**
     * True only when adDataReport is the string "1"; an empty or unreadable config, or a missing
     * key, gives false.
     */
    public boolean isKsUp() {
        String strJsonParas = getFromAssets("game/resource/globleconfig/serverList.json");

        String strAdDataReport = "";
        if(!strJsonParas.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(strJsonParas);
                strAdDataReport = jsonObject.get("adDataReport").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (strAdDataReport.equals("")) {
                return false;
            }
        }
        if (strAdDataReport.equals("1")) {
            return true;
        }
        return false;
    }

    public String getChannelID() {
        return channelID;
    }

    /**
     * Returns an empty string and logs the message if the native call throws an Exception.
     */
    public String getAdString() {
        String str = "";
        try {
            str = Adelegate.getStringFromJni();
        } catch (Exception e) {
            Log.i("Exception", e.getMessage());
            e.getStackTrace();
        }
        return str;
    }

    public MiniGameSDKcq getmMiniGameSDKcq() {
        return mMiniGameSDKcq;
    }
}
