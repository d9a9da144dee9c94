/*
 * Drives MainActivity through GameHost, one input line per game call or host action, and checks
 * what the app sends back by reading the captured output with sent() and lines(). Each test builds
 * its own GameHost, so captured lines start empty. WXEntryActivity.apiBase is reset by every
 * GameHost constructor, but the wxCollection iwxapi replaced in the share test is not. The tests
 * cover small calls, empty messages, the permission flow, install settings, analytics reports,
 * WeChat login and share, web pages, downloads, and the activity lifecycle through restart and
 * close.
 */
package cn.pelnolia.hxqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.webkit.WebView;

import cn.pelnolia.hxqw.wxapi.WXEntryActivity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The game's small bridge calls, reports, WeChat, pages, downloads, lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class BridgeCallsTest {

    @Test
    public void smallBridgeCallsAnswerTheGame() {
        GameHost host = new GameHost(false);
        MainActivity main = (MainActivity) host.top();
        // input() settles the looper after every line, so all replies are captured before the
        // assertions below.
        for (String line : Arrays.asList("sendToNative hello", "JS_startUpdate", "getAppID", "getImeiAndOaid",
                "effectVibration 50", "OpenId op123", "Nickname nick")) {
            host.input(line);
        }
        assertEquals(Collections.singletonList("Get message: hello"), host.sent("sendToJS"));
        // A reply sent with no message shows up as an empty string, because its line is exactly
        // the name.
        assertEquals(Collections.singletonList(""), host.sent("JAVA_Update_NotUpdate"));
        assertEquals(Collections.singletonList("YOUR_WX_APP_ID;andriod"), host.sent("setAppID"));
        assertEquals(Collections.singletonList(""), host.sent("setImei"));
        // Only the length of the setOaid reply is fixed; its content is not compared.
        assertEquals(36, host.sent("setOaid").get(0).length());
        // The model and version come from the Robolectric device, so they follow the Robolectric
        // configuration, not the app.
        assertEquals(Collections.singletonList("robolectric"), host.sent("setPhoneModel"));
        assertEquals(Collections.singletonList("35"), host.sent("setAndroidVersion"));
        // The vibration length in milliseconds equals the number sent after effectVibration.
        assertEquals(50, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals("op123", main.getOpenId());
        // Logcat lines arrive as priority letter, slash, tag, colon and message, because ShadowLog
        // streams into GameHost's capture.
        assertTrue(host.lines().contains("I/MiniGameAPI: setOpenId op123"));
        assertEquals("nick", main.getNickname());
    }

    @Test
    public void emptyMessagesAreIgnored() {
        GameHost host = new GameHost(false);
        MainActivity main = (MainActivity) host.top();
        // Each name goes in with no message, so callFromGame receives an empty string.
        for (String name : Arrays.asList("effectVibration", "applyInstall", "OpenId", "Nickname", "downloadLink", "landingPage")) {
            host.input(name);
        }
        assertFalse(shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(0, host.sent("applyInstall").size());
        // An empty OpenId message leaves the stored id empty.
        assertEquals("", main.getOpenId());
        assertEquals(0, shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        // No start line means no activity or view intent was launched for the landing page.
        assertEquals(0, host.sent("start").size());
    }

    @Test
    public void permissionsRefusedAndAnsweredAfterLogin() {
        GameHost host = new GameHost(false);
        // The first request is not answered with notPermission; only a later request, after the
        // player has denied, is answered that way.
        host.input("getPermission");
        assertEquals(0, host.sent("notPermission").size());
        // deny answers MainActivity's pending request with PERMISSION_DENIED for every permission
        // in it.
        host.input("deny");
        assertEquals(Collections.singletonList("权限已被用户拒绝"), host.sent("toast"));
        host.input("getPermission");
        // Once the player has denied, asking again sends notPermission exactly once.
        assertEquals(1, host.sent("notPermission").size());

        // While the login image shows, a permission answer sends nothing; after it, setPermissionEnd.
        host.input("setPermissionType");
        host.input("grant");
        assertEquals(0, host.sent("setPermissionEnd").size());
        host.input("JS_removeLoginIMG");
        // The wait moves the main looper 5000 ms ahead, so anything the removal posted with a
        // delay has run before the next answer.
        host.input("wait 5000");
        // The previous grant granted READ_PHONE_STATE; denying it again leaves a permission
        // missing when setPermissionType runs next.
        shadowOf(AFApplication.getInstance()).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
        host.input("setPermissionType");
        host.input("grant");
        assertEquals(1, host.sent("setPermissionEnd").size());
    }

    @Test
    public void applyInstallAnswersAndOpensTheSettingsWhenAsked() {
        GameHost host = new GameHost(false);
        host.input("applyInstall 1");
        host.input("applyInstall 2");
        // Without permission to install unknown apps, each call answers with its own number and 0.
        // Only type 2 also opens this package's settings screen, so the two calls give just one
        // start line.
        assertEquals(Arrays.asList("1;0", "2;0"), host.sent("applyInstall"));
        assertEquals(Collections.singletonList("android.settings.MANAGE_UNKNOWN_APP_SOURCES package:cn.pelnolia.hxqw"), host.sent("start"));

        // Once installs are allowed, the answer ends in 1 and no second settings screen is
        // started.
        shadowOf(AFApplication.getInstance().getPackageManager()).setCanRequestPackageInstalls(true);
        host.input("applyInstall 2");
        assertEquals("2;1", host.sent("applyInstall").get(2));
        assertEquals(1, host.sent("start").size());
    }

    @Test
    public void reportsReachTheirSdks() {
        GameHost host = new GameHost(false);
        MiniGameSDKcq sdk = AFApplication.getInstance().getmMiniGameSDKcq();
        // OpenId and Nickname go first because registerMedia and registerBehavior report them; op1
        // and n1 appear in those log lines. buy|item|sword becomes event buy with item=sword.
        for (String line : Arrays.asList("OpenId op1", "Nickname n1", "uploadEventDoc buy|item|sword", "uploadEventDoc level_up", "registerMedia m1",
                "registerBehavior b1", "withdrawalLog name|id", "loginCount", "logAction buy", "jlyqInit", "adCallMode 2")) {
            host.input(line);
        }
        for (String line : Arrays.asList("I/AppsFlyer: trackEvent buy {item=sword}", "I/TalkingDataGA: onEvent buy {item=sword}",
                "I/MobclickAgent: onEventObject buy {item=sword}", "I/MiniGameAPI: onUmengEvent level_up",
                "I/MiniGameAPI: registerMedia op1 n1 0 m1", "I/MiniGameAPI: registerBehavior op1 n1 0 b1",
                "I/MiniGameAPI: withdrawalLog name id", "I/MiniGameAPI: onGdtLogin mobile true",
                "I/MiniGameAPI: gdtLogAction PAGE_VIEW", "I/MiniGameAPI: onGdtRegister wechat")) {
            assertTrue(line, host.lines().contains(line));
        }
        // A bare event name such as level_up reaches onUmengEvent, not MobclickAgent.onEvent.
        assertFalse(host.lines().contains("I/MobclickAgent: onEvent level_up"));
        // adCallMode stores its message as the SDK's adLoadType string.
        assertEquals("2", sdk.adLoadType);
    }

    @Test
    public void weChatLoginAnswerReachesTheGame() throws Exception {
        GameHost host = new GameHost(false);
        MainActivity main = (MainActivity) host.top();
        // Without the WeChat app, the login call only shows a toast; the next line answers a login
        // the way WeChat would.
        host.input("getWXCode");
        assertEquals(Collections.singletonList("您未安裝微信客戶端或未登录微信"), host.sent("toast"));
        // A granted response carrying CODE123 is sent, and input returns once WXEntryActivity has
        // left the stack.
        host.input("wxlogin CODE123");
        List<String> codes = host.sent("setWXCode");
        assertEquals(1, codes.size());
        // Fields are separated by |*|; limit -1 keeps a trailing empty field, so the count stays
        // five even when the last field is empty.
        String[] fields = codes.get(0).split("\\|\\*\\|", -1);
        assertEquals(5, fields.length);
        assertEquals(main.getOpenId(), fields[0]);
        // Field order is open id, nickname, avatar url, sex, union id, as the o2 case below shows
        // position by position.
        assertTrue(fields[1].startsWith("player") && fields[2].endsWith(".png") && fields[4].startsWith("u"));
        assertEquals("1", fields[3]);
        assertTrue(host.lines().contains("I/MiniGameAPI: createRole " + fields[0]));
        assertTrue(host.lines().contains("I/MiniGameAPI: onUmengEvent register"));
        assertTrue(host.lines().contains("finish wxapi.WXEntryActivity"));
        assertTrue(host.top() instanceof MainActivity);

        // An account without a unionid binding: its user info has no unionid field.
        main.setWXid(new JSONObject("{\"openid\":\"o2\",\"nickname\":\"n2\",\"sex\":2,\"province\":\"\",\"city\":\"\","
                + "\"country\":\"\",\"headimgurl\":\"h2\",\"privilege\":[]}"));
        // With no unionid field, the message ends in an empty field after the last separator.
        assertEquals("o2|*|n2|*|h2|*|2|*|", host.sent("setWXCode").get(1));
    }

    @Test
    public void refusedOrFailedWeChatLoginSendsNothing() {
        GameHost host = new GameHost(false);
        // An empty code makes GameHost send ERR_AUTH_DENIED, which the app logs as -4.
        host.input("wxlogin");
        assertTrue(host.lines().contains("I/MiniGameAPI: wxResponse -4"));
        // Appending a path the server does not serve makes the code exchange fail. The next
        // GameHost constructor resets apiBase.
        WXEntryActivity.apiBase += "missing/";
        host.input("wxlogin CODE123");
        assertTrue(host.lines().stream().anyMatch(line -> line.startsWith("E/WXEntryActivity: WeChat login exchange failed")));
        // A plain intent that does not come through WeChat's channel exercises the rejection path;
        // wait 0 runs what it posted.
        host.top().startActivity(new Intent(host.top(), WXEntryActivity.class));
        host.input("wait 0");
        assertTrue(host.lines().contains("E/WXEntryActivity: not an answer from WeChat"));
        assertEquals(0, host.sent("setWXCode").size());
        // All three attempts end with the entry activity finishing, and none of them sends
        // setWXCode.
        assertEquals(3, Collections.frequency(host.lines(), "finish wxapi.WXEntryActivity"));
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void sharesHandAWebpageRequestToWeChat() {
        GameHost host = new GameHost(false);
        List<SendMessageToWX.Req> requests = new ArrayList<>();
        // The proxy answers every call with a boolean, which is true only when the call is sendReq
        // and its request was recorded.
        ReflectionHelpers.setStaticField(wxCollection.class, "iwxapi", Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> method.getName().equals("sendReq") && requests.add((SendMessageToWX.Req) args[0])));
        // The message is url;title. wxShare targets a chat and wxPYQ targets Moments.
        host.input("wxShare https://example.com/s;Come play");
        host.input("wxPYQ https://example.com/p;Moments title");
        // A message with no semicolon is logged as an error and produces no request.
        host.input("wxPYQ only");
        assertTrue(host.lines().contains("E/wxCollection: Share Content error"));
        assertEquals(2, requests.size());
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        String[][] shared = {{"https://example.com/s", "Come play"}, {"https://example.com/p", "Moments title"}};
        for (int i = 0; i < 2; i++) {
            SendMessageToWX.Req request = requests.get(i);
            assertEquals(shared[i][0], ((WXWebpageObject) request.message.mediaObject).webpageUrl);
            assertEquals(shared[i][1], request.message.title);
            assertTrue(request.transaction.matches("webpage\\d+"));
            assertEquals(scenes[i], request.scene);
        }
    }

    @Test
    public void pagesOpenInTheirActivities() {
        GameHost host = new GameHost(false);
        // The payment message is echoed back unchanged, and the part before the bar becomes txn_id
        // in the payment url.
        host.input("JS_openCodaWebView T1|x");
        assertEquals(Collections.singletonList("T1|x"), host.sent("JAVA_InquiryPaymentResult"));
        assertTrue(host.top() instanceof WebViewActivity);
        assertEquals("https://airtime.codapayments.com/airtime/begin?type=3&txn_id=T1&browser_type=mobile-web", loadedUrl(host));

        // back closes the page activity, so MainActivity is on top for the next call.
        host.input("back");
        host.input("landingPage https://example.com/landing");
        assertTrue(host.top() instanceof CqWebViewActivity);
        assertEquals("https://example.com/landing", loadedUrl(host));

        host.input("back");
        host.input("JS_openWebView");
        // The external view intent is the third start line, after the two page activities.
        assertTrue(host.sent("start").get(2).startsWith(Intent.ACTION_VIEW));
    }

    @Test
    public void downloadLinkEnqueuesTheFile() {
        GameHost host = new GameHost(false);
        host.input("downloadLink https://host/path/file.apk");
        DownloadManager manager = (DownloadManager) host.top().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("https://host/path/file.apk", shadowOf(request).getUri().toString());
        // The destination keeps the file name taken from the url's last segment.
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/file.apk"));
    }

    @Test
    public void lifecycleResumeBackRestartAndClose() {
        GameHost host = new GameHost(false);
        // Setup already sent one getElapsedRealtime, and each resume after a pause sends another.
        assertEquals(1, host.sent("getElapsedRealtime").size());
        host.input("pause");
        host.input("resume");
        assertEquals(2, host.sent("getElapsedRealtime").size());
        // Back does not finish the activity; it only asks the game with isCloseForAndroid.
        host.input("back");
        assertEquals(Collections.singletonList(""), host.sent("isCloseForAndroid"));
        assertFalse(host.top().isFinishing());

        EgretNativeAndroid engine = MainActivity.nativeAndroid;
        host.input("JS_restart");
        // JS_restart builds a new engine. The old one no longer routes calls, while the new one
        // has the handlers again.
        assertNotSame(engine, MainActivity.nativeAndroid);
        assertFalse(engine.callFromGame("sendToNative", "old"));
        host.input("sendToNative again");
        assertEquals(Collections.singletonList("Get message: again"), host.sent("sendToJS"));

        // closeForAndroid finishes MainActivity, and after that even the current engine handles
        // nothing.
        host.input("closeForAndroid");
        assertTrue(host.top().isFinishing());
        assertFalse(MainActivity.nativeAndroid.callFromGame("sendToNative", "gone"));
    }

    private static String loadedUrl(GameHost host) {
        // Both page activities put their WebView as the first child of the content view.
        WebView webView = (WebView) ((android.view.ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(webView).getLastLoadedUrl();
    }
}
