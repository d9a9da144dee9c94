/*
 * Connects the Egret game to the WeChat open SDK for login, link sharing and passing user info
 * back to the game. regToWX fills a static IWXAPI that all instances share, and every send goes
 * through it, so it must run before login or sharing. initWxForEgret takes MainActivity and
 * registers the wxShare and wxPYQ handlers; each one sets the isWXPYQ flag that shareWX then reads
 * to choose between a chat and Moments. setWXid turns a user-info JSON into a |*|-joined string
 * for the game's setWXCode interface.
 */
package cn.pelnolia.hxqw;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class wxCollection {
    private MainActivity mActivity;
    /**
     * Written by each share handler just before it calls shareWX and read there: true sends to the
     * timeline, false to a chat session.
     */
    private boolean isWXPYQ = false;

    /**
     * Static, so one registration serves every instance; null until regToWX runs.
     */
    private static IWXAPI iwxapi;
    private final String TAG = "wxCollection";
    public void initWxForEgret()
    {
        mActivity = MainActivity.getInstance();
        // The message must be "url;title": "u;t" shares url u titled t, extra pieces are ignored,
        // and a lone "u" only logs an error, so neither part may contain ';'.
        MainActivity.nativeAndroid.setExternalInterface("wxShare", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                isWXPYQ = false;
                if (message != null && !message.equals("")) {
                    String[] arrMessage = message.split(";");
                    if (arrMessage.length >= 2) {
                        shareWX(arrMessage[0], arrMessage[1]);
                    } else {
                        Log.e(TAG, "Share Content error");
                    }
                } else {
                    Log.e(TAG, "Share Content is null");
                }
            }
        });
        // Same parsing as wxShare; only the flag differs, so the link goes to Moments.
        MainActivity.nativeAndroid.setExternalInterface("wxPYQ", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                isWXPYQ = true;
                if (message != null && !message.equals("")) {
                    String[] arrMessage = message.split(";");
                    if (arrMessage.length >= 2) {
                        shareWX(arrMessage[0], arrMessage[1]);
                    } else {
                        Log.e(TAG, "Share Content error");
                    }
                } else {
                    Log.e(TAG, "Share Content is null");
                }
            }
        });
    }

    /**
     * Creates the API and registers the app ID with WeChat; this must run before loginForWX or any
     * share.
     */
    public void regToWX(Context context, String wxAppid)
    {
        iwxapi = WXAPIFactory.createWXAPI(context,wxAppid,true);
        //注册App
        iwxapi.registerApp(wxAppid);
    }

    /**
     * The auth result comes back asynchronously through the WeChat SDK, not as a return value;
     * without registration or an installed client, a toast is shown instead.
     */
    public void loginForWX( Context context) {
        if (iwxapi != null && iwxapi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            iwxapi.sendReq(req);
        } else {
            Toast.makeText(context, "您未安裝微信客戶端或未登录微信", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Uses iwxapi without a check, so regToWX must have run first.
     */
    private void shareWX(String shareUrl,String wxFriends ) {
        Log.i(TAG,"shareWX");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = wxFriends;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isWXPYQ ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        iwxapi.sendReq(req);
    }

    /**
     * Must run after initWxForEgret, which sets mActivity. Every listed key but unionid (absent for
     * an account without that binding) must exist, even those whose values are discarded; a
     * missing one ends parsing and sends an empty string. A null obj sends nothing.
     */
    public void setWXid(JSONObject obj,Context context) {

        if (obj != null) {

            String sendValue = "";
            String openid = "";
            String nickname = "";
            String sex = "";
            String headurl = "";
            String unionid = "";
            try {
                // All required keys are read before any setter runs, so a missing key leaves
                // MainActivity unchanged.
                openid = obj.getString("openid");
                nickname = obj.getString("nickname");
                sex = obj.getString("sex");
                obj.getString("province");
                obj.getString("city");
                obj.getString("country");
                headurl = obj.getString("headimgurl");
                obj.getString("privilege");
                unionid = obj.optString("unionid");
                mActivity.setOpenId(openid,true);
                mActivity.setNickname(nickname);
                // sex must be numeric text; a non-numeric value throws NumberFormatException,
                // which the JSONException handler below does not catch.
                if(sex != null) {
                    if (!sex.equals(""))
                        mActivity.setSex(Integer.parseInt(sex));
                }
                // The result always has five fields joined by |*|, with empty ones kept: for
                // openid o1, empty nickname, headimgurl h, sex 1 and no unionid it is
                // "o1|*||*|h|*|1|*|".
                sendValue = openid;
                if(!nickname.equals("")) {
                    sendValue += "|*|" + nickname;
                }else
                    sendValue += "|*|";
                if(!headurl.equals("")) {
                    sendValue += "|*|" + headurl;
                }else
                    sendValue += "|*|";
                if(!sex.equals("")) {
                    sendValue += "|*|" + sex;
                }else
                    sendValue += "|*|";
                if(!unionid.equals("")) {
                    sendValue += "|*|" + unionid;
                }else
                    sendValue += "|*|";

            } catch (JSONException e) {
                e.getStackTrace();
                Log.i("MainActivity", "onResponse:error=" + e.getMessage());
            }
            MainActivity.nativeAndroid.callExternalInterface("setWXCode", sendValue);
        }
    }

    /**
     * "webpage" becomes "webpage" followed by the current milliseconds, and a null type gives the
     * digits alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Gives other classes the shared instance, which is null before regToWX.
     */
    public static IWXAPI getNewIwxapi()
    {
        return iwxapi;
    }

}
