/*
 * Robolectric tests that drive the app through GameHost. input feeds it one line, either a game
 * call with its argument or "wait" plus milliseconds to advance time. sent(name) returns the
 * payloads the app sent back to the game under that name. lines() returns the recorded text lines,
 * and top() returns the activity currently in front. Together they check each ad type's load,
 * show, report, and retry sequence.
 */
package cn.pelnolia.hxqw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.lanrenia.minigame.api.MiniGameAPI;
import com.lanrenia.minigame.api.callback.AdCallback;
import com.lanrenia.minigame.api.params.CommonAdParams;
import com.lanrenia.minigame.api.params.InitParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** Splash, reward video, interstitial, banner, full-screen and feed ads. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Removing the login image should send simulator "0", hide the image, and start the splash
     * with type 101, which reports 320.0;470.0 for pixels. After 5 s the splash reports its show,
     * and the very same MainActivity object is back on top, not a new one.
     */
    @Test
    public void removeLoginImageShowsTheSplashThenReturnsToTheSameGame() {
        GameHost host = new GameHost(false);
        MainActivity main = (MainActivity) host.top();
        host.input("JS_removeLoginIMG");

        assertEquals(Collections.singletonList("0"), host.sent("simulator"));
        assertEquals(View.GONE, GameHost.loginImage(main).getVisibility());
        assertTrue(host.lines().contains("start CQAdSplash splash_rit=YOUR_TOPON_OPEN_SCREEN_AD_ID splash_type=101"));
        assertTrue(host.top() instanceof CQAdSplash);
        assertEquals(Collections.singletonList("320.0;470.0"), host.sent("pixels"));

        host.input("wait 5000");
        assertEquals(Collections.singletonList("gdt;YOUR_TOPON_OPEN_SCREEN_AD_ID;;101"), host.sent("splashAdShow"));
        assertSame(main, host.top());
    }

    @Test
    public void simulatorCodeMarksAnEmulator() {
        // A fingerprint that starts with generic meets the first emulator test in
        // SecurityCheckUtil, so the code sent is 1 instead of the 0 expected in the test above.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        GameHost host = new GameHost(false);
        host.input("JS_removeLoginIMG");
        assertEquals(Collections.singletonList("1"), host.sent("simulator"));
    }

    /**
     * A background stay of 29 s keeps MainActivity on top with no splash, while 31 s brings the
     * splash back with the placement given by levelFive and type 102; the time limit therefore
     * lies between these two values.
     */
    @Test
    public void comingBackAfterThirtySecondsShowsTheLevelFiveSplash() {
        GameHost host = new GameHost(false);
        host.input("JS_removeLoginIMG");
        host.input("wait 5000");
        host.input("levelFive SPLASH_5");

        host.input("pause");
        host.input("wait 29000");
        host.input("resume");
        assertSame(MainActivity.getInstance(), host.top());

        host.input("pause");
        host.input("wait 31000");
        host.input("resume");
        assertTrue(host.lines().contains("start CQAdSplash splash_rit=SPLASH_5 splash_type=102"));
        host.input("wait 5000");
        // Index 1 is used because the first splashAdShow came from the login splash.
        assertEquals("gdt;SPLASH_5;;102", host.sent("splashAdShow").get(1));
    }

    /**
     * A load sends both loaded messages with empty payloads. After 1 s a show sends the completion
     * payload, and 600 ms later a second RewardVideoAdRequest shows that the next video was
     * requested on its own.
     */
    @Test
    public void rewardVideoLoadsShowsCompletesAndReloads() {
        GameHost host = new GameHost(false);
        host.input("loadRewardVideo u1;x");
        assertEquals(Collections.singletonList(""), host.sent("RewardVideoAdLoadedSuccess"));
        assertEquals(Collections.singletonList(""), host.sent("RewardVideoAdLoaded"));

        host.input("wait 1000");
        host.input("showVideo");
        assertEquals(Collections.singletonList("66;0;YOUR_TOPON_REWARDED_VIDEO_AD_ID;;"), host.sent("videoComplete"));
        host.input("wait 600");
        assertEquals(2, host.sent("RewardVideoAdRequest").size());
    }

    /**
     * A show before any load sends adLoading, and a show right after a load sends adTouchOften;
     * videoClose is expected once for each of the two refused shows.
     */
    @Test
    public void rewardVideoRefusalsAndLoadErrorRetry() {
        GameHost host = new GameHost(false);
        host.input("wait 1000");
        host.input("showVideo");
        assertEquals(Collections.singletonList(""), host.sent("adLoading"));

        host.input("loadRewardVideo u1;x");
        host.input("showVideo");
        assertEquals(Collections.singletonList(""), host.sent("adTouchOften"));
        assertEquals(2, host.sent("videoClose").size());

        // Server mode off: the load carries no placement id, fails and is retried 2 s later.
        host.input("isServerAd_add 1");
        host.input("loadRewardVideo u1;x");
        // The count includes the earlier successful load, so it is 2 before the retry and 3 after
        // it, while successes stay at 1.
        assertEquals(2, host.sent("RewardVideoAdRequest").size());
        host.input("wait 2000");
        assertEquals(3, host.sent("RewardVideoAdRequest").size());
        assertEquals(1, host.sent("RewardVideoAdLoadedSuccess").size());
    }

    /**
     * A message with no payload appears in lines() as its name followed by one space, which is why
     * the searched strings end with a space.
     */
    @Test
    public void interstitialLoadsShowsReportsAndReloads() {
        GameHost host = new GameHost(false);
        host.input("createInterstitialAd");
        assertTrue(host.lines().indexOf("InterAdLoaded ") < host.lines().indexOf("InterAdLoadedSuccess "));

        host.input("interAdStart");
        // A show sends the completion and then the dismiss, and the ad is then requested and
        // loaded a second time.
        assertEquals(Collections.singletonList("66;YOUR_TOPON_INTER_AD_ID;1.00"), host.sent("InterAdComplete"));
        assertEquals(Collections.singletonList(""), host.sent("InterAdDismiss"));
        assertEquals(2, host.sent("InterAdRequest").size());
        assertEquals(2, host.sent("InterAdLoadedSuccess").size());
    }

    /**
     * Re-initialising MiniGameAPI with empty InitParams leaves no interstitial placement id, so
     * the load ends in a dismiss and the retry 2 s later also loads nothing.
     */
    @Test
    public void interstitialWithAnEmptyPlacementIdFailsAndRetries() {
        GameHost host = new GameHost(false);
        MiniGameAPI.getInstance().initApplication(AFApplication.getInstance(), new InitParams());
        host.input("createInterstitialAd");
        assertEquals(Collections.singletonList(""), host.sent("InterAdDismiss"));
        host.input("wait 2000");
        assertEquals(2, host.sent("InterAdRequest").size());
        assertEquals(0, host.sent("InterAdLoadedSuccess").size());
    }

    /**
     * A failed show still sends InterAdDismiss, and after the 2 s wait a normal show completes, so
     * the failure leaves no state that blocks the next one.
     */
    @Test
    public void interstitialShowErrorLeavesTheNextShowPossible() {
        GameHost host = new GameHost(false);
        host.input("createInterstitialAd");
        withFailingShows(host, "interAdStart");
        assertEquals(Collections.singletonList(""), host.sent("InterAdDismiss"));
        host.input("wait 2000");
        host.input("interAdStart");
        assertEquals(Collections.singletonList("66;YOUR_TOPON_INTER_AD_ID;1.00"), host.sent("InterAdComplete"));
    }

    /**
     * The banner is added to its container and reports home as its position. A hide at first only
     * sets the container to GONE and keeps the view. After 21 s a hide removes the view, which
     * fits a 20 s banner lifetime.
     */
    @Test
    public void bannerShowsInItsContainerHidesAndClosesAfterTwentySeconds() {
        GameHost host = new GameHost(false);
        MainActivity main = (MainActivity) host.top();
        host.input("createBannerAd");
        host.input("bannerAd a;home");
        assertEquals(Collections.singletonList(""), host.sent("BannerAdLoadedSuccess"));
        assertEquals(Collections.singletonList("66;YOUR_TOPON_BANNER_AD_ID;1.00;home"), host.sent("bannerAdShow"));
        assertEquals(View.VISIBLE, main.getmBannerContainer().getVisibility());
        assertEquals(1, main.getmBannerContainer().getChildCount());

        host.input("hideBannerAd");
        assertEquals(View.GONE, main.getmBannerContainer().getVisibility());
        assertEquals(1, main.getmBannerContainer().getChildCount());

        host.input("wait 21000");
        host.input("hideBannerAd");
        assertEquals(0, main.getmBannerContainer().getChildCount());
    }

    /**
     * The feed ad is first shown and hidden past 21 s. A banner show then fails, exactly one
     * banner request follows within 3 s, and the next show succeeds with the reloaded ad.
     */
    @Test
    public void bannerReloadedAfterAFailedShowCanBeShown() {
        GameHost host = new GameHost(false);
        host.input("expressAdShow home");
        host.input("wait 21000");
        host.input("expressAdHide");
        withFailingShows(host, "bannerAd a;home");
        host.input("wait 3000");
        assertEquals(1, host.sent("BannerAdRequest").size());
        host.input("bannerAd a;home");
        assertEquals(Collections.singletonList("66;YOUR_TOPON_BANNER_AD_ID;1.00;home"), host.sent("bannerAdShow"));
    }

    /**
     * Load order is checked the same way as for the interstitial, and after 1 s a show closes with
     * the full-screen placement in the payload.
     */
    @Test
    public void fullScreenVideoLoadsAndShows() {
        GameHost host = new GameHost(false);
        host.input("fullScreenAdLoad");
        assertTrue(host.lines().indexOf("FullScreenAdLoaded ") < host.lines().indexOf("FullScreenAdLoadedSuccess "));
        host.input("wait 1000");
        host.input("fullScreenAdShow");
        assertEquals(Collections.singletonList("66;YOUR_TOPON_FULL_SCREEN_AD_ID;;1.00"), host.sent("FullScreenClose"));
    }

    @Test
    public void feedAdShowsInItsContainerAndHides() {
        GameHost host = new GameHost(false);
        MainActivity main = (MainActivity) host.top();
        host.input("expressAdLoad");
        host.input("expressAdShow home");
        assertEquals(Collections.singletonList(""), host.sent("ExpressAdLoadedSuccess"));
        assertEquals(Collections.singletonList("66;YOUR_TOPON_STREAM_AD_ID;1.00;home"), host.sent("expressAdShow"));
        assertEquals(View.VISIBLE, main.getmExpressContainer().getVisibility());
        assertEquals(1, main.getmExpressContainer().getChildCount());

        host.input("expressAdHide");
        assertEquals(View.GONE, main.getmExpressContainer().getVisibility());
    }

    /** Sends the game's call while the ad network fails every banner and interstitial show. */
    private static void withFailingShows(GameHost host, String line) {
        // Swaps the static MiniGameAPI instance for one whose banner and interstitial shows call
        // onError with code 4002, sends the line, then puts the real instance back.
        MiniGameAPI real = MiniGameAPI.getInstance();
        ReflectionHelpers.setStaticField(MiniGameAPI.class, "instance", new MiniGameAPI() {
            @Override
            public void showBanner(Activity activity, CommonAdParams adParams, AdCallback callback) {
                callback.onError(adParams.toponBannerCodeId, "4002", "", "no fill");
            }

            @Override
            public void showInterstitialAd(Activity activity, CommonAdParams adParams, AdCallback callback) {
                callback.onError(adParams.toponInterstitialAdCodeId, "4002", "", "no fill");
            }
        });
        host.input(line);
        // The real instance is restored right after this one input, so only that call sees the
        // failing shows.
        ReflectionHelpers.setStaticField(MiniGameAPI.class, "instance", real);
    }
}
