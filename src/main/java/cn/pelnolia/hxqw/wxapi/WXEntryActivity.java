/*
 * Every intent, whether it starts the activity or arrives later, goes through handle. When
 * isCQPack is true and getmMiniGameSDKcq is set, that SDK sees the intent first. Then the IWXAPI
 * from MainActivity dispatches it to onReq or onResp. A granted login triggers two chained web
 * calls on a worker thread, after which the UI thread passes the result on and finishes.
 */
package cn.pelnolia.hxqw.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.pelnolia.hxqw.AFApplication;
import cn.pelnolia.hxqw.MainActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * WeChat's answers (login, share) arrive here, at the SDK's fixed entry point. A granted login's
 * code is exchanged through WeChat's web API for the user's info, which goes to the game through
 * MainActivity.setWXid. Shows nothing and finishes itself in every case.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    /** Base address of WeChat's web API. */
    public static String apiBase = "https://api.weixin.qq.com/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at this newer intent, because a reused activity
        // receives it without a new onCreate.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (AFApplication.getInstance().isCQPack() && AFApplication.getInstance().getmMiniGameSDKcq() != null) {
            AFApplication.getInstance().getmMiniGameSDKcq().registerWxEntry(intent, this);
        }
        IWXAPI api = MainActivity.getIwxapi();
        // handleIntent returns false for an intent that did not come from WeChat; if no API exists
        // yet, the same branch finishes the activity.
        if (api == null || !api.handleIntent(intent, this)) {
            Log.e(TAG, "not an answer from WeChat");
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (AFApplication.getInstance().isCQPack() && AFApplication.getInstance().getmMiniGameSDKcq() != null) {
            AFApplication.getInstance().getmMiniGameSDKcq().wxResponse(resp);
        }
        // Only a successful login goes on to the exchange; cancelled or denied logins and share
        // results are logged and finish.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            getUserInfo(((SendAuth.Resp) resp).code);
        } else {
            Log.i(TAG, "onResp type=" + resp.getType() + " errCode=" + resp.errCode + " " + resp.errStr);
            finish();
        }
    }

    /** Exchanges the login code for the user's info off the main thread, then hands it to the game. */
    private void getUserInfo(final String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject userInfo = null;
                try {
                    // The first call turns the one-time code into an access_token and an openid,
                    // and the second uses both to fetch userinfo; if either throws, including on
                    // an errcode reply, userInfo stays null.
                    JSONObject token = get("sns/oauth2/access_token?appid=" + encode(MainActivity.APP_ID)
                            + "&secret=" + encode(MainActivity.APP_SECRET) + "&code=" + encode(code)
                            + "&grant_type=authorization_code");
                    userInfo = get("sns/userinfo?access_token=" + encode(token.getString("access_token"))
                            + "&openid=" + encode(token.getString("openid")));
                } catch (Exception e) {
                    Log.e(TAG, "WeChat login exchange failed: " + e);
                }
                final JSONObject info = userInfo;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a failed exchange the game is told nothing, but the activity still
                        // finishes.
                        if (info != null) {
                            MainActivity.getInstance().setWXid(info);
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    /** One call of the web API; its error answers carry a non-zero errcode. */
    private static JSONObject get(String path) throws Exception {
        try (InputStream in = new URL(apiBase + path).openStream()) {
            JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // optInt returns 0 when errcode is absent, so a normal reply passes; any other value
            // is thrown with the whole reply as the message.
            if (json.optInt("errcode") != 0) {
                throw new Exception(json.toString());
            }
            return json;
        }
    }

    private static String encode(String value) throws Exception {
        // URLEncoder uses form encoding, for example a space becomes a plus sign, which query
        // strings accept.
        return URLEncoder.encode(value, "UTF-8");
    }
}
